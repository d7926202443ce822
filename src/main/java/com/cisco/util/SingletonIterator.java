package com.cisco.util;

/**
 * Returns one object.
 */
public class SingletonIterator extends ArrayIterator {

    public SingletonIterator(Object o) {
        // A one-element array, made per instance.
        super(new Object[] { o });
    }
}
