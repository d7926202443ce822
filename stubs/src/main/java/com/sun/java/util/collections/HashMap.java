/*
 * Stands in for com.sun.java.util.collections.HashMap, the JDK 1.1 back-port of the Java 2
 * collections: the same hash map, which the JDK now has as java.util.HashMap.
 */
package com.sun.java.util.collections;

public class HashMap extends java.util.HashMap {

    private static final long serialVersionUID = 1L;

    public HashMap() {
    }

    public HashMap(int initialCapacity) {
        super(initialCapacity);
    }
}
