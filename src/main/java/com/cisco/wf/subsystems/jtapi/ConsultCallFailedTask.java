/*
 * Reports a failed consult call by logging both of the event's causes at debug level and posting a
 * CallMessageFailed to the consult observer's queue. The failure code is chosen from the
 * call-control cause alone.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port.InCallObserverImpl.ConsultCallObserver;

import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.events.CallEv;

class ConsultCallFailedTask implements Runnable {
  private final ConsultCallObserver consultObserver;
  private final CallEv callEv;

  ConsultCallFailedTask(ConsultCallObserver consultObserver, CallEv callEv) {
    this.consultObserver = consultObserver;
    this.callEv = callEv;
  }

  public void run() {
    int cause = callEv.getCause();
    int callCtlCause = ((CallCtlEv) callEv).getCallControlCause();

    if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
      jtapiLog
          .debug(consultObserver.inCallObserver.getIDs()
              + ", ConsultCallObserver FAILED, cause: "
              + cause
              + ", callctl cause: "
              + callCtlCause);
    }

    // Example: call-control cause 103 posts code 6 whatever the plain cause is, and a value such
    // as 500 falls through to code 7.
    if (callCtlCause == 203) {
      consultObserver.msg_q.post(
          new CallMessageFailed(null, 4));
    } else if (callCtlCause == 103) {
      consultObserver.msg_q.post(
          new CallMessageFailed(null, 6));
    } else {
      consultObserver.msg_q.post(
          new CallMessageFailed(null, 7));
    }
  }
}
