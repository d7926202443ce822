package com.cisco.app;

/**
 * An action a task runs while interruptions are held back.
 */
public interface UninterruptibleAction {
    /**
     * Runs with the task's interruption count raised; held-back interruptions are raised after it
     * returns.
     */
    Object run() throws ApplicationException, ApplicationInterruption, InterruptedException;
}
