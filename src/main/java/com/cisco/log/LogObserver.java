package com.cisco.log;

/**
 * Told when the enabled levels of a <code>Log</code> change, or when it can no longer be
 * monitored.
 */
public interface LogObserver {

    /**
     * Called after a batch of level changes.
     */
    public void update(Log log);

    /**
     * Sent when monitoring of the log stops.
     */
    public void failure(Log log);
}
