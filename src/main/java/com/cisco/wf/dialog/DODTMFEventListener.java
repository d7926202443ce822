/*
 * Callback that receives a string of DTMF digits, which DtmfBuffer queues one character at a time.
 */
package com.cisco.wf.dialog;

public interface DODTMFEventListener {
	void handleDTMFEvent(String digits);
}
