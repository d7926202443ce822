package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;

/**
 * Thrown when a workflow to execute has no start step.
 */
public class WFNoStartException extends WFExecutionException {

    public WFNoStartException(String msg) {
        super(msg);
    }
}
