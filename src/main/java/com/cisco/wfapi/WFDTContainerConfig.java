package com.cisco.wfapi;

/**
 * Where the editor finds the engine.
 */
public interface WFDTContainerConfig
{
  /**
   * The port of the RMI registry on the engine host.
   */
  public int getRMIPort();

  public String getEngineHostname();
}
