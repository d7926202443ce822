package com.cisco.utils.nuance;

import com.cisco.config.nuance.NuanceConfig;
import com.cisco.log.Log;
import com.cisco.utils.nuance.asr.ASRWatcherNetwork;
import com.cisco.utils.nuance.asr.WinServiceCtl;
import com.cisco.wf.subsystems.nuance.Mnemonics;
import com.cisco.wfapi.subsystem.WFSubsystemException;

/**
 * This class is used to start and stop nlm (Nuance Licence Mgr) process.
 */
public class LicMgrProcess extends NuanceProcess implements Mnemonics, WatcherNetworkConstants
{
	WinServiceCtl winServiceCtl;
	String licenseFilePath =null;

   /**
    * Uses the subsystem tracing log; licenseFilePath stays null, so setParams takes the license
    * file path branch.
    */
   public LicMgrProcess(NuanceServer nuanceServer)
   {
      super(nuanceServer, "nlm");
	  winServiceCtl = new WinServiceCtl();
   }
	public LicMgrProcess(NuanceServer nuanceServer, String licFilePath, Log trace)
   {
      super(nuanceServer, trace, "nlm");
	  winServiceCtl = new WinServiceCtl();
	  licenseFilePath = licFilePath;
   }

   public void setParams(String cmnCmdLineParams)
   {
      String params = "";
      String licenseFile = "";
      String numOfPorts = "";
			
		
      // The result is not used below.
      NuanceConfig nuanceConfig = (NuanceConfig) ((WatcherNetwork)ASRWatcherNetwork.getInstance()).getGenericConfig();      

      licenseFile = winServiceCtl.getNuanceLicenseFilePath();

	// With a license file path given, the fixed -cisco form is used and the path field itself is
	// not put on the command line.
	if (licenseFilePath != null) {
		params = "-cisco " + cmnCmdLineParams + " config.LogfileRoot=" +
         super.workingDir + "\\licMgr";
	}
	else {
		// For correct support of putting the logs in a known location, we have to use the directory
      // specific extension, and add the LogfileRoot parameter to the command line
      params = "\"\"" + licenseFile + "\"\"" + " " + cmnCmdLineParams + " " +
         "config.LogfileRoot=" + super.workingDir + "\\licMgr";

	}
      super.setParams(params);
   }

   public void start(boolean bSync) throws WFSubsystemException
   {
      // Waits up to 20 one-second polls when blocking.
      super.start(bSync, 20);
   }

   public void quiesce(boolean bSync) throws WFSubsystemException
   {
      super.quiesce(bSync, 20);
   }
}
