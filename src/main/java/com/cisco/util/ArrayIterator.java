package com.cisco.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The elements of an array, in order.
 */
public class ArrayIterator implements Iterator {

    private final Object[] array;

    private int index;

    public ArrayIterator(Object[] array) {
        // The array is not copied, so element changes made before they are reached are seen.
        this.array = array;
    }

    public boolean hasNext() {
        return index < array.length;
    }

    public Object next() {
        if (!hasNext())
            throw new NoSuchElementException();
        return array[index++];
    }
}
