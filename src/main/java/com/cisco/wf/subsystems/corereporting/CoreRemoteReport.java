package com.cisco.wf.subsystems.corereporting;

import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The core real-time reports of a server (applications, tasks, contacts, sessions), bound in its
 * RMI registry under SERVICE_NAME; the real-time reporting client reads it through RMILayer.
 */
public interface CoreRemoteReport extends Remote {
    /**
     * Clients look the service up by this exact string, so the binding and the lookup must use the
     * same value.
     */
    String SERVICE_NAME = "com.cisco.wf.subsystems.corereporting.CoreRemoteReport";

    Vector getAppTaskEventDataList(String appTaskReportType) throws RemoteException;
    Vector getAppEventDataList(String appReportType) throws RemoteException;
    Vector getContactEventDataList(String contactReportType) throws RemoteException;
    Vector getSessionEventDataList(String sessionReportType) throws RemoteException;
    Vector getContactsBySessionId(String sessionId) throws RemoteException;
    Vector getDetailInfo(String reportType, String id) throws RemoteException;
    Vector getHeaderList(String reportType) throws RemoteException;
    Vector getAppTasksByAppName(String appName) throws RemoteException;
    Vector getContactsByAppTaskId(String appTaskId) throws RemoteException;
    Vector getCoreReportList() throws RemoteException;
    /**
     * Method names and signatures form the remote contract, so the client and the server must
     * change together.
     */
    String getStartTIme() throws RemoteException;
    Hashtable getClusterNodes() throws RemoteException;
    TimeZone getTimeZone() throws RemoteException;
    /**
     * TRUE when the data was written, FALSE on an I/O failure.
     */
    Boolean cashReportToDisk(URL fileLocation, String fileName, String inData) throws RemoteException;
    /**
     * Returns 0 when cleared, 1 when the contact is active and clearing was not confirmed, and 3
     * when no active contact has that id.
     */
    int clearCall(String adminName, String implId, boolean clearConf) throws RemoteException;
    void resetCoreStats() throws RemoteException;
}
