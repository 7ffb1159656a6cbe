/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.fenvabex.statistics.exception;

public class FenvabexTrackException extends RuntimeException {

    public FenvabexTrackException(String message) {
        super(message);
    }
}
