package com.cisco.util;

/**
 * Returns nothing.
 */
public class EmptyEnumerator extends ArrayEnumeration {

    /**
     * One shared instance suffices: with an empty array, its index never moves.
     */
    public static final EmptyEnumerator enumeration = new EmptyEnumerator();

    private EmptyEnumerator() {
        super(new Object[0]);
    }

    public static EmptyEnumerator instance() {
        return enumeration;
    }
}
