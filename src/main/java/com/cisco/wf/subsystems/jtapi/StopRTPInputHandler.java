/*
 * Holding the port lock, tells the observer's RTP controller to stop its source; when no
 * controller is attached nothing happens. Any exception is logged as RTP_CONTROLLER_FAIL rather
 * than thrown, and unlike the started handlers no message is posted.
 */
package com.cisco.wf.subsystems.jtapi;

final class StopRTPInputHandler implements Runnable {

   /* ****************************************
    * Stops the RTP source
    **************************************** */

   private final TAPIPortGroup.Port.InCallObserverImpl observer;

   StopRTPInputHandler(TAPIPortGroup.Port.InCallObserverImpl observer) {
      this.observer = observer;
   }

   public void run() {
      synchronized (observer.port) {
         try {
            if (observer.rtpController != null) {
               observer.rtpController.stopSource();
            }
         } catch (Exception e) {
            TAPIPortGroup.jtapiLog.log("RTP_CONTROLLER_FAIL", new Object[] {
               observer.dialogChannel.getClass(),
               new Integer(observer.call.getId()),
               observer.call.getImplId(),
               observer.call.getContactClass(),
               observer.call.getType(),
               "Could not stop source. Error ",
               e
            });
         }

      }
   }
}
