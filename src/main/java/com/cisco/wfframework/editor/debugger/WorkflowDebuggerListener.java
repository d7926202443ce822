package com.cisco.wfframework.editor.debugger;

import java.util.EventListener;

/**
 * Told by a ConcurrentWorkflowDebugger whether the engine created the debug task it asked for.
 */
public interface WorkflowDebuggerListener extends EventListener {

    public void workflowDebuggerTaskCreated(WorkflowDebuggerEvent evt);

    /**
     * Failure gets the same event type as success; which method is called tells which happened.
     */
    public void workflowDebuggerTaskCreationFailed(WorkflowDebuggerEvent evt);
}
