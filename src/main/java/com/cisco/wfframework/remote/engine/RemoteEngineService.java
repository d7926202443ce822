package com.cisco.wfframework.remote.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote engine as a service of the cluster.
 */
public interface RemoteEngineService extends Remote
{
	/**
	 * A RemoteException here is separate from a false answer, so callers must handle both.
	 */
	public boolean isMaster() throws RemoteException;
}
