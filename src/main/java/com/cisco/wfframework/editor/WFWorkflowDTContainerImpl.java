package com.cisco.wfframework.editor;

import com.cisco.wfapi.WFDTContainerConfig;
import com.cisco.wfapi.WFWorkflowDTContainer;

/**
 * The only implementation of WorkflowDTContainer.
 * Only allows one container config to be instantiated.
 */

public class WFWorkflowDTContainerImpl implements WFWorkflowDTContainer {
  /**
   * The major and minor version of this implementation.
   */
  public static int MAJOR_VERSION = 1;
  public static int MINOR_VERSION = 0;

  /**
   * Getters for major and minor implementation versions.
   */
  public int getMajorVersion() {
    return MAJOR_VERSION;
  }

  public int getMinorVersion() {
    return MINOR_VERSION;
  }


  public WFDTContainerConfig getContainerConfig() {
     // Every container hands out the same shared config singleton.
     return WFDTContainerConfigImpl.instance();}

}
