/*
 * Remote JTAPI subsystem API. It has version and diagnostic calls, queries that return Hashtables
 * or Vectors of route points, ports and active calls, and operations that add, refresh or delete
 * port groups, triggers and AA properties. Port groups are named by int numbers, and triggers by
 * route point strings.
 */
package com.cisco.wf.subsystems.jtapi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The public JTAPI subsystem API
 *
 */

public interface RemoteSubsystemJTAPI extends Remote	{
	// Service Name: Register with this name in the RMI Registry
	public static final String SERVICE_NAME	= "com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI";

	public String getJtapiVersion() throws RemoteException;

	/**
	 * Takes both a port number and a port group number, while add and delete take only the group.
	 */
	public void refreshTapiPortGroup(int nPort, int nPortGroup)
		throws RemoteException;

	public java.util.Hashtable getAvailableRoutePoints()
		throws RemoteException;

	public boolean refreshAAProperties(String aa)
		throws RemoteException;

	public void addTapiPortGroup(int nPortGroup)
		throws RemoteException;

	public boolean refreshTrigger(String routePoint)
	    throws RemoteException;

	public java.util.Hashtable getAvailablePorts()
		throws RemoteException;

	public void deleteTapiPortGroup(int nPortGroup)
		throws RemoteException;

	public void refresh()
		throws RemoteException;

	/**
	 * The lookup is keyed by the line's DN string.
	 */
	public Vector getActiveCalls(String dnOfLine)
		throws RemoteException;

	public void dumpDiagnosticInfo()
		throws RemoteException;
}
