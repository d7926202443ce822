package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.util.msgq.Message;
import com.cisco.wf.subsystems.rmcm.Contact;

/**
 * The abstract base for all messages that apply to a session.
 * 
 */
public abstract class CMMsg extends Message {

	///////////////////////////////////////////////////////////////////////////

	/**
	 * The contact to which this message applies.
	 */
	protected Contact contact;

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Construct the base CM message.
	 */
	public CMMsg(int id, Contact contact) {

		super(id);
		this.contact = contact;
	}

	/**
	 * Retrieve the contact to which this message applies.
	 * 
	 * @return Contact.
	 */
	public Contact getContact() {

		return contact;
	}
	
	
	/**
	 * Dereferences contact, so this throws if the message was built with a null contact. Only
	 * describe messages that have a contact.
	 */
	public String getDescription() {
		return this.getClass().toString() + " Contact" + contact.getContactId();
		}
}
