/*
 * Declares the remote interface of the EDBS subsystem, through which callers list data sources,
 * tables and field names, read or reset connection statistics, and run test SQL. As Java RMI
 * requires of a Remote interface, every method declares RemoteException.
 */
package com.cisco.wf.subsystems.edbs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/** A remotely callable interface for the EDBS subsystem
 */

public interface RemoteSubsystemEDBS extends Remote
    {
    /**
     * Fields of an interface are implicitly public, static and final.
     */
    static final String SERVICE_NAME = "com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS";
	    
    void refresh() throws RemoteException;
    
    Vector getDataSources() throws RemoteException;
    
    Vector getTables( String dsn ) throws RemoteException;
    
    Vector getFieldNames( String tableName, String dsn ) throws RemoteException;
    
    Vector getDBStatistics() throws RemoteException;
    
    int testSQL (String dsn, String sql, int max_rows )
                       throws RemoteException;
    
    int testSQLUpdate (String dsn, String sql )
                       throws RemoteException;
    
    void resetDBStats () throws RemoteException;
}
