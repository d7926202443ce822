/*
 * Abstract RMI base for the remote subsystem interface; subclasses supply all eight operations.
 */
package com.cisco.wf.subsystems.jtapi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

public abstract class RemoteSubsystemJTAPIImpl extends UnicastRemoteObject implements RemoteSubsystemJTAPI {
    /**
     * The empty body runs UnicastRemoteObject's constructor, which exports the object for remote
     * calls on creation and can throw RemoteException.
     */
    protected RemoteSubsystemJTAPIImpl() throws RemoteException {
    }

    /**
     * Redeclared abstract so each subclass must implement the full remote contract.
     */
    public abstract void dumpDiagnosticInfo() throws RemoteException;
    public abstract String getJtapiVersion() throws RemoteException;
    public abstract Vector getActiveCalls(String filter) throws RemoteException;
    public abstract boolean refreshTrigger(String id) throws RemoteException;
    public abstract boolean refreshAAProperties(String id) throws RemoteException;
    public abstract void refresh() throws RemoteException;
    public abstract Hashtable getAvailablePorts() throws RemoteException;
    public abstract Hashtable getAvailableRoutePoints() throws RemoteException;

} // class RemoteSubsystemJTAPIImpl
