package com.cisco.app;

import com.cisco.wfapi.WFExecutionException;

import java.util.Hashtable;

/**
 * Raised by applications, their tasks and the channels they use; <code>detail</code> holds the
 * exception that caused it, if any, and named values may travel with it (e.g. a partial
 * result).
 */
public class ApplicationException extends WFExecutionException {
    /**
     * This holds the same value passed to the superclass as the cause, and it is public for direct
     * reads.
     */
    public final Throwable detail;
    private Hashtable values;

    public ApplicationException() {
        this(null, null);
    }

    public ApplicationException(String message) {
        this(message, null);
    }

    public ApplicationException(String message, Throwable detail) {
        super(message, detail);
        this.detail = detail;
    }

    public synchronized Object get(String key) {
        return (values == null) ? null : values.get(key);
    }

    public synchronized Object put(String key, Object value) {
        // The table is made on the first put, so an exception with no values holds none. Hashtable
        // refuses null keys and null values.
        if (values == null) {
            values = new Hashtable();
        }
        return values.put(key, value);
    }
}
