package com.cisco.app;

/**
 * A workflow step that takes part in application tasks: it handles the interruptions sent to
 * the task and gives step properties (1: extra time in ms the step may run).
 */
public interface WFAppStep extends com.cisco.wfapi.step.WFStep {
    /** Handles the interruption and returns the index of the step's output to follow. */
    int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption);

    /**
     * Called with the task the step runs in, so the returned value may differ from task to task.
     */
    Object getStepProperty(WFWorkflowAppTask task, int property);
}
