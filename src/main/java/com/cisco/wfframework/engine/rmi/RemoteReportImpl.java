/*
 * Answers remote statistics and status queries, mostly by delegating to the engine's
 * WFRealTimeDataManager singleton. The task limit is instead combined from settings and the
 * cluster license, and the master check asks the local cluster service. The servant keeps no state
 * of its own.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Service;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.WFRealTimeDataManager;
import com.cisco.wfframework.obj.WFExecutionOverallStats;
import com.cisco.wfframework.obj.WFExecutionStats;
import com.cisco.wfframework.remote.engine.RemoteReport;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

public class RemoteReportImpl extends UnicastRemoteObject
								implements RemoteReport
{

	public RemoteReportImpl()
			throws RemoteException
	{
	}

	public WFExecutionOverallStats getDetailSinceServerUpStatistics()
	{
		return (WFRealTimeDataManager.instance().getDetailRealTimeServerUpStatistics());
	}

	public WFExecutionStats getSinceServerUpStatistics()
	{
		return (WFRealTimeDataManager.instance().getRealTimeServerUpStatistics());
	}

	public long getServerUpTime()
	{
		return (WFRealTimeDataManager.instance().getServerUpTime());
	}

	public long getServerTime()
	{
		return (WFRealTimeDataManager.instance().getServerCurrentTime());
	}

	public Hashtable getSessionActivity()
	{
		return (WFRealTimeDataManager.instance().getSessionActivity());
	}

	public Hashtable getIVRSessionActivityByAppTaskId(String appTaskId)
	{
		return ( WFRealTimeDataManager.instance().getIVRSessionActivityByAppTaskId( appTaskId ) );
	}

	public int getMaxConcurrentTasks()
	{
		// The limit is the configured number of additional task threads plus the licensed
		// ENG_TASKS count; for example, 5 additional threads and a license of 100 give 105.
		return (Settings.instance().getMaxAdditionalTaskThreads()
			+ Cluster.getCluster().getLicense().get("ENG_TASKS"));
	}

	public void resetWFStats()
	{
		WFRealTimeDataManager.instance().resetDataManagerStats();
	}

    public String getCurrentTime()
    {
        return( WFRealTimeDataManager.instance().getCurrentTime());
    }

	public boolean isMasterNode()
	{
		// Starts false and turns true only when the local service reports itself as master.
		boolean masterStatus = false;
        Service service = Cluster
                .getCluster()
                .getLocalService();
		if(service.isMaster()){
			masterStatus = true;
		}
		return masterStatus;
	}
}
