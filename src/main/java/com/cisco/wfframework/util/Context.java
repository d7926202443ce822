package com.cisco.wfframework.util;

/**
 * Helpers for values held in a workflow context.
 */
public final class Context {

    private Context() {
    }

    /**
     * Returns the type name of a context value, or "null".
     */
    public static String getType(Object value) {
        // Gives the runtime class name, for example java.lang.String for text.
        return (value == null) ? "null" : value.getClass().getName();
    }
}
