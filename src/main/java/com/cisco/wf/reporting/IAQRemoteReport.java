/*
 * Declares the RMI operations for reading real-time reporting statistics, resetting them, clearing
 * a call and reading the start time; each may throw RemoteException.
 */
package com.cisco.wf.reporting;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;

/**
 *  The interface to get CSQ real time reporting information.
 */
public interface IAQRemoteReport extends Remote
{                                                              
    /**
     * Equals the interface's fully qualified name.
     */
    public static final String SERVICE_NAME = "com.cisco.wf.reporting.IAQRemoteReport";

    public OverallIAQStatsClient getOverallIAQStats() throws RemoteException;
    public Hashtable getOverallWaitingContactsInfoStats() throws RemoteException;
    /**
     * The per-entry and per-resource statistics come back as Hashtables of client objects keyed by
     * name or id.
     */
    public Hashtable getEsdIAQStats() throws RemoteException;
    public Hashtable getCSQWaitingContactsInfoStats(String esdName) throws RemoteException;
    public Hashtable getResourceIAQStats(String esdName) throws RemoteException;
    public Hashtable getAllResourceIAQStats() throws RemoteException;
    public AgentQueueStatus getAgentQueueStatus(String resourceId) throws RemoteException;
    public Hashtable getAllCampaignIAQStats() throws RemoteException;
    /**
     * Returns an int status rather than throwing for a call that cannot be cleared.
     */
    public int clearCall(String adminName, String implId, boolean clearConf) throws RemoteException;
    public void resetIAQStats() throws RemoteException;
    public Date getIAQStartDateAndTime() throws RemoteException;
    
}
