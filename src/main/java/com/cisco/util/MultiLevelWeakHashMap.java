package com.cisco.util;

import java.util.Map;

/**
 * A multi level map that holds its values weakly, as {@link WeakHashMap} does.
 */
public class MultiLevelWeakHashMap extends AbstractMultiLevelMap {

    public MultiLevelWeakHashMap(int capacity) {
        super(capacity);
    }

    protected Map createMap() {
        // This package's WeakHashMap, which holds values weakly, not java.util's, which holds keys
        // weakly.
        return new WeakHashMap();
    }
}
