package com.cisco.wf.subsystems.email;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote entry of the e-mail subsystem: reload its configuration.
 */
public interface RemoteSubsystemEMail extends Remote {

    /**
     * Each call can fail with a RemoteException when the subsystem cannot be reached.
     */
    void refresh() throws RemoteException;
}
