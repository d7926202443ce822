package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.ApplicationInterruption;

/**
 * Message of type 16 (MSG_INTERRUPT): wakes a thread reading the queue, carrying the interruption
 * of the task if there is one.
 */
public class InterruptMessage extends WFMessage {
  private final ApplicationInterruption interruption;

  /**
   * This form carries no interruption, so getApplicationInterruption returns null for its
   * messages.
   */
  public InterruptMessage() {
    this(null);
  }

  public InterruptMessage(ApplicationInterruption interruption) {
    super(16);
    this.interruption = interruption;
  }

  public ApplicationInterruption getApplicationInterruption() {
    return interruption;
  }

  public String getDescription() {
    return "Interrupt";
  }
}
