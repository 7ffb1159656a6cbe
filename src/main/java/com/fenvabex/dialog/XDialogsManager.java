/*
 * Holds one eagerly created instance, handed out by get().
 */
package com.fenvabex.dialog;

public final class XDialogsManager {

    private final static XDialogsManager instance = new XDialogsManager();

    public static XDialogsManager get(){
        return instance;
    }

}
