package com.cisco.event;

/**
 * An event that is carried out when dispatched instead of going to listeners.
 */
public interface ActiveEvent {

    /**
     * Runs on a queue thread. A throwable goes to the logger, never to the poster.
     */
    public void dispatch();
}
