package com.cisco.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A multi level map kept as a map of maps; subclasses make the second level maps.
 */
public abstract class AbstractMultiLevelMap implements MultiLevelMap {

    private final Map map;

    protected AbstractMultiLevelMap(int capacity) {
        map = new HashMap(capacity);
    }

    /**
     * Called once for each new first key.
     */
    protected abstract Map createMap();

    public Object get(Object key1, Object key2) {
        Map m = (Map) map.get(key1);
        return m == null ? null : m.get(key2);
    }

    public boolean containsKey(Object key1, Object key2) {
        Map m = (Map) map.get(key1);
        return m != null && m.containsKey(key2);
    }

    public Object put(Object key1, Object key2, Object value) {
        Map m = (Map) map.get(key1);
        if (m == null)
            map.put(key1, m = createMap());
        return m.put(key2, value);
    }

    public Object remove(Object key1, Object key2) {
        Map m = (Map) map.get(key1);
        if (m == null)
            return null;
        Object old = m.remove(key2);
        // An emptied inner map is dropped, so key1 disappears and size and keySet stay consistent.
        if (m.isEmpty())
            map.remove(key1);
        return old;
    }

    public int size() {
        int n = 0;
        // Runs in time proportional to the number of first-level keys.
        for (Iterator i = map.values().iterator(); i.hasNext();)
            n += ((Map) i.next()).size();
        return n;
    }

    public Set keySet() {
        Set keys = new LinkedHashSet();
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            for (Iterator j = ((Map) e.getValue()).keySet().iterator(); j.hasNext();)
                keys.add(new Object[] { e.getKey(), j.next() });
        }
        return keys;
    }
}
