/*
 * Holds the values given to its constructor and returns them unchanged; only the workflow is not
 * stored but read from the task on each call.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.wfframework.obj.WFWorkflow;

public class ReactiveWFDebuggerEvent implements WorkflowDebuggerEvent {
    protected WorkflowDebuggerTask task = null;
    protected Exception excpt = null;
    /**
     * Holds the DebugTaskInfo passed as wfnm; getWorkflowDbgInfo returns it.
     */
    protected DebugTaskInfo wfName = null;
    protected String msg = null;

    public ReactiveWFDebuggerEvent(WorkflowDebuggerTask task, Exception excpt, DebugTaskInfo wfnm, String msg) {
        this.task = task;
        this.excpt = excpt;
        this.wfName = wfnm;
        this.msg = msg;
    }

    public WorkflowDebuggerTask getWorkflowDebuggerTask() {
        return task;
    }

    public DebugTaskInfo getWorkflowDbgInfo() {
        return wfName;
    }

    /**
     * Throws NullPointerException if the event was built with a null task.
     */
    public WFWorkflow getWorkflow() {
        return task.getWorkflow();
    }

    public Exception getException() {
        return excpt;
    }

    public String getMessage() {
        return msg;
    }

}
