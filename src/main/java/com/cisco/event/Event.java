package com.cisco.event;

import java.util.EventObject;

/**
 * An event that delivers itself to a listener.
 */
public abstract class Event extends EventObject {

    /**
     * The source must not be null, because EventObject rejects a null source.
     */
    protected Event(Object source) {
        super(source);
    }

    /**
     * Calls the method of the listener for this event. The map holds the listeners the event is
     * dispatched to, so that listeners may be removed from it.
     */
    protected abstract void dispatch(EventListener listener, EventListenerMap map);
}
