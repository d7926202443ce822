package com.cisco.wfframework.remote.engine;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.obj.StartWorkflowable;
import com.cisco.wfframework.obj.WFWorkflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Root remote object of the engine; clients get the report, trace, debug and state interfaces from
 * it instead of looking each up.
 */
public interface RemoteWorkflowEngine extends Remote
{
    /**
     * String representation of the service
     */
    public final static String SERVICE_NAME = "com.cisco.wfframework.remote.engine.RemoteWorkflowEngine";
    
	public RemoteSubsystemState getRemoteSubsystemStateInterface() throws RemoteException;
	public RemoteReport  getRemoteReportInterface()  throws RemoteException;
	public RemoteTrace   getRemoteTraceInterface()   throws RemoteException;
	public RemoteDebug   getRemoteDebugInterface()   throws RemoteException;
	/**
	 * Can throw WFPreprocessException if the workflow fails before the task runs.
	 */
	public void startTask(StartWorkflowable _startable, WFWorkflow _workflow) throws RemoteException, WFPreprocessException;
	public void shutDown() throws RemoteException;
	public String getDescription() throws RemoteException;
}
