/*
 * Holds an observer and an int reason code, and defers the static notifyReason call until run() is
 * invoked.
 */
package com.cisco.wf.subsystems.jtapi;

class CallReasonRunnable implements Runnable {
  private final int reason;
  private final TAPIPortGroup.Port.InCallObserverImpl owner;

  CallReasonRunnable(TAPIPortGroup.Port.InCallObserverImpl owner, int reason) {
    this.owner = owner;
    this.reason = reason;
  }

  /**
   * Each run repeats the same notification with the values fixed at construction.
   */
  public void run() {
    TAPIPortGroup.Port.InCallObserverImpl.notifyReason(owner, reason);
  }
}
