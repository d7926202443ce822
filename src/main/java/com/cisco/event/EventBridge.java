package com.cisco.event;

/**
 * Dispatches events to listeners outside an event queue.
 */
public class EventBridge {

    public void dispatchEvent(Event event, EventListener listener, EventListenerMap map) {
        // Runs on the caller's thread with no logger, so a throwable reaches the caller.
        event.dispatch(listener, map);
    }
}
