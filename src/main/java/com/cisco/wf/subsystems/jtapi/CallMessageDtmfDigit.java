package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 2 (MSG_CALL_DTMF): the caller pressed a key.
 */
public class CallMessageDtmfDigit extends CallMessage {
  private final char digit;

  public CallMessageDtmfDigit(CallContact call, char digit) {
    super(2, call);
    this.digit = digit;
  }

  public char getDigit() {
    return digit;
  }

  /**
   * The key is shown as is, so pressing 5 gives DTMF digit 5.
   */
  public String getDescription() {
    return "DTMF digit " + digit;
  }
}
