package com.cisco.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;

/**
 * A linked list that also enumerates its elements.
 */
public class DoublyLinkedList extends LinkedList {

    public Enumeration elements() {
        // The enumeration walks the live list, so changing the list during enumeration throws
        // ConcurrentModificationException.
        return Collections.enumeration(this);
    }
}
