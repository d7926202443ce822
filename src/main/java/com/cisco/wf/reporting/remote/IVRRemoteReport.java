package com.cisco.wf.reporting.remote;

import com.cisco.wf.reporting.OverallIVRStatsClient;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * The IVR outbound campaign statistics of a server, bound in its RMI registry under SERVICE_NAME.
 */
public interface IVRRemoteReport extends Remote {
    /**
     * The server binding and the client lookup both use this name, so changing it breaks the
     * lookup unless both sides change.
     */
    String SERVICE_NAME = "com.cisco.wf.reporting.remote.IVRRemoteReport";

    /** campaign name -> CampaignIVRStatsClient */
    Hashtable getAllCampaignIVRStats() throws RemoteException;
    OverallIVRStatsClient getOverallIVRStats() throws RemoteException;
    void resetIVRStats() throws RemoteException;
}
