package com.cisco.cluster;

import java.util.EventObject;

/**
 * A step of the election of the master of a service.
 */
public class ConvergenceEvent extends EventObject {

    public ConvergenceEvent(Convergence source) {
        // The source is the convergence whose election is reported.
        super(source);
    }
}
