/*
 * Passes DTMF digits injected through DTMFReceiver to the port's in-call observer. A
 * WFExecutionException is turned into a ChannelExecutionException tied to the port and its
 * contact.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.dialog.DTMFReceiver;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port.InCallObserverImpl;
import com.cisco.wfapi.WFExecutionException;

class PortDtmfReceiver implements DTMFReceiver {

  private final InCallObserverImpl inCallObserver;

  PortDtmfReceiver(InCallObserverImpl inCallObserver) {
    this.inCallObserver = inCallObserver;
  }

  public void injectDTMF(String digits) throws ApplicationException {

    try {
      inCallObserver.sendDtmfDigits(digits);
    } catch (ChannelExecutionException e) {
      throw e;
    } catch (WFExecutionException e) {
      // The new exception keeps the original message and sets the original as its cause.
      throw new ChannelExecutionException(
          inCallObserver.port.getContact(), inCallObserver.port,
          e.getMessage(), e);
    }
  }
}
