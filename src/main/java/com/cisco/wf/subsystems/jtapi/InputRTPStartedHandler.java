/*
 * Handles the start of RTP input. Under the port lock it copies the event's local address and
 * port, payload, packet size, bit rate and echo-cancellation setting into an InProp and gives it
 * to the observer's RTP controller as its source. It then posts MediaMessageRTPInputStarted;
 * controller errors are logged as RTP_CONTROLLER_FAIL and not rethrown.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.jtapi.extensions.CiscoRTPInputProperties;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;

import javax.telephony.events.TermEv;

/** ****************************************
 * Handler for CiscoRTPInputStartedEv
 **************************************** */
final class InputRTPStartedHandler implements Runnable {

   private final TAPIPortGroup.Port.InCallObserverImpl observer;

   private final TermEv termEv;

   InputRTPStartedHandler(TAPIPortGroup.Port.InCallObserverImpl observer, TermEv termEv) {
      this.observer = observer;
      this.termEv = termEv;
   }

   public void run() {
      synchronized (observer.port) {
         CiscoRTPInputProperties inputProperties = ((CiscoRTPInputStartedEv) termEv).getRTPInputProperties();
         // Nothing is configured when the event carries no properties or no controller is
         // attached, but the started message is still posted.
         if ((inputProperties != null) && (observer.rtpController != null)) {
            InProp inProp = new InProp();
            inProp.setAddress(inputProperties.getLocalAddress());
            inProp.setBitRate(inputProperties.getBitRate());
            inProp.setPort(inputProperties.getLocalPort());
            inProp.setPayload(inputProperties.getPayloadType());
            inProp.setSize(inputProperties.getPacketSize());
            inProp.setEchoCancellation(inputProperties.getEchoCancellation());
            try {
               observer.rtpController.setSource(inProp);
            } catch (Exception e) {
               TAPIPortGroup.jtapiLog.log("RTP_CONTROLLER_FAIL", new Object[] {
                  observer.dialogChannel.getClass(),
                  new Integer(observer.call.getId()),
                  observer.call.getImplId(),
                  observer.call.getContactClass(),
                  observer.call.getType(),
                  "Could not set source. Error ",
                  e
               });
            }
         }
         // A connection still holding the held value 6 is moved back to 4, the value used for
         // active connections, so the restart of input media ends the held state.
         if (observer.termConnState == 6) {
            observer.termConnState = 4;
         }
      }
      // Posted after the lock is released, in every case.
      observer.msgq.post(new MediaMessageRTPInputStarted());
   }

}
