/*
 * Handles the start of RTP output and, under the port lock, builds an OutProp from the event's
 * remote address and port, payload, packet size, precedence, silence suppression, frames per
 * packet and bit rate. It stores the OutProp on the observer, gives it to the RTP controller as
 * its destination, and then posts MediaMessageRTPOutputStarted.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.jtapi.extensions.CiscoRTPOutputProperties;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;

import javax.telephony.events.TermEv;

/** ****************************************
 * Handler for CiscoRTPOutputStartedEv.
 **************************************** */
final class OutputRTPStartedHandler implements Runnable {

   private final TAPIPortGroup.Port.InCallObserverImpl observer;

   private final TermEv termEv;

   OutputRTPStartedHandler(TAPIPortGroup.Port.InCallObserverImpl observer, TermEv termEv) {
      this.observer = observer;
      this.termEv = termEv;
   }

   public void run() {
      synchronized (observer.port) {
         CiscoRTPOutputProperties rtpOut = ((CiscoRTPOutputStartedEv) termEv).getRTPOutputProperties();

         // observer.outProp is replaced only when both the properties and a controller are
         // present; otherwise the earlier value stays and only the message is posted.
         if ((rtpOut != null) && (observer.rtpController != null)) {
            observer.outProp = new OutProp();
            observer.outProp.setPort(rtpOut.getRemotePort());
            observer.outProp.setPayload(rtpOut.getPayloadType());
            observer.outProp.setAddress(rtpOut.getRemoteAddress());
            observer.outProp.setSize(rtpOut.getPacketSize());
            observer.outProp.setPrecedenceValue(rtpOut.getPrecedenceValue());
            observer.outProp.setSilenceSuppression(rtpOut.getSilenceSuppression());
            observer.outProp.setMaxFramesPerPacket(rtpOut.getMaxFramesPerPacket());
            observer.outProp.setBitRate(rtpOut.getBitRate());

            // A failure in setDestination is logged as RTP_CONTROLLER_FAIL; outProp has already
            // been stored by then, so the observer keeps the new settings even though the
            // controller did not accept them.
            try {
               observer.rtpController.setDestination(observer.outProp);

            } catch (Exception e) {
               TAPIPortGroup.jtapiLog.log("RTP_CONTROLLER_FAIL", new Object[] {
                  observer.dialogChannel.getClass(),
                  new Integer(observer.call.getId()),
                  observer.call.getImplId(),
                  observer.call.getContactClass(),
                  observer.call.getType(),
                  "Could not set destination. Error ",
                  e
               });
            }
         }
      }
      observer.msgq.post(new MediaMessageRTPOutputStarted());
   }
}
