package com.cisco.wfframework.remote.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * The state of each subsystem of the engine, by subsystem info.
 */
public interface RemoteSubsystemState extends Remote
{
	/**
	 * The Hashtable is raw, so callers must cast its keys and values themselves.
	 */
	public Hashtable getSubsystemStates() throws RemoteException;
}
