package com.cisco.wfframework.editor.debugger;

/**
 * An interface used to be defined as an observer on the
 * WorkflowDebuggerTask object in order to keep track of when a workflow
 * is being stepped, breaked, or changed to running.
 *
 */
public interface WorkflowDebuggerTaskListener
{
	public void workflowDebuggerTaskStarted(WorkflowDebuggerTaskEvent wfdte);
	public void workflowDebuggerTaskStepped(WorkflowDebuggerTaskEvent wfdte);
	public void workflowDebuggerTaskEvaluated(WorkflowDebuggerTaskEvent wfdte);
	/**
	 * Called both on normal completion and on an abort. getException and getMessage on the event
	 * tell the two apart.
	 */
	public void workflowDebuggerTaskStopped(WorkflowDebuggerTaskEvent wfdte);
	public void workflowDebuggerTaskBreaked(WorkflowDebuggerTaskEvent wfdte);
	public void workflowDebuggerTaskContextChanged(WorkflowDebuggerTaskEvent wfdte);
}
