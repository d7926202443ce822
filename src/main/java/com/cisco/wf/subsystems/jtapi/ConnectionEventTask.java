/*
 * Turns one connection event into a message on the observer's queue. Event 104 is logged as
 * alerting and posts a ringing message. Event 206 is logged as remote established and posts an
 * active message. Event 207 is a failed connection and posts a failure with a reason code. Any
 * other ID is ignored. No lock is taken here.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.contact.Contact;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port;

import javax.telephony.Connection;
import javax.telephony.callcontrol.events.CallCtlConnFailedEv;
import javax.telephony.events.CallEv;

class ConnectionEventTask implements Runnable {
	private final CallEv callEv;
	/**
	 * Used only in the debug output.
	 */
	private final Connection conn;
	private final Port.InCallObserverImpl observer;

	ConnectionEventTask(Port.InCallObserverImpl observer, CallEv callEv,
			Connection conn) {
		this.observer = observer;
		this.callEv = callEv;
		this.conn = conn;
	}

	public void run() {
		if (callEv.getID() == 104) {
			if (jtapiLog.isEnabled(LogLevels.DEBUG)){
				jtapiLog.debug().append(observer.getIDs()).append(
				", ConnAlertingEv, dest=").append(observer.destSnum).append(
				", ").append(conn).flush();
			}
			observer.msgq.post(new CallMessageRinging(observer.call));
		} else if (callEv.getID() == 206) {
			if (jtapiLog.isEnabled(LogLevels.DEBUG)){
				jtapiLog.debug().append(observer.getIDs()).append(
						", Remote CallCtlConnEstablishedEv, dest=").append(
						observer.destSnum).append(", ").append(conn).flush();
			}
			observer.msgq.post(new CallMessageActive(observer.call));
		} else if (callEv.getID() == 207) {
			// The reason defaults to 7: cause 203 gives 4, cause 103 gives 6, and any other cause
			// keeps 7. For example, cause 203 posts CallMessageFailed with reason 4.
			int reason = 7;
			CallCtlConnFailedEv connFailedEv = (CallCtlConnFailedEv) callEv;
			int cause = connFailedEv.getCallControlCause();
			if (cause == 203) {
				reason = 4;
			} else if (cause == 103) {
				reason = 6;
			}
			if (jtapiLog.isEnabled(LogLevels.DEBUG)){
				jtapiLog.debug().append(observer.getIDs()).append(
				", CallCtlConnFailed, dest=").append(observer.destSnum).append(
				", callctl cause:").append(cause).append(", reason=").append(
						Contact.Reason.toString(reason)).append(", ").append(
						conn).flush();
			}
			observer.msgq.post(new CallMessageFailed(observer.call, reason));
		}
	}
}
