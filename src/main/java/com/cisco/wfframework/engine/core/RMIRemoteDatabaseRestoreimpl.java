/*
 * Abstract base whose subclass instances are exported over RMI when constructed, through
 * UnicastRemoteObject; subclasses supply the restore methods.
 */
package com.cisco.wfframework.engine.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class RMIRemoteDatabaseRestoreimpl extends UnicastRemoteObject implements RMIRemoteDatabaseRestore  {
    
	private static final long serialVersionUID = -681264111665827198L;
    
    protected RMIRemoteDatabaseRestoreimpl() throws RemoteException {
        super();
        
    }
    
}
