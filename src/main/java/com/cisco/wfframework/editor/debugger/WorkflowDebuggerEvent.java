/*
 * Read-only view of a debugger event: its task, that task's workflow, any exception and a message.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.wfframework.obj.WFWorkflow;

public interface WorkflowDebuggerEvent {

    public WorkflowDebuggerTask getWorkflowDebuggerTask();

    public WFWorkflow getWorkflow();

    public Exception getException();

    public String getMessage();

}
