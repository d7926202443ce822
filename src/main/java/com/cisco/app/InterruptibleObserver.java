package com.cisco.app;

/**
 * Told when a task that refused an interruption may take it now.
 */
public interface InterruptibleObserver {
    /**
     * Called once for each registration; the observer is taken off the list before the call.
     */
    void retryInterrupt(ApplicationTask task);
}
