package com.cisco.wf.steps;

import com.cisco.wfframework.obj.WFWorkflowContextDefinition;

import java.util.Vector;

/**
 * The private context a step declares: its WFNameValuePair variables, which the workflow adds to
 * its own private context.
 */
public class WFContextDefinitionCollection extends WFWorkflowContextDefinition {
    private static final long serialVersionUID = 1L;

    public WFContextDefinitionCollection(Vector pairs) {
        // Forwards the Vector unchanged; all behavior comes from WFWorkflowContextDefinition.
        super(pairs);
    }
}
