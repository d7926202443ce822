package com.cisco.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A serializable copy of what an iterator returns, taken when it is made.
 */
public class SerializableIterator implements Iterator, Serializable {

    /**
     * Serializing needs every element to be serializable too.
     */
    private final ArrayList list = new ArrayList();

    private int index;

    public SerializableIterator(Iterator iterator) {
        // The source iterator is drained here.
        while (iterator.hasNext())
            list.add(iterator.next());
    }

    public boolean hasNext() {
        return index < list.size();
    }

    public Object next() {
        if (!hasNext())
            throw new java.util.NoSuchElementException();
        return list.get(index++);
    }
}
