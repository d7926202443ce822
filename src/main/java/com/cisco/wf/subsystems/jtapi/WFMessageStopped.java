/*
 * Message with the fixed type code 3 that carries no data beyond its description.
 */
package com.cisco.wf.subsystems.jtapi;

public class WFMessageStopped extends WFMessage {
  public WFMessageStopped() {
    super(3);
  }

  public String getDescription() {
    return "WF stopped";
  }
}
