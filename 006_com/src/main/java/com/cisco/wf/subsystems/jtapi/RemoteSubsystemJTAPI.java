package com.cisco.wf.subsystems.jtapi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Public remote interface to invoke methods on a remote <CODE>SubsystemJTAPI</CODE> object.
 */
public interface RemoteSubsystemJTAPI extends Remote 
{
    /**
     * The name under which <CODE>SubsystemJTAPI</CODE> object is registered in the RMI Registry
     */
    public static final String SERVICE_NAME = "com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI";

    /**
     * Obtain the available CTI Route Point Map
     * @see #SubsystemJTAPI:getAvailableRoutePoints()
     */
    Hashtable getAvailableRoutePoints() throws RemoteException;

    /**
     * Interrogate provider, and return a HashTable of available agent lines
     * @see #SubsystemJTAPI:getAvailablePorts()
     */
    Hashtable getAvailablePorts() throws RemoteException;

    /**
     * Refresh this subsystem
     * @see #SubsystemJTAPI:refresh()
     */
    void refresh() throws RemoteException;

    /**
     * Refresh AA properties
     * @see #SubsystemJTAPI:refreshAAProperties()
     */
    boolean refreshAAProperties(String id) throws RemoteException;

    /**
     * Refresh a trigger
     * @see #SubsystemJTAPI:refreshTrigger()
     */
    boolean refreshTrigger(String id) throws RemoteException;

    /**
     * Return a vector of active calls
     * @see #SubsystemJTAPI:getActiveCalls()
     */
    Vector getActiveCalls(String filter) throws RemoteException;

    /**
     * Return JTAPI version
     * @see #SubsystemJTAPI:getJtapiVersion()
     */
    String getJtapiVersion() throws RemoteException;

    /**
     * Dump active calls and ports
     * @see #SubsystemJTAPI:dumpDiagnosticInfo()
     */
    void dumpDiagnosticInfo() throws RemoteException;

} // interface RemoteSubsystemJTAPI
