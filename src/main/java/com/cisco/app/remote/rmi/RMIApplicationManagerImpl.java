package com.cisco.app.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base of the exported application manager; the manager implements the calls.
 */
public abstract class RMIApplicationManagerImpl extends UnicastRemoteObject implements RMIApplicationManager {
    /**
     * UnicastRemoteObject's constructor exports this object, which is why it can throw
     * RemoteException.
     */
    protected RMIApplicationManagerImpl() throws RemoteException {
    }
}
