package com.cisco.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Returns nothing.
 */
public class EmptyIterator implements Iterator, Serializable {

    /**
     * Shared instance, since the iterator holds no state.
     */
    public static final EmptyIterator iterator = new EmptyIterator();

    private EmptyIterator() {
    }

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        // This always throws, because hasNext is always false.
        throw new NoSuchElementException();
    }
}
