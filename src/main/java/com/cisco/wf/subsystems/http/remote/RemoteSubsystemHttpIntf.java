package com.cisco.wf.subsystems.http.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote entry of the HTTP subsystem: reload all triggers, or one trigger by its URL.
 */
public interface RemoteSubsystemHttpIntf extends Remote {

    /**
     * Every method declares RemoteException, as RMI requires of a Remote interface.
     */
    void refresh() throws RemoteException;

    void refreshTrigger(String triggerUrl) throws RemoteException;

    void deleteTrigger(String triggerUrl) throws RemoteException;
}
