package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 9 (MSG_CALL_HELD).
 */
public class CallMessageHeld extends CallMessage {
  /**
   * The type is always 9; only the call, possibly null, varies.
   */
  public CallMessageHeld(CallContact call) {
    super(9, call);
  }

  public String getDescription() {
    return "Call held";
  }
}
