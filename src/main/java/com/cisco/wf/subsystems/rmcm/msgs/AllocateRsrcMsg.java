package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

/**
 * Request of the contact manager: the contact is queued to the ESD (CSQ) and needs a resource.
 */
public class AllocateRsrcMsg extends CMReqMsg {

	/**
	 * ESDid is the CSQ the contact is queued to.
	 */
	public AllocateRsrcMsg(Contact contact, int ESDid) {
		super(RsrcMgrMsgConsts.MSG_ALLOCATE_RSRC, contact, ESDid);
	}
}
