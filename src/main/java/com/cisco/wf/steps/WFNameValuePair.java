package com.cisco.wf.steps;

/**
 * A variable of a step's private context (name, type name, initial value), as the engine's
 * workflow objects keep it.
 */
public class WFNameValuePair extends com.cisco.wfframework.obj.WFNameValuePair {
    private static final long serialVersionUID = 1L;

    public WFNameValuePair(String name, String typeName, Object value) {
        super(name, typeName, value);
    }
}
