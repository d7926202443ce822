package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.InterruptibleAction;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.util.msgq.IMsgQ;
import com.cisco.util.msgq.Message;
import com.cisco.util.msgq.MsgQ;
import com.cisco.util.msgq.MsgQTimeoutException;
import com.cisco.wfapi.WFExecutionException;

/**
 *
 * Interruptible action that waits to see if a consult transfer succeds.
 *
 * This action can be interrupted with ApplicationInterruption, and can result
 * in one of the following outcomes.
 *   - ApplicationException thrown due to failure described by JTAPI or WFAPI
 *   - Transfer succeeds if primary call hears from consult session that
 *     the consult call has reached correct destination
 *   - the interruption exception if it interrupt occurs before any of the above
 *     outcomes
 */
class ConsultTransferAction implements InterruptibleAction {
  /**
   * Consult-side queue that run() blocks on; interrupt() also posts to it so a blocked read wakes
   * up.
   */
  private final MsgQ consultMsgQ;
  private final int[] finalMsgList;
  private final long timeout;
  private final CiscoCall consultCall;
  private final TAPIPortGroup.Port.InCallObserverImpl.ConsultCallObserver consultObs;
  private final Session consultSession;
  private final int connSuccCrit; // connection success criteria of the consult call
  private final String extn;
  private final IMsgQ originalMsgQ;
  private final TAPIPortGroup.Port.InCallObserverImpl owner;
  /**
   * Set by run() from the consult queue read; stays null until a message arrives, and is read
   * again after the try block for the success log.
   */
  Message msg;

  ConsultTransferAction(TAPIPortGroup.Port.InCallObserverImpl owner, MsgQ consultMsgQ, int[] finalMsgList,
      long timeout, CiscoCall consultCall, TAPIPortGroup.Port.InCallObserverImpl.ConsultCallObserver consultObs,
      Session consultSession, int connSuccCrit, String extn, IMsgQ originalMsgQ) {
    this.owner = owner;
    this.consultMsgQ = consultMsgQ;
    this.finalMsgList = finalMsgList;
    this.timeout = timeout;
    this.consultCall = consultCall;
    this.consultObs = consultObs;
    this.consultSession = consultSession;
    this.connSuccCrit = connSuccCrit;
    this.extn = extn;
    this.originalMsgQ = originalMsgQ;
    this.msg = null;
  }

  /*
   * We cannot do much except ensure that the run() method exits ASAP and
   * cleans up.
   */
  public void interrupt(ApplicationInterruption i) {
    if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
      TAPIPortGroup.jtapiLog.debug().append(owner.getIDs()).append(", transfer interrupted, ").append(i.toString())
          .flush();
    }
    // Only posts a message rather than acting directly, so all cleanup happens on the thread
    // blocked in run().
    consultMsgQ.post(new InterruptMessage(i));
  }

  /*
   * Blocks until success/failure/timeout of the consult transfer call or
   * until an interruption occurs.
   */
  public Object run() throws ApplicationException {
    try {
      try {
        // Returns only a message whose type is in finalMsgList, or throws MsgQTimeoutException
        // once timeout passes.
        msg = consultMsgQ.read(finalMsgList, timeout);
      } catch (MsgQTimeoutException e) {
        int reason = 7;
        if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
          TAPIPortGroup.jtapiLog.debug().append(owner.getIDs()).append(", consult transfer() gets ").append(e)
              .flush();
        }

        // Detach the observer and session mapping before dropping, so events from the drop are not
        // routed back into this transfer.
        consultCall.removeObserver(consultObs);
        consultSession.removeMapping(consultCall.getCallID());
        // Cleared before unhold so a later transfer on the same owner can start.
        owner.transferStart = false;

        try {
          // A drop failure is only logged; the transfer is reported as failed whether or not the
          // drop succeeds.
          consultCall.drop();
        } catch (Exception dropFailure) {
          if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
            TAPIPortGroup.jtapiLog.debug(owner.getIDs() + ", dropping consult call failed", dropFailure);
          }
        }

        // the failure reason depends on the connection success criteria
        if (connSuccCrit == 1) {
          reason = 9;
        } else {
          reason = 5;
        }

        // Reported before unhold so the failure reason is recorded even if unhold then throws.
        owner.call.transferFailed(extn, reason);

        try {
          owner.unhold();
        } catch (ContactInactiveException callDroppedEx) {
          if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
            TAPIPortGroup.jtapiLog.debug(owner.getIDs() + ", unhold failed because call already dropped");
          }
          // Rethrown unchanged; the outer catch wraps it in a DummyException.
          throw callDroppedEx;
        } catch (WFExecutionException unholdEx) {
          // record the original failure now, as the return to the app will
          // be "failed to unhold".
          TAPIPortGroup.jtapiLog.log("CONSULT_FAILED", new Object[] {owner.getIDs(), extn, e,
              "failed to unhold the original call after the consult call gets " + Contact.Reason.toString(reason)});

          throw new ChannelExecutionException(owner.call, owner.port,
              "failed to unhold the original call after the consult call gets " + Contact.Reason.toString(reason),
              unholdEx);
        }
        // Reached only when unhold succeeded; a timeout is always surfaced as an exception, never
        // as a normal return.
        throw new ChannelExecutionException(owner.call, owner.port, "transfer ring no answer", 5);
      }

      // wake up the original call's message queue
      originalMsgQ.post(new InterruptMessage());

      // Treated like a timeout, but always with reason 7 and no dependence on connSuccCrit.
      if (msg == null) {
        if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
          TAPIPortGroup.jtapiLog.debug(owner.getIDs() + ", MsgQ returns null");
        }

        consultCall.removeObserver(consultObs);
        consultSession.removeMapping(consultCall.getCallID());
        owner.transferStart = false;

        try {
          consultCall.drop();
        } catch (Exception dropFailure) {
        } // dont-care

        owner.call.transferFailed(extn, 7);

        try {
          owner.unhold();
        } catch (ContactInactiveException callDroppedEx) {
          if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
            TAPIPortGroup.jtapiLog.debug(owner.getIDs() + ", unhold failed because call already dropped");
          }
          throw callDroppedEx;
        } catch (WFExecutionException unholdEx) {
          // record the original failure now, as the return to the app will
          // be "failed to unhold".
          TAPIPortGroup.jtapiLog.log("CONSULT_FAILED", new Object[] {owner.getIDs(), extn, null,
              "failed to unhold the original call after the consult MsgQ returns null"});

          throw new ChannelExecutionException(owner.call, owner.port,
              "failed to unhold the original call after the consult MsgQ returns null", unholdEx);
        }
        throw new ChannelExecutionException(owner.call, owner.port, "transfer unsuccessful", 7);
      }

      // Check if it is an InterruptMessage
      if (msg instanceof InterruptMessage) {
        // ALWAYS do this unless successful
        // to clean up for next time
        owner.handleConsultInterrupted(consultCall, consultMsgQ, consultObs, consultSession, extn);

        // An InterruptMessage built with no ApplicationInterruption yields null here; that case
        // falls through and run() returns null like a success.
        ApplicationInterruption i = ((InterruptMessage) msg).getApplicationInterruption();
        if (i != null) {
          if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
            TAPIPortGroup.jtapiLog.debug().append(owner.getIDs()).append(", transfer was successfully interrupted")
                .append(", now throw back the interrupt").flush();
          }

          throw i;
        }
      } else {
        // ALWAYS do this unless successful
        // to clean up for next time
        owner.handleConsultFailure(msg, consultCall, consultMsgQ, consultObs, consultSession, extn, connSuccCrit);
      }
    } catch (ApplicationException aeFromRunMethod) {
      // dont do this in the handleXXX methods above!
      throw new TAPIPortGroup.DummyException(aeFromRunMethod);
    }

    // Only reached when no exception was thrown, so msg is non-null here.
    if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
      TAPIPortGroup.jtapiLog.debug().append(owner.getIDs()).append(", Consult received ").append(msg.getDescription())
          .append(", it's in correct state to transfer").flush();
    }

    return null;
  }

  @Override
  public String toString() {
    return "interruptible connect[timeout=" + timeout + "]";
  }
}
