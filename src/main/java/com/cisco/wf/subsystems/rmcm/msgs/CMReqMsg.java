package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

/**
 * The abstract base for all request messages that apply to a contact and are
 * forwarded from Contact Manager to Resource Manager.
 * 
 */
public abstract class CMReqMsg extends CMMsg {

	///////////////////////////////////////////////////////////////////////////

	/**
	 * ESD Id for the device profile's (re)source.
	 */
	protected int ESDid;

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Construct the base Contact Manager request message.
	 */
	public CMReqMsg(int id, Contact contact, int ESDid) {

		// The message id goes to the base class and the contact is stored there too. Only the ESD
		// id is kept at this level.
		super(id, contact);
		this.ESDid = ESDid;
	}

	/**
	 * Retrieve the ESDid of the target AD.
	 * 
	 * @return Int ESD identifier for the AD.
	 */
	public int getESDid() {

		return ESDid;
	}
}
