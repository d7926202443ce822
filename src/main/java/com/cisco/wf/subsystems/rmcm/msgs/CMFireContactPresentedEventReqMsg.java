/*
 * Carries a contact-presented event request that adds a contact id, a sequence number and a
 * redirect flag to what its event-request superclass already takes.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class CMFireContactPresentedEventReqMsg extends CMEventReqMsg {

	protected int contactId;
	protected int seqNum;
	protected boolean isRedirectFromWF;

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Construct a new Contact Manager event request message.
	 */
	public CMFireContactPresentedEventReqMsg(Contact contact, Object res, int mediaType, int contactId, int seqNum, boolean isRedirectFromWF, Date presentTime) {

		// The fixed message id 18 goes up with the contact, resource, media type and present time.
		// The three extra fields are stored only after the superclass is built.
		super(18, contact, res, mediaType, presentTime);
		this.contactId = contactId;
		this.seqNum = seqNum;
		this.isRedirectFromWF = isRedirectFromWF;
	}

	public int getContactId() {
		return contactId;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public boolean getIsRedirectFromWF() {
		return isRedirectFromWF;
	}


}
