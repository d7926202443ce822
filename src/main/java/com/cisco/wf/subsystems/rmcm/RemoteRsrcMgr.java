/*
 * Remote interface to the resource manager. It updates resources by name, and adds, updates or
 * deletes ESDs by int id.
 */
package com.cisco.wf.subsystems.rmcm;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteRsrcMgr extends Remote {
	
	public static final String SERVICE_NAME = "com.cisco.wf.subsystems.rmcm.RsrcMgr";
	
	public void updateRsrc( String rsrcName )
	   throws RemoteException;
	
	   
	public void addEsd( int esdId )
	   throws RemoteException;


	public void updateEsd( int esdId )
	   throws RemoteException;

	/**
	 * Batch form of updateEsd: it takes an array of ids in one remote call.
	 */
	public void updateEsds( int[] esdIds )
	   throws RemoteException;

	   
	public void deleteEsd( int esdId )
	   throws RemoteException;
	   
	public void reloadRsrcMgrWf()
	   throws RemoteException;
}
