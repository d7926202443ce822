/*
 * Carries a debugger task's state change to its listeners: the source task, an optional message
 * and exception, whether a continuous run is in progress, and, for expression evaluations, the
 * panel that was evaluated. Fields are set only through the constructors.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionPanel;

/**
 * Used to notify WorkflowDebuggerTaskListener objects of what
 * the debugger is doing
 *
 */
public class WorkflowDebuggerTaskEvent
{
	protected WorkflowDebuggerTask task = null;
	protected ExpressionPanel exprp = null;
	protected Exception excpt = null;
	protected String msg = null;
	/**
	 * Only the four-argument constructor sets this flag, so it stays false for every other kind of
	 * event.
	 */
	protected boolean running = false;

	public WorkflowDebuggerTaskEvent(WorkflowDebuggerTask task, Exception excpt, String msg)
	{
		this.task = task;
		this.excpt = excpt;
		this.msg = msg;
	}

	public WorkflowDebuggerTaskEvent(
		WorkflowDebuggerTask task, Exception excpt, String msg, boolean running )
	{
		this.task = task;
		this.excpt = excpt;
		this.msg = msg;
		this.running = running;
	}

	/**
	 * In evaluation events, either excpt holds the failure and msg is null, or msg holds the
	 * result and excpt is null.
	 */
	public WorkflowDebuggerTaskEvent(
		WorkflowDebuggerTask task, ExpressionPanel exprp,
		ExpressionException excpt, String msg)
	{
		this.task = task;
		this.exprp = exprp;
		this.excpt = excpt;
		this.msg = msg;
	}

	public WorkflowDebuggerTask getWorkflowDebuggerTask()
	{
		return task;
	}

	public Exception getException()
	{
		return excpt;
	}

	public String getMessage()
	{
		return msg;
	}

	public boolean isRunning()
	{
		return running;
	}

	public ExpressionPanel getExpressionPanel()
	{
		return exprp;
	}
}
