/*
 * Applies one JTAPI terminal-connection event to the shared state of an InCallObserverImpl and
 * turns it into a message on the observer's msgq. run() picks a branch by event ID. Active and
 * held events record the connection state. A ringing event binds the observer to the terminal and
 * starts the route's application, falling back to a default treatment. A dropped event tears the
 * call down unless it is a consult leg or a conference or transfer is under way, and DTMF digits
 * are forwarded. Each branch changes observer fields while holding the monitor of observer.port,
 * the same lock the RTP handlers in this package take.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTimeoutException;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactInactiveException;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoTerminal;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFException;

import javax.telephony.MethodNotSupportedException;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.events.CallEv;
import javax.telephony.events.TermConnDroppedEv;
import javax.telephony.events.TermConnEv;
import javax.telephony.media.events.MediaTermConnDtmfEv;

/** ****************************************
 * Handler for CallEvents
 **************************************** */

final class CallEventHandler implements Runnable {
   /**
    * Observer whose fields this handler reads and writes; its port object is the lock taken around
    * every state change below.
    */
   private final TAPIPortGroup.Port.InCallObserverImpl observer;

   /**
    * Event processed once by run(); the constructor stores it without any checks.
    */
   private final CallEv callEv;

   /**
    * Only stores the two references; all work happens when run() is executed.
    */
   CallEventHandler(TAPIPortGroup.Port.InCallObserverImpl observer, CallEv callEv) {
      this.observer = observer;
      this.callEv = callEv;
   }

   /**
    * These are events delivered by the terminal connection itself. The terminal
    * connection events may be active, ringing, etc.
    */
   public void run() {
      // The cast is unconditional, so any event handed to this class must be a TermConnEv or run()
      // throws ClassCastException before a branch is chosen; the dropped and DTMF branches cast
      // further to their own subtypes.
      TerminalConnection termConn = ((TermConnEv) callEv).getTerminalConnection();
      Terminal term = termConn.getTerminal();
      // The ACTIVE path depends on direction: when outCall is false the call is also marked
      // answered and CallMessageActive is sent, while an outbound call only records the connection
      // and gets CallMessageEstablished.
      if (callEv.getID() == 115) { // terminal connection active
         if (!observer.outCall) {
            synchronized (observer.port) {
               if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                  TAPIPortGroup.jtapiLog.debug(observer.getIDs() + ", TerminalConnection to Terminal: " + term.getName() + " is ACTIVE");
               }
               // 4 is the value stored whenever a connection becomes active;
               // InputRTPStartedHandler also sets it when it finds the held value 6.
               observer.termConnState = 4;
               observer.termConnObject = termConn;
               observer.termObject = term;
               observer.connectionObject = termConn.getConnection();
               observer.answered = true;
               // The connection fields are all set before answered() is reported and before the
               // message is posted.
               observer.call.answered();
            }

            // Posted after the port lock is released, unlike the outbound branch below, which
            // posts while still holding it.
            observer.msgq.post(new CallMessageActive(observer.call));
         } else {
            synchronized (observer.port) {
               if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                  TAPIPortGroup.jtapiLog.debug(observer.getIDs() + ", TerminalConnection to Terminal: " + term.getName() + " is ACTIVE");
               }
               observer.termConnState = 4;
               observer.termConnObject = termConn;
               observer.termObject = term;
               observer.connectionObject = termConn.getConnection();

               observer.msgq.post(new CallMessageEstablished(observer.call));
            }
         }

      } else if (callEv.getID() == 216) { // terminal connection held
         synchronized (observer.port) {
            if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
               TAPIPortGroup.jtapiLog.debug(observer.getIDs() + ", TerminalConnection to Terminal: " + term.getName() + " is HELD");
            }
            // Only the state changes on hold; the connection objects recorded on ACTIVE are kept.
            observer.termConnState = 6;
         }

         observer.msgq.post(new CallMessageHeld(observer.call));
      } else if (callEv.getID() == 119) { // terminal connection ringing
         // Ringing latency is measured only when XDEBUG5 logging is on and afterAcceptTimer was
         // set; for example, a timer of 10,000 and a current time of 10,350 give connRingingTime
         // 350 ms, which the timeout diagnostics below print.
         if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.XDEBUG5) && (observer.call.afterAcceptTimer != 0L)) {
            observer.call.connRingingTime = System.currentTimeMillis() - observer.call.afterAcceptTimer;
         }

         synchronized (observer.port) {
            // A ringing event that arrives after the dropped branch set state 5, or after the
            // observer was cleaned or disconnected, is logged and ignored.
            if ((observer.termConnState == 5) || observer.cleaned || observer.disconnected) {
               if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                  TAPIPortGroup.jtapiLog.debug(observer.getIDs() + ", TerminalConnection to Terminal: " + term.getName() +
                                 " is RINGING " + "but call was already dropped");
               }
               return;
            }
            // wfInvoked makes the rest of this block run at most once per observer; it is set at
            // the end even when both the route application and the default treatment fail, but not
            // when addObserver fails and returns early.
            if (!observer.wfInvoked) {
               observer.termConnState = 3;
               observer.termConnObject = termConn;
               observer.termObject = term;
               // 3 is the state value stored for a ringing connection, and accepted() is reported
               // before any application is looked up.
               observer.connectionObject = termConn.getConnection();
               observer.call.accepted();
               if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                  TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(", TerminalConnection to Terminal: ").append(term.getName())
                  .append(" is RINGING, ").append(observer.connectionObject.toString() ).flush();
               }


               // Registration on the terminal comes before any application is invoked; if
               // addObserver throws either exception, the observer is unregistered with code 7 and
               // nothing is started.
               try {
                  term.addObserver(observer);
               } catch (MethodNotSupportedException e) {
                  if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                     TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(" addObserver throws exception: ").append(e).flush();
                  }
                  observer.unregister(7);
                  return;
               } catch (ResourceUnavailableException e) {
                  if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                     TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(" addObserver throws exception: ").append(e).flush();
                  }
                  observer.unregister(7);
                  return;
               }

               // The route supplies both the application and its data; a null application skips
               // the try block and leaves the default-treatment step below to decide.
               Application app = observer.route.getApplication();
               ApplicationData appData = observer.route.getApplicationData();
               ContactApplicationTrigger trigger = new ContactApplicationTrigger((Contact) observer.call);
               long appTimeout = 0L;
               long getAppTime = System.currentTimeMillis();
               try { 
                  if (app!= null) {
                     // The remaining budget is the contact's getTime() plus the route's trigger
                     // timeout minus now. For example, time 1,000, timeout 5,000 and now 4,000
                     // leave 2,000 ms for invoke, while now 7,000 gives -1,000 and the timeout
                     // path is taken without invoking.
                     appTimeout = ((Contact) observer.call).getTime() + observer.route.getTriggerTimeout() - getAppTime;
                     if (appTimeout < 0L) { //timer expired
                        throw new ApplicationTimeoutException("Trigger timeout expires before invoking the application");
                     }
                     // The returned task is stored on the observer and then tied to the call
                     // together with the route's ApplicationData.
                     observer.task = app.invoke(trigger, appTimeout);
                     if (!observer.wfInvoked) {
                        observer.call.attributed(observer.task, appData);
                     } else {
                        observer.call.diverted(observer.task, appData);
                     }
                     if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                        TAPIPortGroup.jtapiLog.debug(observer.getIDs() + " associated with Task ID: "
                                       + observer.getTaskID());
                     }
		  }
               } catch (ApplicationTimeoutException e) {
                  // All three catch blocks log UNABLE_PROCESS_CALL, clear observer.task and mark
                  // the call failed with code 3, which sends control to the default treatment
                  // below. app is non-null here because every call that can throw these exceptions
                  // sits inside the app != null block.
                  TAPIPortGroup.jtapiLog.log("UNABLE_PROCESS_CALL", new Object[] {
                     observer.getIDs(),
                     observer.route.getNumberStr(),
                     app.getName(),
                     e
                  });
                  // With XDEBUG5 on, the log splits the delay into route selection, redirect,
                  // offer, accept and ringing times and their sum. It flags route selection over
                  // 2200 ms and prints the overrun as -appTimeout, 1,000 ms in the example above.
                  if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.XDEBUG5)) {
                     long chTime = observer.call.getGetIdleChannelTime();
                     long selRouteTime = observer.call.getSelectRouteTime();
                     long redirectTime = observer.call.getConnRedirectTime();
                     long acceptTime = observer.call.getConnAcceptTime();
                     TAPIPortGroup.jtapiLog.debug(LogLevels.XDEBUG5).append(observer.getIDs())
                     .append(", getIdleChannels:").append(chTime)
                     .append(", [selectRoute:").append(selRouteTime)
                     .append("]+[conn.redirect:").append(redirectTime)
                     .append("]+[offered:").append(observer.call.connOfferedTime)
                     .append("]+[conn.accept:").append(acceptTime)
                     .append("]+[ringing:").append(observer.call.connRingingTime)
                     .append("]=").append(selRouteTime + redirectTime + observer.call.connOfferedTime
                                      + acceptTime + observer.call.connRingingTime)
                     .append((selRouteTime > 2200) ? " ms, selectRoute over 2200 ms" : " ms")
                     .append(", from call received to getting apps:").append(getAppTime - ((Contact) observer.call).getTime())
                     .append(", exceeds trigger timeout by:").append(-appTimeout).flush();
                  }
                  observer.task = null;
                  observer.call.failed(3);
               } catch (InterruptedException e) {
                  TAPIPortGroup.jtapiLog.log("UNABLE_PROCESS_CALL", new Object[] {
                     observer.getIDs(),
                     observer.route.getNumberStr(),
                     app.getName(),
                     e
                  });
                  observer.task = null;
                  observer.call.failed(3);
               } catch (WFException e) {
                  TAPIPortGroup.jtapiLog.log("UNABLE_PROCESS_CALL", new Object[] {
                     observer.getIDs(),
                     observer.route.getNumberStr(),
                     app.getName(),
                     e
                  });
                  observer.task = null;
                  observer.call.failed(3);
               }

               // The default treatment runs whenever no task is set at this point: the
               // application's own default when the route has an application, otherwise the system
               // default.
               if (observer.task == null) {
                  try {
                     if (app != null) {
                        observer.task = app.invokeDefault(trigger);
                     } else {
                        observer.task = Application.invokeSystemDefault(trigger);
                     }
                     // A default task is attributed or diverted in the same way as a task from the
                     // route application.
                     if (observer.task != null) {
                        if (!observer.wfInvoked) {
                           observer.call.attributed(observer.task, appData);
                        } else {
                           observer.call.diverted(observer.task, appData);
                        }
                        if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                            TAPIPortGroup.jtapiLog.debug(observer.getIDs() + " associated with Task ID: "
                                    + observer.getTaskID());
                        }
                     } else {
                        // With no default task either, the observer unregisters with code 4
                        // instead of attributing the call.
                        observer.unregister(4);
                     }
                  } catch (InterruptedException e) {
                     TAPIPortGroup.jtapiLog.log("UNABLE_PROCESS_CALL", new Object[] {
                        observer.getIDs(),
                        observer.route.getNumberStr(),
                        "Default Treatment",
                        e
                     });
                     // Failures of the default treatment are wrapped in an ApplicationException
                     // and passed to errorCountThreshold instead of failing the call a second
                     // time.
                     observer.errorCountThreshold(new ApplicationException(observer.getIDs() + "Default Treatment", e));
                  } catch (WFException e) {
                     TAPIPortGroup.jtapiLog.log("UNABLE_PROCESS_CALL", new Object[] {
                        observer.getIDs(),
                        observer.route.getNumberStr(),
                        "Default Treatment",
                        e
                     });
                     observer.errorCountThreshold(new ApplicationException(observer.getIDs() + "Default Treatment", e));
                  }
               }

               observer.wfInvoked = true;
            }
         }

      } else if (callEv.getID() == 117) { // terminal connection dropped
         // Records whether this event actually tore the call down; it decides both the
         // out-of-service check and whether a WFExecutionExceptionMessage is posted once the lock
         // is released.
         boolean dropped_event = false;

         synchronized (observer.port) {
            TermConnDroppedEv termEv = (TermConnDroppedEv) callEv;
            if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
               TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(" gets TermConnDroppedEv, meta code:").append( termEv.getMetaCode())
               .append(", cause code:").append( termEv.getCause() ).flush();
            }
            // For meta codes 133 and 134 (logged as call merging and call transferring), a drop on
            // the observer's consult call is ignored. A drop on the main call is acted on only
            // when no conference, or respectively no transfer, has been started. Every other meta
            // code tears the call down.
            if (termEv.getMetaCode() == 133) {
               if (termEv.getCall().equals(observer.ciscoConsultCall)) {
                  if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                     TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(", Ignoring DROPPED event for consult call: ")
                     .append( ((CiscoCall)termEv.getCall()).getCallID() )
                     .append(", call merging.").flush();
                  }
                  // Returning inside synchronized releases the port lock; no state changes and no
                  // message is posted.
                  return;         // do not post the message
               }

               // While conferenceStart is set the drop is neither recorded nor reported, so
               // dropped_event stays false.
               if (!observer.conferenceStart) {
                  observer.termConnState = 5;
                  if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                     TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(", TerminalConnection to Terminal: ").append(term.getName())
                     .append(" is DROPPED, ").append( ((CiscoCall)termEv.getCall()).getCallID() )
                     .append(", call merging.").flush();
                  }
                  // abandoned() is reported before cleanUpCall(), and the other two teardown
                  // branches keep the same order.
                  observer.call.abandoned();
                  observer.cleanUpCall();
                  dropped_event = true;
               }
            } else if (termEv.getMetaCode() == 134) {
               if (termEv.getCall().equals(observer.ciscoConsultCall)) {
                  if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                     TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(", Ignoring DROPPED event for consult call: ")
                     .append( ((CiscoCall)termEv.getCall()).getCallID() )
                     .append(", call transferring.").flush();
                  }
                  return;               // do not post the message
               }

               // transferStart plays the same role here that conferenceStart plays for meta code
               // 133.
               if (!observer.transferStart) {
                  observer.termConnState = 5;
                  if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                     TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(", TerminalConnection to Terminal: ").append(term.getName())
                     .append(" is DROPPED, ").append( ((CiscoCall)termEv.getCall()).getCallID() )
                     .append(", call transferring.").flush();
                  }
                  observer.call.abandoned();
                  observer.cleanUpCall();
                  dropped_event = true;
               }
            } else {
               observer.termConnState = 5;
               if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                  TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(", TerminalConnection to Terminal: ").append(term.getName())
                  .append(" is DROPPED, ").append( ((CiscoCall)termEv.getCall()).getCallID() ).flush();
               }
               observer.call.abandoned();
               observer.cleanUpCall();
               dropped_event = true;
            }
            // A port already marked OUT_OF_SERVICE can get a drop before it recovers. If its
            // address has a first terminal in state 1, the port is set back to IDLE; with no
            // terminals nothing changes, and only ts[0] is examined.
            if ((dropped_event == true) && (observer.port.getState() == Channel.OUT_OF_SERVICE)) {

               Terminal[] ts = null;
               if (((ts = observer.port.address.getTerminals()) == null) || (ts.length == 0)) {
                  ; // do nothing
               } else {
                  CiscoTerminal ct = (CiscoTerminal) ts[0];
                  if (ct.getState() == 1) {
                     if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                        TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(", ").append(observer.port).append(" gets ")
                        .append("DROPPED_EV").append(" before recovered, set it back to IDLE").flush();
                     }
                     observer.port.state = Channel.IDLE;
                  }
               }
            }
         }

         // Posted outside the port lock and only after a teardown, so ignored consult-call drops
         // and drops during a conference or transfer produce no message.
         if (dropped_event == true) {
            observer.msgq.post(new WFExecutionExceptionMessage(new ContactInactiveException((Contact) observer.call,
                                                               observer.port, " Call dropped")));
         }
      } else if (callEv.getID() == 401) { // DTMF digit
         // Each digit is first posted to msgq and then, if a DTMF receiver is attached, injected
         // into it as a one-character string; an ApplicationException from the receiver is dropped
         // without logging.
         synchronized (observer.port) {
            char digit = ((MediaTermConnDtmfEv) callEv).getDtmfDigit();
            if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
               TAPIPortGroup.jtapiLog.debug().append(observer.getIDs()).append(" Digit received: ").append(digit).flush();
            }

            observer.msgq.post(new CallMessageDtmfDigit(observer.call, digit));

            try {
               if (observer.dtmfInReceiver != null) {
                  observer.dtmfInReceiver.injectDTMF(String.valueOf(digit));
               }
            } catch (ApplicationException e) {
               /* ignore */ ;
            }
         }
      }
   }
}
