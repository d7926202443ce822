/*
 * Holds an observer and an ApplicationException so that the static notifyFailure call can run
 * later, whenever this Runnable is run.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.ApplicationException;

class CallFailureRunnable implements Runnable {
  private final ApplicationException reason;
  private final TAPIPortGroup.Port.InCallObserverImpl owner;

  CallFailureRunnable(TAPIPortGroup.Port.InCallObserverImpl owner, ApplicationException reason) {
    this.owner = owner;
    this.reason = reason;
  }

  public void run() {
    // Passes both stored values exactly as they were given to the constructor, with no null check
    // here.
    TAPIPortGroup.Port.InCallObserverImpl.notifyFailure(owner, reason);
  }
}
