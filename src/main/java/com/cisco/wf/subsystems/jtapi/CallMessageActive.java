package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 10 (MSG_CALL_ACTIVE).
 */
public class CallMessageActive extends CallMessage {
  /**
   * The type is always 10; only the call, possibly null, varies.
   */
  public CallMessageActive(CallContact call) {
    super(10, call);
  }

  public String getDescription() {
    return "Call active";
  }
}
