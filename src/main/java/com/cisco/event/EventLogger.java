package com.cisco.event;

/**
 * Told of the events going through an event queue.
 */
public interface EventLogger {

    /**
     * postingEvent and postedEvent run on the poster's thread, before and after any wait for room.
     */
    public void postingEvent(Event event);

    public void postedEvent(Event event);

    public void dispatchingEvent(Event event);

    public void dispatchedEvent(Event event);

    /**
     * Called once for each listener that throws.
     */
    public void dispatchError(Event event, EventListener listener, Throwable failure);

    public void dispatchError(ActiveEvent event, Throwable failure);
}
