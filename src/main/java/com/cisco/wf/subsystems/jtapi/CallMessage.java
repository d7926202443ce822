package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

/**
 * Base of the messages a port posts about its call; the call is null for messages about a consult
 * call, which has no contact of its own.
 */
public abstract class CallMessage extends WFMessage {
  private final CallContact call;

  /**
   * msgType goes to WFMessage unchanged; each subclass here passes a fixed type number.
   */
  protected CallMessage(int msgType, CallContact call) {
    super(msgType);
    this.call = call;
  }

  public CallContact getCall() {
    return call;
  }
}
