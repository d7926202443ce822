package com.cisco.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A hash map that holds its values weakly: an entry goes once nothing else refers to its value.
 */
public class WeakHashMap extends AbstractMap {

    /**
     * Key to a Reference holding the value.
     */
    private final Map map;

    /**
     * Cleared references arrive here, and purge drops their entries.
     */
    private final ReferenceQueue queue = new ReferenceQueue();

    public WeakHashMap() {
        this(16);
    }

    public WeakHashMap(int capacity) {
        map = new HashMap(capacity);
    }

    protected Reference newReference(Object value, ReferenceQueue queue) {
        return new WeakReference(value, queue);
    }

    private void purge() {
        // Reference equality is identity, so this removes exactly the entry made with r; each
        // removal scans all values.
        for (Reference r; (r = queue.poll()) != null;)
            map.values().remove(r);
    }

    private static Object value(Object ref) {
        // A cleared value reads as null, the same as a missing key.
        return ref == null ? null : ((Reference) ref).get();
    }

    public Object get(Object key) {
        purge();
        return value(map.get(key));
    }

    public boolean containsKey(Object key) {
        // A null value cannot be told from a missing key.
        return get(key) != null;
    }

    public Object put(Object key, Object value) {
        purge();
        // The previous value is returned only if it is still referenced.
        return value(map.put(key, newReference(value, queue)));
    }

    public Object remove(Object key) {
        purge();
        return value(map.remove(key));
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        purge();
        return map.size();
    }

    /**
     * Returns a copy of the entries whose values are still there.
     */
    public Set entrySet() {
        purge();
        // Changes to the returned set do not reach this map.
        Map copy = new HashMap(map.size());
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            Object value = value(e.getValue());
            // Skips values cleared but not yet queued.
            if (value != null)
                copy.put(e.getKey(), value);
        }
        return copy.entrySet();
    }
}
