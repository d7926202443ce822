package com.cisco.cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * The election of the master of a service, whose listeners hear when an election starts,
 * completes, or the service goes away. The one node of this cluster stays master of every
 * service, so no election takes place.
 */
public class Convergence {

    /**
     * Listeners are only stored here; nothing in this class sends them events.
     */
    private final List listeners = new ArrayList();

    Convergence() {
    }

    public synchronized void addConvergenceListener(ConvergenceAdapter listener) {
        listeners.add(listener);
    }

    /**
     * @return false if the listener was not registered
     */
    public synchronized boolean removeConvergenceListener(ConvergenceAdapter listener) {
        // Removes the first equal listener only.
        return listeners.remove(listener);
    }
}
