package com.cisco.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listeners by class and source. A listener added for a class gets the events that are instances
 * of it or whose source is; one added for a source as well only those of that source.
 */
public class EventListenerMap {

    /**
     * Each entry is {listener, event class, source or null}. The same listener may appear in
     * several entries.
     */
    private final List entries = new ArrayList();

    public void add(EventListener listener, Class event) {
        add(listener, event, null);
    }

    public synchronized void add(EventListener listener, Class event, Object source) {
        // Duplicate entries are kept. get still returns each listener only once.
        entries.add(new Object[] { listener, event, source });
    }

    public boolean remove(EventListener listener) {
        // Removes the listener from every class and every source.
        return removeEntries(listener, null, null, true);
    }

    public boolean remove(EventListener listener, Class event) {
        // A null source here matches only the entries that were added without a source.
        return removeEntries(listener, event, null, false);
    }

    public boolean remove(EventListener listener, Class event, Object source) {
        return removeEntries(listener, event, source, false);
    }

    /**
     * Removes the listeners added for the source.
     */
    public boolean removeAll(Object source) {
        // Removes the entries of this source for all listeners and classes. A null source removes
        // the entries that were added without one.
        return removeEntries(null, null, source, false);
    }

    public boolean removeAll(Class event, Object source) {
        return removeEntries(null, event, source, false);
    }

    /**
     * Removes the entries of the listener and class (any when null) and of the source.
     */
    private synchronized boolean removeEntries(EventListener listener, Class event, Object source,
        boolean anySource) {
        boolean removed = false;
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Object[] e = (Object[]) i.next();
            // Listener and source are compared by identity. The class must be the very class that
            // was added, not a subclass of it.
            if ((listener == null || e[0] == listener) && (event == null || e[1] == event)
                && (anySource || e[2] == source)) {
                i.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Returns the listeners of the event, each once.
     */
    protected synchronized Iterator get(Event event) {
        List listeners = new ArrayList();
        Object source = event.getSource();
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Object[] e = (Object[]) i.next();
            Class c = (Class) e[1];
            // Matching here does accept subclasses: a listener added for a superclass or interface
            // also gets the event.
            if ((c.isInstance(event) || c.isInstance(source)) && (e[2] == null || e[2] == source)
                && !listeners.contains(e[0]))
                listeners.add(e[0]);
        }
        // Returns a copy, so listeners may change the map while the event is being dispatched.
        return listeners.iterator();
    }
}
