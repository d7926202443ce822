package com.cisco.util;

import java.util.Collections;
import java.util.Enumeration;

/**
 * A serializable copy of what an enumeration returns, taken when it is made.
 */
public class SerializableEnumeration extends SerializableIterator implements Enumeration {

    public SerializableEnumeration(Enumeration enumeration) {
        // Drains the given enumeration now; it is exhausted afterwards.
        super(Collections.list(enumeration).iterator());
    }

    public boolean hasMoreElements() {
        return hasNext();
    }

    public Object nextElement() {
        return next();
    }
}
