/*
 * On a terminal-connection dropped event (117) from the consult call, posts a dropped message with
 * a null call to the consult observer's own queue. Other events are ignored.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port.InCallObserverImpl.ConsultCallObserver;

import javax.telephony.events.CallEv;
import javax.telephony.events.TermConnEv;

class ConsultDropTask implements Runnable{
	private final CallEv callEv;
	private final ConsultCallObserver consultObserver;
	
	ConsultDropTask(ConsultCallObserver consultObserver, CallEv callEv) {
		this.consultObserver = consultObserver;
		this.callEv = callEv;
	}

	public void run() {
		if (callEv.getID() == 117)
        {
            // The debug line casts the event to TermConnEv and reads the first address of the
            // dropped terminal.
            if (jtapiLog.isEnabled(LogLevels.DEBUG))
            {
                jtapiLog.debug().append(consultObserver.observer.getIDs())
                .append(", ConsultCallObserver DROPPED, term=")
                .append(((TermConnEv)callEv).getTerminalConnection().getTerminal().getAddresses()[0].getName()).flush();
            }
            //anytime we get TermConnDroppedEv on this observer, we interpret it as the consult call being dropped
            //so no other logic is necessary
            consultObserver.msg_q.post(new CallMessageDropped(null));
        }		
	}
}
