/*
 * Remote handle to a single workflow task that a client can stop, step, and inspect or change.
 * Calls read or replace its WFDebugContext, evaluate a TextExpression, and return its current
 * step, workflow, script and numeric id. A group of no-result calls is named for start, step, end
 * and abort, with one abort variant carrying a WFTaskStoppedExecutionException, and isTaskDone
 * reports completion as a boolean.
 */
package com.cisco.wfframework.remote.engine;

import com.cisco.expression.ExpressionException;
import com.cisco.expression.TextExpression;
import com.cisco.script.Script;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfframework.obj.WFDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteWorkflowTask extends Remote
{
	public void stop() throws RemoteException;

	/**
	 * step returns only a boolean, while stepAndReturnConnection returns a WFStep; both may throw
	 * WFRuntimeException besides RemoteException.
	 */
	public boolean step() throws RemoteException, WFRuntimeException;

	public WFDebugContext getContext() throws RemoteException, ClassNotFoundException;

	public WFStep stepAndReturnConnection() throws RemoteException, WFRuntimeException;

	public void updateContext(WFDebugContext _context) throws RemoteException, WFExecutionException;

	public String evaluate(TextExpression expr) throws RemoteException, ExpressionException;

	public WFStep getCurrentStep() throws RemoteException;

	public WFWorkflow getWorkflow() throws RemoteException;

	public Script getScript() throws RemoteException;

	public long getID() throws RemoteException;

	public void taskStarted() throws RemoteException;

	public void taskStepped() throws RemoteException;

	public void taskEnded() throws RemoteException;

	public void taskAborted() throws RemoteException;

	public void taskAborted(WFTaskStoppedExecutionException e) throws RemoteException;

	public boolean isTaskDone() throws RemoteException;

}
