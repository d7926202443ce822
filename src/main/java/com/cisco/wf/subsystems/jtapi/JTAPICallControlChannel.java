package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallControlChannel;

/**
 * The call control channel of the JTAPI subsystem: a CTI port, numbered in its group, that takes
 * the calls the route points send to it. Groups of these channels are of type
 * JTAPICallControlGroup.TYPE.
 */
public abstract class JTAPICallControlChannel extends CallControlChannel {
  /**
   * The no-argument form passes no type or id to the superclass; the other passes
   * JTAPICallControlGroup.TYPE and the id.
   */
  protected JTAPICallControlChannel() {
    super();
  }

  protected JTAPICallControlChannel(int id) {
    super(JTAPICallControlGroup.TYPE, id);
  }

  /** The directory number of the port. */
  public abstract String getNumberStr();
}
