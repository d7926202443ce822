package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Message of type 15 (MSG_CALL_CONF_ENDED).
 */
public class CallMessageConferenceEnded extends CallMessage {
  /**
   * Posted once the observer has moved to the final call of a conference.
   */
  public CallMessageConferenceEnded(CallContact call) {
    super(15, call);
  }

  public String getDescription() {
    return "Call conference ended";
  }
}
