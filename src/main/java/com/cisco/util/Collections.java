package com.cisco.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Synchronized views of collections and multi level maps; they synchronize on themselves.
 */
public final class Collections {

    private Collections() {
    }

    /**
     * The returned view locks on itself; callers must hold that lock while iterating it.
     */
    public static Map synchronizedMap(Map m) {
        return java.util.Collections.synchronizedMap(m);
    }

    public static List synchronizedList(List l) {
        return java.util.Collections.synchronizedList(l);
    }

    public static Set synchronizedSet(Set s) {
        return java.util.Collections.synchronizedSet(s);
    }

    /**
     * Each method locks the wrapper, not m, so direct access to m bypasses the lock.
     */
    public static MultiLevelMap synchronizedMultiLevelMap(final MultiLevelMap m) {
        return new MultiLevelMap() {
            public synchronized Object get(Object key1, Object key2) {
                return m.get(key1, key2);
            }

            public synchronized boolean containsKey(Object key1, Object key2) {
                return m.containsKey(key1, key2);
            }

            public synchronized Object put(Object key1, Object key2, Object value) {
                return m.put(key1, key2, value);
            }

            public synchronized Object remove(Object key1, Object key2) {
                return m.remove(key1, key2);
            }

            public synchronized int size() {
                return m.size();
            }

            public synchronized Set keySet() {
                // The set is returned unwrapped, so iterating it happens outside the lock.
                return m.keySet();
            }
        };
    }
}
