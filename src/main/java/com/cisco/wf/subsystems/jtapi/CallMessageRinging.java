package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 11 (MSG_CALL_RINGING).
 */
public class CallMessageRinging extends CallMessage {
  /**
   * The type is always 11; only the call, possibly null, varies.
   */
  public CallMessageRinging(CallContact call) {
    super(11, call);
  }

  public String getDescription() {
    return "Call ringing";
  }
}
