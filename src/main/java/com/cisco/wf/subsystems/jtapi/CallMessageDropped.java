package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 1 (MSG_CALL_DROPPED).
 */
public class CallMessageDropped extends CallMessage {
  /**
   * The type is always 1; only the call, possibly null, varies.
   */
  public CallMessageDropped(CallContact call) {
    super(1, call);
  }

  public String getDescription() {
    return "Call dropped";
  }
}
