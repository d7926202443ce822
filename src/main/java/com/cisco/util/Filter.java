package com.cisco.util;

/**
 * Maps each object of a filtered sequence to the object shown in its place, or to
 * {@link #INVALID_OBJECT} to leave it out.
 */
public interface Filter {

    /**
     * Compared by identity, so any other object, even null, is a valid result.
     */
    public static final Object INVALID_OBJECT = new Object();

    public Object filter(Object o);
}
