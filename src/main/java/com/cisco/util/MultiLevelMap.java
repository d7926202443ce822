package com.cisco.util;

import java.util.Set;

/**
 * A map whose values are found by two keys.
 */
public interface MultiLevelMap {

    /**
     * Both keys together name one value.
     */
    public Object get(Object key1, Object key2);

    public boolean containsKey(Object key1, Object key2);

    public Object put(Object key1, Object key2, Object value);

    public Object remove(Object key1, Object key2);

    public int size();

    /**
     * Returns a copy of the keys, each an array {key1, key2}.
     */
    public Set keySet();
}
