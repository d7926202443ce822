package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;

/**
 * Thrown when a step has no connection for the output it chose.
 */
public class WFConnectionBrokenException extends WFExecutionException {

    /**
     * Only a message is carried; this constructor attaches no cause.
     */
    public WFConnectionBrokenException(String msg) {
        super(msg);
    }
}
