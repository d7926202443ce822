/*
 * Reports each subsystem's state over RMI as a table that maps the subsystem's info string to its
 * state name.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.remote.engine.RemoteSubsystemState;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;

public class RemoteSubsystemStateImpl extends UnicastRemoteObject
								implements RemoteSubsystemState
{

	/**
	 * Shared by all calls: getSubsystemStates clears and refills this one table and returns the
	 * same object each time.
	 */
	private Hashtable subStates = null;

	public RemoteSubsystemStateImpl()
			throws RemoteException
	{
	}


	public Hashtable getSubsystemStates()
	{
		Enumeration subsystems = SubsystemManager.instance().getSubsystems();

		if (subStates == null) {
			subStates = new Hashtable();
		}
		else {
			subStates.clear();
		}

		while (subsystems.hasMoreElements()) {
			WFSubsystem s = (WFSubsystem) subsystems.nextElement();
			String sysName = s.getInfo();
			String state = WFSubsystem.STATE.toString(s.getState());
			// Subsystems with the same info string keep only the state of the last one enumerated.
			subStates.put(sysName, state);
		}
		return (subStates);
	}

}
