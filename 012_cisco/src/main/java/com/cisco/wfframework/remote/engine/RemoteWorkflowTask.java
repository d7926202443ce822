package com.cisco.wfframework.remote.engine;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfframework.obj.WFSerializableDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote handle to one running workflow task, used to step through it and to read or change its
 * context.
 */
public interface RemoteWorkflowTask extends Remote
{
	public void stop() throws RemoteException;

	/**
	 * Runs one step; the boolean result tells the caller something about the step, so callers loop
	 * on it.
	 */
	public boolean step() throws RemoteException, WFRuntimeException;

	/**
	 * Reads the context value at index; the AsString variant below gives the same entry in string
	 * form.
	 */
	public Object[] getContextValue(int index) throws RemoteException;

	public Object[] getContextValueAsString(int index) throws RemoteException;

	public WFSerializableDebugContext getContext() throws RemoteException;

	public WFStep stepAndReturnConnection() throws RemoteException, WFRuntimeException;

	/**
	 * Sends back a context, usually one got from getContext, to replace the task's values.
	 */
	public void updateContext(WFSerializableDebugContext _context) throws RemoteException;

	public WFWorkflowContextDefinition getContextDefinition() throws RemoteException;

	public WFStep getCurrentStep() throws RemoteException;

	public WFWorkflow getWorkflow() throws RemoteException;

	public long getID() throws RemoteException;

	/**
	 * Notifications of the task's life cycle: started, stepped, ended or aborted.
	 */
	public void taskStarted() throws RemoteException;

	public void taskStepped() throws RemoteException;

	public void taskEnded() throws RemoteException;

	public void taskAborted() throws RemoteException;

}
