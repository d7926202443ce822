/*
 * Remote interface for debugging workflow tasks: it starts a task from a workflow and script,
 * waits up to a timeout for a new task matching DebugTaskInfo, and cancels and removes a task,
 * with tasks handed back as RemoteWorkflowTask stubs.
 */
package com.cisco.wfframework.remote.engine;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.script.Script;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.obj.EngineNotMasterException;
import com.cisco.wfframework.obj.ScriptTimeoutException;
import com.cisco.wfframework.obj.WFWorkflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteDebug extends Remote
{
	public RemoteWorkflowTask waitForNewWorkflowTask(DebugTaskInfo _task, long _timeout) throws RemoteException, ScriptTimeoutException;
	public RemoteWorkflowTask startWorkflowTask(WFWorkflow in_Workflow, Script script) throws RemoteException, WFPreprocessException, EngineNotMasterException;
	public boolean cancelAndRemoveWorkflowTask(DebugTaskInfo _task) throws RemoteException;
}
