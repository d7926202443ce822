package com.cisco.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The objects of an iterator as a filter maps them, less those it leaves out.
 */
public class FilterIterator implements Iterator {

    private final Iterator iterator;

    private final Filter filter;

    /**
     * The next mapped object, or INVALID_OBJECT when none has been fetched yet.
     */
    private Object next = Filter.INVALID_OBJECT;

    public FilterIterator(Iterator iterator, Filter filter) {
        this.iterator = iterator;
        this.filter = filter;
    }

    public boolean hasNext() {
        // Left-out objects are skipped; repeated calls do not advance.
        while (next == Filter.INVALID_OBJECT && iterator.hasNext())
            next = filter.filter(iterator.next());
        return next != Filter.INVALID_OBJECT;
    }

    public Object next() {
        if (!hasNext())
            throw new NoSuchElementException();
        Object o = next;
        // Reset so the following call fetches a fresh object.
        next = Filter.INVALID_OBJECT;
        return o;
    }
}
