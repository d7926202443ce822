package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;
import com.cisco.contact.Contact;

/**
 * Message of type 6 (MSG_CONN_FAIL): a connection failed, for a reason of Contact.Reason.
 */
public class CallMessageFailed extends CallMessage {
  private final int reason;

  public CallMessageFailed(CallContact call, int reason) {
    super(6, call);
    this.reason = reason;
  }

  public int getReason() {
    return reason;
  }

  /**
   * The reason is rendered through Contact.Reason.toString rather than printed as a raw number.
   */
  public String getDescription() {
    return "Connection failed, reason=" + Contact.Reason.toString(reason);
  }
}
