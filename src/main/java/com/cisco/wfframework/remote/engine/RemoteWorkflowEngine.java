package com.cisco.wfframework.remote.engine;

import java.rmi.RemoteException;

/**
 * Root remote object of the engine; clients get the report, debug and state interfaces from
 * it instead of looking each up.
 */
public interface RemoteWorkflowEngine extends RemoteEngineService
{
    /**
     * String representation of the service
     */
    public final static String SERVICE_NAME = "com.cisco.wfframework.remote.engine.RemoteWorkflowEngine";
    
	public RemoteSubsystemState getRemoteSubsystemStateInterface() throws RemoteException;
	public RemoteReport  getRemoteReportInterface()  throws RemoteException;
	public RemoteTrace   getRemoteTraceInterface()   throws RemoteException;
	public RemoteDebug   getRemoteDebugObject()   throws RemoteException;
	public boolean isMemoryUsageThresholdExceeded() throws RemoteException;
	public void shutDown() throws RemoteException;
	public String getDescription() throws RemoteException;
}
