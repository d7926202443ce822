/*
 * Starts a Nuance subsystem and builds a NuanceConfig from the init() defaults. It then overrides
 * two recognition server addresses, one license manager address, the license key and the refresh
 * settings, with refresh-now set. The result is passed to the RefreshTaskManager constructor, and
 * main prints any exception as a stack trace.
 */
package com.cisco.config.test;

import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.util.FileProperties;
import com.cisco.wf.subsystems.nuance.RefreshTaskManager;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;

public class TestRefresh
{
	public static void main (String[] args)
	{
		try {
			new TestRefresh ();
		} catch (Exception e) { e.printStackTrace(); }
	}

	public TestRefresh () throws Exception
	{
		System.out.println ("Testing Refresh Stuff....");

		// Logging settings come from testrefresh.properties together with TraceProperties, which
		// names TestLogWriterFactory as the writer class. The log manager is built before the
		// subsystem and the refresh manager.
		ConfigProperties props = new ConfigProperties (new FileProperties("testrefresh.properties"),
					new TestLogWriterFactory.TraceProperties());
        LogManagerImpl impl = new LogManagerImpl(props);

		// create (ie start) the nuance subsystem so its ready to handle calls
		// from the refresh manager
		SubsystemNuance nuanceSubsystem = new SubsystemNuance (true);

		NuanceConfig nc = new NuanceConfig ();
		// init() runs first so the setters below override its defaults. Fields not set below keep
		// the local host address and the ports that init() assigns.
		nc.init(); 

		String[] recSvrIPs = new String[2];
		recSvrIPs[0] = "172.21.12.16";
		recSvrIPs[1] = "127.0.0.1";
		nc.setRecSvrIPs (recSvrIPs);

		String[] licMgrIPs = new String[1];
		licMgrIPs[0] = "127.0.0.1";
		nc.setLicMgrIPs (licMgrIPs);

		nc.setLicenseKey ("Task 1");
		nc.setRefreshNow (true);
		nc.setRefreshStrt (new Integer (2));
		// The frequency expression evaluates to 864000.
		nc.setRefreshFreq (new Integer (60*60*24*10));

		System.out.println ("Before entering RefreshTaskManager ctor");
		RefreshTaskManager rtm = new RefreshTaskManager (nc);
		System.out.println ("Returned from RefreshTaskManager");

	}

}
