/*
 * Starts an RMI registry, creates a RefreshTaskManager, and passes itself as the listener to a
 * NuanceConfigServer. genericConfigSent then prints the recognition server and license manager
 * addresses, the license key and the refresh settings of each configuration passed to it.
 */
package com.cisco.config.test;

import com.cisco.config.generic.GenericConfig;
import com.cisco.config.generic.GenericConfigListener;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.nuance.NuanceConfigServer;
import com.cisco.wf.subsystems.nuance.RefreshTaskManager;
import com.cisco.wfapi.WFException;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

class TestServer implements GenericConfigListener {

	
	RefreshTaskManager refreshTaskManager;

	public static void main (String[] args)
	{
		new TestServer ();
	}

	public TestServer ()
	{
		// The registry is started before NuanceConfigServer is built. If creating it fails, the
		// error is printed and construction still continues.
		startRMIServer ();
		refreshTaskManager = new RefreshTaskManager ();

		try {
			// The server gets this object as its GenericConfigListener. The ncs reference itself
			// is not kept after the constructor.
			NuanceConfigServer ncs =	new NuanceConfigServer (this);
		} catch (WFException e) {
			System.out.println ("GenericConfigException: "+e.toString());
		}
		System.out.println ("Testing RMI Server (now running)....");
	}

	public void genericConfigSent (GenericConfig genericConfig) 
	{
		// The cast assumes every GenericConfig given here is a NuanceConfig; any other subtype
		// throws ClassCastException.
		NuanceConfig nc = (NuanceConfig)genericConfig;

		System.out.print ("RecServer IP Addresses:");
		String [] sArray = nc.getRecSvrIPs();
		for (int i=0; i<sArray.length; i++)
		{
			System.out.print (" "+sArray[i]);
		}

		System.out.print ("\nLicense Manager IP Addresses:");
		sArray = nc.getLicMgrIPs();
		for (int i=0; i<sArray.length; i++)
		{
			System.out.print (" "+sArray[i]);
		}
		System.out.println ("\nLicense Key: "+nc.getLicenseKey());
		System.out.println ("Grammar Refresh Strt: "+nc.getRefreshStrt());
		System.out.println ("Grammar Refresh Freq: "+nc.getRefreshFreq());
		System.out.println ("Grammar Refresh Now:  "+nc.getRefreshNow());
	}
	public void startRMIServer ()
	{
		try {
			// 1099 is the standard RMI registry port. createRegistry throws RemoteException if it
			// cannot export the registry, for example when the port is already in use.
			LocateRegistry.createRegistry (1099);
		} catch (RemoteException e) {
			System.out.println ("Unable to start RMI registry: "+e.toString());
		}
	}
}
