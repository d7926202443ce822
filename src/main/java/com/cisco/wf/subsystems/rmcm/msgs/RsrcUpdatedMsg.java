package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.subsystems.rmcm.RemoteRsrcMgrImpl;

/**
 * The resource's data changed in the directory; the handler releases the waiting remote call.
 */
public class RsrcUpdatedMsg extends RsrcMgrMsg {

	private final AgentData agentData;
	private final RemoteRsrcMgrImpl remote;

	/**
	 * remote is the object of the waiting remote call; the handler uses it to release that call
	 * after applying agentData.
	 */
	public RsrcUpdatedMsg(String resID, AgentData agentData, RemoteRsrcMgrImpl remote) {
		super(RsrcMgrMsgConsts.MSG_RSRC_UPDATED, resID);
		this.agentData = agentData;
		this.remote = remote;
	}

	public AgentData getAgentData() {
		return agentData;
	}

	public RemoteRsrcMgrImpl getRemote() {
		return remote;
	}
}
