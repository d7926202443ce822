package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.util.msgq.Message;

/**
 * A message to the resource manager about one resource (agent), named by its resource id; the
 * message id is one of {@link RsrcMgrMsgConsts} (e.g. MSG_AD_LOGON, MSG_AD_AVAILABLE).
 */
public class RsrcMgrMsg extends Message {

	protected String resID;

	public RsrcMgrMsg(int msgId, String resID) {
		super(msgId);
		this.resID = resID;
	}

	public String getResID() {
		return resID;
	}

	/**
	 * Appends the resource id, so log lines name the agent the message is about.
	 */
	public String getDescription() {
		return super.getDescription() + " Resource:" + resID;
	}
}
