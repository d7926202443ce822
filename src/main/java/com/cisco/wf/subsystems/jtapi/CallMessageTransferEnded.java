package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 14 (MSG_CALL_TRANSFER_ENDED).
 */
public class CallMessageTransferEnded extends CallMessage {
  /**
   * Posted once the observer has moved to the final call of a transfer.
   */
  public CallMessageTransferEnded(CallContact call) {
    super(14, call);
  }

  public String getDescription() {
    return "Call transfer ended";
  }
}
