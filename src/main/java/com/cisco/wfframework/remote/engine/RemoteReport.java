package com.cisco.wfframework.remote.engine;

import com.cisco.wfframework.obj.WFExecutionOverallStats;
import com.cisco.wfframework.obj.WFExecutionStats;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Read-only statistics for the workflow server, except resetWFStats, which clears them.
 */
public interface RemoteReport extends Remote
{
	public long getServerUpTime() throws RemoteException;//returns the long time does that Workflow Server is Running

	public long getServerTime() throws RemoteException; //returns the long time
	
	/**
	 * The table is returned raw, so callers must cast its keys and values themselves.
	 */
	public Hashtable getSessionActivity() throws RemoteException; //returns a Hashtable of statistical Session Activity.
	
	public WFExecutionOverallStats getDetailSinceServerUpStatistics() throws RemoteException;//returns a Overall Statistics that Workflow Server is up
	
	public WFExecutionStats getSinceServerUpStatistics() throws RemoteException;//returns basic  Statistics that Workflow Server is up
	
	public int getMaxConcurrentTasks() throws RemoteException;//returns the maximum concurrent task # 
	
	public void resetWFStats() throws RemoteException;//reset the statistic of the WorkflowServer
	
	/**
	 * Like getSessionActivity but limited to the sessions of one app task id.
	 */
	public Hashtable getIVRSessionActivityByAppTaskId(String appTaskId)throws RemoteException;
	
	/**
	 * Returned as a String, unlike getServerTime, which gives a long.
	 */
	public String getCurrentTime() throws RemoteException;

	public boolean isMasterNode() throws RemoteException;
}
