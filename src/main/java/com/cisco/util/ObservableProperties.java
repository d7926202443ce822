package com.cisco.util;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Properties whose changes from outside are told to observers.
 */
public abstract class ObservableProperties extends Properties {

    /**
     * Copy-on-write lets the fire methods iterate without a lock while observers add or remove
     * themselves.
     */
    private final transient List observers = new CopyOnWriteArrayList();

    public void addObserver(PropertiesObserver observer) throws MonitoringNotSupportedException {
        // Refused here, since the fire methods would call it.
        if (observer == null)
            throw new IllegalArgumentException("null observer");
        // An observer added twice is called twice; one removal takes out one copy.
        observers.add(observer);
    }

    public void removeObserver(PropertiesObserver observer) {
        observers.remove(observer);
    }

    protected final boolean hasObservers() {
        return !observers.isEmpty();
    }

    protected void fireUpdate() {
        for (Iterator i = observers.iterator(); i.hasNext();)
            ((PropertiesObserver) i.next()).update(this);
    }

    protected void fireFailure() {
        for (Iterator i = observers.iterator(); i.hasNext();)
            ((PropertiesObserver) i.next()).failure(this);
    }
}
