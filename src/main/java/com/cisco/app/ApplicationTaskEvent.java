package com.cisco.app;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.TimedEvent;

/**
 * Posted when an application task starts (1), ends (2) or aborts (3, with its exception).
 */
public class ApplicationTaskEvent extends TimedEvent {
    public static final int TASK_STARTED = 1;
    public static final int TASK_ENDED = 2;
    public static final int TASK_ABORTED = 3;

    private final int id;
    private final ApplicationException exception;

    /**
     * For start and end events; getException() returns null on events built this way.
     */
    public ApplicationTaskEvent(ApplicationTask task, int id) {
        super(task);
        this.id = id;
        this.exception = null;
    }

    /** An abort event; an exception other than an ApplicationException is wrapped. */
    public ApplicationTaskEvent(ApplicationTask task, Throwable t) {
        super(task);
        this.id = TASK_ABORTED;
        // A null t is wrapped as well, because null is not an instance of ApplicationException.
        this.exception = (t instanceof ApplicationException) ? (ApplicationException)t : new ApplicationTargetException(t);
    }

    public ApplicationTask getTask() {
        return (ApplicationTask)getSource();
    }

    public int getId() {
        return id;
    }

    public ApplicationException getException() {
        return exception;
    }

    protected void dispatch(EventListener listener, EventListenerMap map) {
        // Only ApplicationTaskAdapter listeners receive this event; any other listener type is
        // skipped.
        if (listener instanceof ApplicationTaskAdapter) {
            ((ApplicationTaskAdapter)listener).dispatch(this);
        }
    }
}
