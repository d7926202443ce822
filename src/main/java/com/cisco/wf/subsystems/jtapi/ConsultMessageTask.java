/*
 * Waits up to timeout on the original call's queue for a message of type 13 or 16, then posts any
 * message found to the consult queue passed in. When the message is an InterruptMessage, type 16
 * is also removed from the original queue before it is forwarded.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.log.LogLevels;
import com.cisco.util.msgq.Message;
import com.cisco.util.msgq.MsgQ;
import com.cisco.util.msgq.MsgQTimeoutException;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port.InCallObserverImpl.ConsultCallObserver;

class ConsultMessageTask implements Runnable{
	private final long timeout;
	private final MsgQ msg_q;
	private final ConsultCallObserver consultObserver;
	
	ConsultMessageTask(ConsultCallObserver consultObserver, long timeout, MsgQ msg_q){
		this.consultObserver = consultObserver;
		this.timeout = timeout;
		this.msg_q =msg_q;
	}
	public void run() {
        // Either of these two message types ends the wait.
        int[] msg_id = new int[2];
        msg_id[0] = 13;
        msg_id[1] = 16; 
        
        Message msg = null;
        try
        {
            // A timeout is swallowed, leaving msg null, so nothing is forwarded.
            msg = consultObserver.observer.msgq.peek(msg_id, timeout);
        }
        catch (MsgQTimeoutException e) {}
        if (msg instanceof InterruptMessage) //get rid of interrupt message
        {
            try
            {
                // Any failure of this removal is ignored, and the message is still forwarded
                // below.
                consultObserver.observer.msgq.removeType(16);
            } 
            catch (Exception e) {}
        }
        if (msg != null)
        {
            if (jtapiLog.isEnabled(LogLevels.DEBUG))
            {
                jtapiLog.debug(consultObserver.observer.getIDs()+", ConsultCallObserver():Received msg from original call "+msg.getDescription());
            }
            // The target is the queue given to the constructor, not one looked up from
            // consultObserver.
            msg_q.post(msg);
        }	
	}
}
