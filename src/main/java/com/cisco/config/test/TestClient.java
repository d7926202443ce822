/*
 * Builds a NuanceConfig by hand and sends it through a NuanceConfigClient after a two second
 * pause. Only the recognition server addresses, license manager addresses, license key and refresh
 * settings are set. A WFException from creating the client or sending is printed, not thrown.
 */
package com.cisco.config.test;

import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.nuance.NuanceConfigClient;
import com.cisco.wfapi.WFException;

public class TestClient
{
	public static void main (String[] args)
	{
		new TestClient ();
	}

	public TestClient ()
	{
		pause (2000);

		System.out.println ("Testing RMI Client....");
		try
		{
			// init() is not called, so attributes not set below, such as the port arrays, are not
			// given values here.
			NuanceConfig nc = new NuanceConfig ();
			String[] recSvrIPs = new String[2];
			recSvrIPs[0] = "10.10.10.10";
			recSvrIPs[1] = "10.10.10.11";
			nc.setRecSvrIPs (recSvrIPs);

			String[] licMgrIPs = new String[2];
			licMgrIPs[0] = "10.10.20.10";
			licMgrIPs[1] = "10.10.20.11";
			nc.setLicMgrIPs (licMgrIPs);

			nc.setLicenseKey ("Task 1");
			nc.setRefreshStrt (new Integer (48));
			nc.setRefreshFreq (new Integer (5000));
			nc.setRefreshNow (false);

			new NuanceConfigClient ().sendGenericConfig (nc);
		}
		catch (WFException e)
		{
			System.out.println(e.getMessage());
		}
	}

	public void pause (int ms)
	{
		try 
		{
			Thread.sleep (ms);
		} catch (InterruptedException e) 
		{
			System.out.println(Thread.currentThread().getName() + 
				"\tinterupted.");
		}
	}

}
