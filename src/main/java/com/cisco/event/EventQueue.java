package com.cisco.event;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Dispatches posted events to their listeners on its own threads. Posting waits while the
 * most events allowed are pending.
 */
public class EventQueue {

    private final EventListenerMap listeners = new EventListenerMap();

    private final BlockingQueue pending;

    private volatile EventLogger logger;

    /**
     * A queue of one thread and no limit of pending events.
     */
    public EventQueue() {
        this(1, Integer.MAX_VALUE);
    }

    public EventQueue(int numThreads, int maxPendingEvents) {
        // A limit below 1 becomes 1. Posting waits while the queue holds that many events.
        pending = new LinkedBlockingQueue(Math.max(1, maxPendingEvents));
        // There is always at least one thread. With several threads, events may be dispatched at
        // the same time and out of posting order.
        for (int i = 0; i < Math.max(1, numThreads); i++) {
            Thread t = new Thread("EventQueue-" + i) {
                public void run() {
                    for (;;) {
                        try {
                            // An interrupt does not end a worker; it goes back to waiting.
                            dispatch((Event) pending.take());
                        } catch (InterruptedException e) {
                        }
                    }
                }
            };
            // Daemon threads do not keep the process alive, so events still pending at exit are
            // never dispatched.
            t.setDaemon(true);
            t.start();
        }
    }

    public void setLogger(EventLogger logger) {
        this.logger = logger;
    }

    public void addEventListener(EventListener listener, Class event) {
        listeners.add(listener, event);
    }

    public void addEventListener(EventListener listener, Class event, Object source) {
        listeners.add(listener, event, source);
    }

    public boolean removeEventListener(EventListener listener, Class event) {
        return listeners.remove(listener, event);
    }

    public boolean removeEventListener(EventListener listener, Class event, Object source) {
        return listeners.remove(listener, event, source);
    }

    public void postEvent(Event event) {
        // The logger is read once, so both calls of one post go to the same logger even if
        // setLogger runs in between.
        EventLogger l = logger;
        if (l != null)
            l.postingEvent(event);
        boolean interrupted = false;
        for (;;) {
            try {
                // An interrupt during the wait for room does not drop the event. The wait resumes,
                // and the interrupt status is set again afterwards.
                pending.put(event);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
        if (l != null)
            l.postedEvent(event);
    }

    private void dispatch(Event event) {
        EventLogger l = logger;
        if (l != null)
            l.dispatchingEvent(event);
        // An ActiveEvent runs itself and never reaches listeners, even ones registered for its
        // class.
        if (event instanceof ActiveEvent) {
            try {
                ((ActiveEvent) event).dispatch();
            } catch (Throwable t) {
                if (l != null)
                    l.dispatchError((ActiveEvent) event, t);
            }
        } else {
            // Listeners are collected before the first one is called, so a listener removed during
            // dispatch still gets this event.
            for (Iterator i = listeners.get(event); i.hasNext();) {
                EventListener listener = (EventListener) i.next();
                try {
                    event.dispatch(listener, listeners);
                } catch (Throwable t) {
                    if (l != null)
                        l.dispatchError(event, listener, t);
                }
            }
        }
        if (l != null)
            l.dispatchedEvent(event);
    }
}
