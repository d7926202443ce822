package com.cisco.wfframework.steps;

import com.cisco.wfframework.obj.WFWorkflowTask;

/**
 * A step whose target label is computed by the running task.
 */
public interface DynamicLabelStep {
    /**
     * Gets the running task, so the label can differ from one task to the next.
     */
    public String getLabel(WFWorkflowTask task);
}
