package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 12 (MSG_CALL_TALKING).
 */
public class CallMessageTalking extends CallMessage {
  /**
   * The type is always 12; only the call, possibly null, varies.
   */
  public CallMessageTalking(CallContact call) {
    super(12, call);
  }

  public String getDescription() {
    return "Call talking";
  }
}
