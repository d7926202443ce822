package com.cisco.app;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * A workflow task run for an application whose steps can handle interruptions.
 */
public interface WFWorkflowAppTask extends WFAppTask, WFWorkflowTask {
    /** Makes the step handle the interruption when it is thrown in the task. */
    void setHandler(ApplicationInterruption interruption, WFAppStep handler) throws WFRuntimeException;

    /**
     * Removes the step registered for this interruption, so a later throw is no longer routed to
     * it.
     */
    void clearHandler(ApplicationInterruption interruption) throws WFRuntimeException;
}
