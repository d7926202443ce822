/*
 * Remote interface for the EDBS subsystem: every call can fail with RemoteException, results come
 * back as untyped Vectors, and most queries take a data source name. Callers find the service
 * under the SERVICE_NAME string.
 */
package com.cisco.wf.subsystems.edbs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote Interface for EDBS Subsystem
 */
public interface RemoteSubsystemEDBS extends Remote {
    String SERVICE_NAME = "com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS";
    public Vector getDataSources() throws RemoteException;

    /**
     * PRECOMPILE is passed as a plain int flag, and the int result's meaning is fixed by the
     * implementation.
     */
    public int testSQL( String DSNName, String SQLQuery, int PRECOMPILE )
	throws RemoteException;

    public int testSQLUpdate( String DSNName, String SQLQuery )
	throws RemoteException;

    public void resetDBStats()  
	throws RemoteException;

    public void  refresh()  
        throws RemoteException;

    public Vector getTables( String dataSourceName ) 
        throws RemoteException;

    public Vector getFieldNames( String dataSourceName, String queryType ) 
        throws RemoteException;

    public Vector getDBStatistics()
        throws RemoteException;
}
