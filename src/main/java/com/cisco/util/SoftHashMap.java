package com.cisco.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * A hash map that holds its values softly: entries whose values nothing else refers to may go
 * when memory runs short.
 */
public class SoftHashMap extends WeakHashMap {

    public SoftHashMap() {
    }

    public SoftHashMap(int capacity) {
        super(capacity);
    }

    /**
     * Only the reference kind differs; purging and lookups are inherited.
     */
    protected Reference newReference(Object value, ReferenceQueue queue) {
        return new SoftReference(value, queue);
    }
}
