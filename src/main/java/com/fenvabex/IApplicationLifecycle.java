/*
 * Callbacks for application creation and termination events.
 */
package com.fenvabex;

public interface IApplicationLifecycle {

    void onTerminate();

    void onApplicationCreate();
}
