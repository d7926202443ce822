/*
 * Turns one event on a consult call into a message on the consult observer's queue. The event IDs
 * logged as TALKING, RINGING, FAILED and FORWARDED post Talking, Ringing, Failed and Forwarded
 * messages, and any other ID does nothing. For RINGING, the in-call observer's call is first told
 * that a transfer to the consult destination has started.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port.InCallObserverImpl.ConsultCallObserver;

import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.events.CallEv;

class ConsultCallEventTask implements Runnable {
  private final ConsultCallObserver consultObserver;
  private final CallEv callEv;

  ConsultCallEventTask(ConsultCallObserver consultObserver, CallEv callEv) {
    this.consultObserver = consultObserver;
    this.callEv = callEv;
  }

  public void run() {
    if (callEv.getID() == 105) {
      if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
        jtapiLog
            .debug()
            .append(consultObserver.inCallObserver.getIDs())
            .append(", ConsultCallObserver TALKING")
            .flush();
      }

      consultObserver.msg_q.post(new CallMessageTalking(null));

    } else if (callEv.getID() == 104) {
      if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
        jtapiLog
            .debug()
            .append(consultObserver.inCallObserver.getIDs())
            .append(", ConsultCallObserver RINGING")
            .flush();
      }

      // Runs before the Ringing message is posted, so whoever reads the queue finds the transfer
      // already marked as started.
      consultObserver.inCallObserver.call.transferStarted(
          consultObserver.consultDest);

      consultObserver.msg_q.post(new CallMessageRinging(null));

    } else if (callEv.getID() == 207) {
      int cause = callEv.getCause();
      // The failure event is read as a CallCtlEv to get its call-control cause; the plain cause is
      // only logged.
      int callCtlCause = ((CallCtlEv) callEv).getCallControlCause();

      if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
        jtapiLog
            .debug()
            .append(consultObserver.inCallObserver.getIDs())
            .append(", ConsultCallObserver FAILED, cause: ")
            .append(cause)
            .append(", callctl cause: ")
            .append(callCtlCause)
            .flush();
      }

      // Call-control cause 203 posts failure code 4, 103 posts 6 and any other value posts 7, the
      // same mapping as ConsultCallFailedTask.
      if (callCtlCause == 203) {
        consultObserver.msg_q.post(
            new CallMessageFailed(null, 4));
      } else if (callCtlCause == 103) {
        consultObserver.msg_q.post(new CallMessageFailed(
            null, 6));
      } else {
        consultObserver.msg_q.post(new CallMessageFailed(
            null, 7));
      }

    } else if (callEv.getID() == 106) {

      // A Forwarded message is posted only when the observer has callForwarded set; otherwise the
      // event is dropped without a log line.
      if (consultObserver.callForwarded) {
        if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
          jtapiLog
              .debug()
              .append(consultObserver.inCallObserver.getIDs())
              .append(", ConsultCallObserver FORWARDED, dest: ")
              .append(consultObserver.consultDest)
              .flush();
        }
        consultObserver.msg_q.post(new CallMessageForwarded(null));
      }
    }
  }
}
