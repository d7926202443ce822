package com.cisco.app;

/**
 * An action a task runs that another thread may interrupt.
 */
public interface InterruptibleAction {
    Object run() throws ApplicationException, ApplicationInterruption;

    /**
     * Called from another thread while run() may be executing. The caller then waits until run()
     * ends or the interruption is cleared.
     */
    void interrupt(ApplicationInterruption interruption);
}
