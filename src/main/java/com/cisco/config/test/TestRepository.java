/*
 * Writes a NuanceConfig to the repository through one NuanceConfigRepository and reads it back
 * through a second instance. The config holds two recognition server addresses, two license
 * manager addresses and a license key. It then prints the values read back, and prints a
 * WFException from either step.
 */
package com.cisco.config.test;

import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.nuance.NuanceConfigRepository;
import com.cisco.wfapi.WFException;

class TestRepository
{
	public static void main (String[] args)
	{
		new TestRepository ();
	}

	public TestRepository ()
	{
		System.out.println ("Testing Repository....");
		String[] recSvrIPs = {"10.10.10.30", "10.10.10.31"};
		String[] licMgrIPs = {"10.10.30.10", "10.10.20.31"};
		String licenseKey = "1234";
		Integer refreshHr = new Integer (11);
		Integer refreshRate = new Integer (130);

		try
		{
			NuanceConfig ncIn = new NuanceConfig ();
			ncIn.setRecSvrIPs (recSvrIPs);
			ncIn.setLicMgrIPs (licMgrIPs);
			ncIn.setLicenseKey (licenseKey);
            
			// bModify is false and is handed unchanged to setGenericConfig.
			new NuanceConfigRepository ().setNuanceConfig (ncIn, false);

			NuanceConfig ncOut = new NuanceConfigRepository ().getNuanceConfig();
			recSvrIPs = ncOut.getRecSvrIPs ();
			System.out.println ("RecSvrIPs: ");
			// A null array from the read-back config would throw NullPointerException here, which
			// the WFException handler does not catch.
			for (int i=0; i<recSvrIPs.length; i++)
				System.out.println (recSvrIPs[i]);

			licMgrIPs = ncOut.getLicMgrIPs ();
			System.out.println ("\nLicMgrIPs: ");
			for (int i=0; i<licMgrIPs.length ; i++)
				System.out.println (licMgrIPs[i]);

			System.out.println ("License... "+ncOut.getLicenseKey());
			// Refresh start and frequency were not set on ncIn, so these print whatever
			// getNuanceConfig returns for them.
			System.out.println ("Refresh Strt: "+ncOut.getRefreshStrt());
			System.out.println ("Refresh Freq: "+ncOut.getRefreshFreq());
		} 
		catch (WFException e)
		{ 
			System.out.println("Error in retrieving config: "+e.toString());	
		}

	}
}
