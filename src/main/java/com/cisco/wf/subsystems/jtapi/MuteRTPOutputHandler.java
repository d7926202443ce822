/*
 * Holding the port lock, asks the observer's RTP controller to mute its destination and does
 * nothing when no controller is attached. Any exception is logged as RTP_CONTROLLER_FAIL with the
 * call's id, impl id, contact class and type instead of propagating, and no message is posted.
 */
package com.cisco.wf.subsystems.jtapi;

/** ****************************************
 * Mutes the RTP destination.
 **************************************** */
final class MuteRTPOutputHandler implements Runnable {

   private final TAPIPortGroup.Port.InCallObserverImpl observer;

   MuteRTPOutputHandler(TAPIPortGroup.Port.InCallObserverImpl observer) {
      this.observer = observer;
   }

   public void run() {
      synchronized (observer.port) {
         try {
            if (observer.rtpController != null) {
               observer.rtpController.muteDestination();
            }
         } catch (Exception e) {
            TAPIPortGroup.jtapiLog.log("RTP_CONTROLLER_FAIL", new Object[] {
               observer.dialogChannel.getClass(),
               new Integer(observer.call.getId()),
               observer.call.getImplId(),
               observer.call.getContactClass(),
               observer.call.getType(),
               "Could not mute destination. Error ",
               e
            });
         }
      }
   }
}
