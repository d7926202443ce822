package com.cisco.app;

/**
 * Interrupts an application task from another thread; it is thrown in the task where the
 * workflow's handlers can catch it. Clearing it tells the interrupter it was handled.
 */
public abstract class ApplicationInterruption extends ApplicationException {
    ApplicationTask task;
    Object lock;
    private boolean cleared = false;

    protected ApplicationInterruption(String message) {
        super(message);
    }

    /** Tells whether the given interruption is the same as this one. */
    public boolean matches(ApplicationInterruption interruption) {
        // By default equals is identity, so only the same object matches unless a subclass
        // overrides equals or this method.
        return equals(interruption);
    }

    public synchronized boolean isCleared() {
        return cleared;
    }

    /** Marks the interruption handled: the task drops it and a waiting interrupter wakes up. */
    public void clear() {
        // Task and lock are read under this monitor. The manager call and the notify run outside
        // it, so no lock on this object is held while another is taken.
        ApplicationTask t;
        Object l;
        synchronized (this) {
            cleared = true;
            t = task;
            l = lock;
        }
        ApplicationManager m = ApplicationManager.getManager();
        if (t != null && m != null) {
            m.clear(t, this);
        }
        if (l != null) {
            synchronized (l) {
                l.notifyAll();
            }
        }
    }
}
