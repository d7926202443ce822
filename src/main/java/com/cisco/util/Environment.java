package com.cisco.util;

import java.util.Iterator;
import java.util.Map;

/**
 * The environment of the process.
 */
public final class Environment {

    private Environment() {
    }

    /**
     * Returns the value of the variable, whose name is matched ignoring case when no variable has
     * exactly that name, or null.
     */
    public static String getenv(String name) {
        // An exact name match wins over any case-insensitive one.
        String value = System.getenv(name);
        // The loop stops at the first match ignoring case. Among several such matches, the map's
        // order decides which one wins.
        for (Iterator i = System.getenv().entrySet().iterator(); value == null && i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (name.equalsIgnoreCase((String) e.getKey()))
                value = (String) e.getValue();
        }
        return value;
    }

    public static java.util.Properties getProperties() {
        java.util.Properties p = new java.util.Properties();
        // This is a copy, so later changes to the environment are not reflected.
        p.putAll(System.getenv());
        return p;
    }
}
