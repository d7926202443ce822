package com.cisco.util;

import java.util.Collections;
import java.util.Enumeration;

/**
 * The objects of an enumeration as a filter maps them, less those it leaves out.
 */
public class FilterEnumeration extends FilterIterator implements Enumeration {

    public FilterEnumeration(Enumeration enumeration, Filter filter) {
        // The whole enumeration is read now; the filter still runs only as elements are asked for.
        super(Collections.list(enumeration).iterator(), filter);
    }

    public boolean hasMoreElements() {
        return hasNext();
    }

    public Object nextElement() {
        return next();
    }
}
