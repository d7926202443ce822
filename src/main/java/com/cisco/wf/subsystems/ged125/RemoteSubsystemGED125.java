/*
 * RMI interface for the ICM subsystem. It takes the shared constants, such as RMI_SERVICE_NAME,
 * from Constants.
 */
package com.cisco.wf.subsystems.ged125;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteSubsystemGED125 extends Remote, Constants	{

    void   refreshScripts() throws RemoteException;
    void   resynch() throws RemoteException;
    
    /**
     * The boolean is passed through to the implementation.
     */
    void   refresh( boolean shouldForceCompile ) throws RemoteException;
    
}
