package com.cisco.log;

/**
 * Thrown when a <code>Log</code> cannot be monitored by a <code>LogObserver</code>.
 */
public class MonitoringNotSupportedException extends Exception {

    /**
     * Carries no message; LogImpl throws it from addObserver once monitoring has failed.
     */
    public MonitoringNotSupportedException() {
    }
}
