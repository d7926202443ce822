package com.cisco.wfframework.remote.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote entry of the engine's script manager: reload one script, or all of them.
 */
public interface RemoteWorkflowManager extends Remote {

    /**
     * name picks one script; refreshScriptAll takes no name and covers them all.
     */
    void refreshScript(String name) throws RemoteException;

    void refreshScriptAll() throws RemoteException;
}
