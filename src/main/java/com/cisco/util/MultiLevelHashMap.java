package com.cisco.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Multi level map built on HashMap; the no-argument form passes a capacity of 16.
 */
public class MultiLevelHashMap extends AbstractMultiLevelMap {

    public MultiLevelHashMap() {
        this(16);
    }

    public MultiLevelHashMap(int capacity) {
        super(capacity);
    }

    protected Map createMap() {
        return new HashMap();
    }
}
