package com.cisco.config.generic;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface a GenericConfigServer exports and a GenericConfigClient calls.
 */
public interface GenericConfigRemote extends Remote {

    /**
     * RemoteException is required of every remote method; the argument arrives as a serialized
     * copy.
     */
    void sendGenericConfig(GenericConfig genericConfig) throws RemoteException;
}
