package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 5 (MSG_CONN_ESTABLISHED).
 */
public class CallMessageEstablished extends CallMessage {
  /**
   * The type is always 5; only the call, possibly null, varies.
   */
  public CallMessageEstablished(CallContact call) {
    super(5, call);
  }

  public String getDescription() {
    return "Connection established";
  }
}
