/*
 * Abstract Message base that passes its type code straight to the superclass.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.util.msgq.Message;

public abstract class WFMessage extends Message {
  public WFMessage(int msgType) {
    super(msgType);
  }
}
