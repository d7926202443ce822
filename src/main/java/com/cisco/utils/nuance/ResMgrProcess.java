package com.cisco.utils.nuance;

import com.cisco.log.Log;
import com.cisco.wfapi.subsystem.WFSubsystemException;

/**
 * ResMgrProcess
 *
 * ResMgrProcess extends NuanceProcess to specialize it for Resource Manager Processes.
 * 
 */
public class ResMgrProcess extends NuanceProcess 
implements WatcherNetworkConstants 
{

	/**
	 * Constructor
   * Makes invocations to NuanceProcess constructor.
	 */
  public ResMgrProcess(NuanceServer nuanceServer)
  {
    // The process name given here is the one NuanceProcess works with for this server.
    super(nuanceServer, "resource-manager");
  }

	/**
	 * Constructor
   * Makes invocations to NuanceProcess constructor.
	 */
  public ResMgrProcess(NuanceServer nuanceServer, Log trace)
  {
    super(nuanceServer, trace, "resource-manager");
  }
  
  /**
   * Ask NuanceProcess to set the parameters, appending the log file root
   * for the Resource Manager.
   * @param cmnCmdLineParams
   */
  public void setParams(String cmnCmdLineParams)
  {
    // Appends the log root after the common parameters, e.g. workingDir C:\work gives
    // config.LogfileRoot=C:\work\resMgr.
    super.setParams(cmnCmdLineParams 
      + " " + "config.LogfileRoot=" + super.workingDir + "\\resMgr");
  }

  /**
   * Override start to use NUM_POLLS_FOR_GENERIC_PROCESS_START.
   * 
   * @param bSync
   * @throws WFSubsystemException
   */
  public void start(boolean bSync) throws WFSubsystemException
  {
    // The Resource Manager uses the generic poll count (20) instead of a server-specific one.
    super.start(bSync, NUM_POLLS_FOR_GENERIC_PROCESS_START);
  }
  
  /**
   * Override quiesce to enable timeout value.  Use the 
   * NUM_POLLS_FOR_GENERIC_PROCESS_STOP time-out value by default.
   * 
   * @param bSync
   * @throws WFSubsystemException
   */
  public void quiesce(boolean bSync) throws WFSubsystemException
  {
    // Stopping also uses the generic count (20) for its time-out.
    super.quiesce(bSync, NUM_POLLS_FOR_GENERIC_PROCESS_STOP);
  }

  
  
}
