package com.cisco.util;

import java.util.Enumeration;

/**
 * The elements of an array, in order.
 */
public class ArrayEnumeration extends ArrayIterator implements Enumeration {

    public ArrayEnumeration(Object[] array) {
        super(array);
    }

    public boolean hasMoreElements() {
        // This shares the iterator's index, so mixing Enumeration and Iterator calls advances the
        // same position.
        return hasNext();
    }

    public Object nextElement() {
        return next();
    }
}
