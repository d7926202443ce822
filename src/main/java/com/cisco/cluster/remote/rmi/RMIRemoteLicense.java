package com.cisco.cluster.remote.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * The cluster's licence as served over RMI to the editor.
 */
public interface RMIRemoteLicense extends Remote {

    /** Returns, by step BeanInfo class name, whether the step is licensed (Boolean). */
    public Hashtable getTable() throws RemoteException;
}
