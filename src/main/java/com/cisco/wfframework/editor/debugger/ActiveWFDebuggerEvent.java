/*
 * Event carrying the outcome of a debug task request for a workflow. On success the task is set;
 * on failure the task is null and an exception or a message explains why.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.wfframework.obj.WFCompilationResult;
import com.cisco.wfframework.obj.WFWorkflow;

public class ActiveWFDebuggerEvent implements WorkflowDebuggerEvent
{
    protected WorkflowDebuggerTask task = null;
    protected Exception excpt = null;
    protected WFWorkflow wf = null;
    protected String msg = null;
    /**
     * Set to true by ConcurrentWorkflowDebugger when validation failed, in which case the
     * compilation result holds the errors.
     */
    protected boolean ifCompile = false;
    protected WFCompilationResult result = null;
    
    public ActiveWFDebuggerEvent( WorkflowDebuggerTask task, Exception excpt, WFWorkflow wf, String msg )
    {
    	this.task = task;
    	this.excpt = excpt;
    	this.wf = wf;
    	this.msg = msg;
    }
    
    public WorkflowDebuggerTask getWorkflowDebuggerTask()
    {
        return task;
    }
        
    public WFWorkflow getWorkflow()
    {
        return wf;
    }

    
    public Exception getException()
    {
        return excpt;
    }
    
    public String getMessage()
    {
        return msg;
    }

    public void setIfCompile( boolean ifC )
    {
        ifCompile = ifC;    
    }

    public boolean ifCompile()
    {
        return ifCompile;
    }
    
    public void setCompilationResult( WFCompilationResult res )
    {
        result = res;    
    }

    public WFCompilationResult getCompilationResult()
    {
        return result;
    }
    
    
}
