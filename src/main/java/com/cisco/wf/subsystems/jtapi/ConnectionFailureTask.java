/*
 * Posts a failure message for a failed outbound connection event, mapping its call-control cause
 * to a reason code the same way as ConnectionEventTask.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.contact.Contact;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port;

import javax.telephony.callcontrol.events.CallCtlConnFailedEv;
import javax.telephony.events.CallEv;

class ConnectionFailureTask implements Runnable{
	private final CallEv callEv;
	private final Port.InCallObserverImpl observer;
	
	ConnectionFailureTask(Port.InCallObserverImpl observer, CallEv callEv){
		this.observer = observer;
		this.callEv = callEv;
	}

	public void run() {
        int reason = 7;
        // The event must be a CallCtlConnFailedEv; any other event makes this cast throw before
        // anything is posted.
        CallCtlConnFailedEv connFailedEv = (CallCtlConnFailedEv)callEv;
        int cause = connFailedEv.getCallControlCause();
        if (cause == 203) reason = 4;
        else if (cause == 103) reason = 6;            
        if (jtapiLog.isEnabled(LogLevels.DEBUG))
        {
            // The port lock is held only around the debug log, which reads destSnum.
            // NewDestinationTask writes destSnum under the same lock.
            synchronized (observer.port)
            {
                jtapiLog.debug(observer.getIDs()+ ", Connection to dest="+observer.destSnum+" for outbound call failed, callctl cause:"+cause+
                                ", reason="+Contact.Reason.toString(reason));
            }
        }
        // Posted on every run, whatever the cause, and outside the lock.
        observer.msgq.post(new CallMessageFailed(observer.call, reason));
	}
}
