package com.cisco.wfframework.steps.core;

import java.io.Serializable;

/**
 * A subflow parameter as older scripts stored it: the subflow variable (source) and the
 * parent expression text (destination).
 */
public class ParamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String source;
    private String destination;

    /**
     * Either argument may be null. When the step reads old data, a null destination becomes an
     * empty expression.
     */
    public ParamInfo(String source, String destination) {
        this.source = source;
        this.destination = destination;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }
}
