package com.cisco.util;

/**
 * The properties cannot be observed for changes.
 */
public class MonitoringNotSupportedException extends Exception {

    /**
     * Thrown by addObserver of properties that cannot be watched.
     */
    public MonitoringNotSupportedException(String msg) {
        super(msg);
    }
}
