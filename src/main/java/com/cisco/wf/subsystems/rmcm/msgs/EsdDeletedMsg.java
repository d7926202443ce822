package com.cisco.wf.subsystems.rmcm.msgs;

/**
 * The ESD (CSQ) was deleted from the directory.
 */
public class EsdDeletedMsg extends EsdMsg {

	/**
	 * Carries only the id of the deleted ESD, no data.
	 */
	public EsdDeletedMsg(int id) {
		super(RsrcMgrMsgConsts.MSG_ESD_DELETED, id);
	}
}
