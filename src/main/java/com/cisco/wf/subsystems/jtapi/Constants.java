package com.cisco.wf.subsystems.jtapi;

/**
 * Constants of the JTAPI subsystem shared with its log catalog.
 */
public interface Constants {
  /** The contact type of the calls of this subsystem. */
  String CALL_TYPE = "Cisco JTAPI Call";

  /** The trigger type of the route points. */
  String TRIGGER_TYPE = "JTAPI";
}
