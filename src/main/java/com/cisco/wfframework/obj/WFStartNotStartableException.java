package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;

/**
 * Thrown when a workflow task is started at a step that is not a start step.
 */
public class WFStartNotStartableException extends WFExecutionException {

    public WFStartNotStartableException(String msg) {
        super(msg);
    }
}
