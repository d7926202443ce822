package com.cisco.wf.reporting;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;

/**
 *  The remote object for getting real time reporting information.
 */
public class IAQRemoteReportImpl extends UnicastRemoteObject implements IAQRemoteReport
{

    public IAQRemoteReportImpl() throws RemoteException
    {
        super();
    }

    public OverallIAQStats getOverallIAQStats()
    {
        return IAQRealTimeDataManager.instance().getOverallIAQStatsHelper();
    }

    public Hashtable getEsdIAQStats()
    {
        return IAQRealTimeDataManager.instance().getEsdIAQStatsHelper();
    }
    
    public Hashtable getResourceIAQStats(String esdName)
    {
        return IAQRealTimeDataManager.instance().getResourceIAQStatsHelper(esdName);
    }
    
    public Hashtable getAllResourceIAQStats()
    {
        return IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper();
    }
	public AgentQueueStatus getAgentQueueStatus(String resourceId)
	{
		return new AgentQueueStatus(resourceId);
	}
	public void resetIAQStats() 
	{
		IAQRealTimeDataManager.instance().resetIAQStats();
	}

	public Date getIAQStartDateAndTime() {
		return IAQRealTimeDataManager.instance().getIAQStartDateAndTime();
	}

}
