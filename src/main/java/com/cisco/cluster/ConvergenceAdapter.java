package com.cisco.cluster;

/**
 * Listener of a {@link Convergence}; subclasses override the events they handle.
 */
public abstract class ConvergenceAdapter {

    /**
     * Each handler is a no-op, so unhandled events are ignored.
     */
    public void convergenceStarted(ConvergenceEvent event) {
    }

    public void convergenceCompleted(ConvergenceEvent event) {
    }

    public void convergenceRemoved(ConvergenceEvent event) {
    }
}
