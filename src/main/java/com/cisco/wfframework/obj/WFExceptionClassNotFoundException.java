package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;

/**
 * Thrown when an exception handler names an exception class that cannot be loaded.
 */
public class WFExceptionClassNotFoundException extends WFExecutionException {

    /**
     * Only a message is carried; this constructor attaches no cause.
     */
    public WFExceptionClassNotFoundException(String msg) {
        super(msg);
    }
}
