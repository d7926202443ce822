package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 20 (MSG_CALL_FORWARDED).
 */
public class CallMessageForwarded extends CallMessage {
  /**
   * The type is always 20; only the call, possibly null, varies.
   */
  public CallMessageForwarded(CallContact call) {
    super(20, call);
  }

  public String getDescription() {
    return "Call forwarded";
  }
}
