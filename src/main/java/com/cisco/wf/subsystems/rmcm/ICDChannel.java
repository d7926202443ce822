package com.cisco.wf.subsystems.rmcm;

import com.cisco.channel.Channel;

/**
 * The channel an application contact holds while it is handled by the ICD: it leads from the
 * application contact to the RM contact and to the call controller of the contact.
 */
public class ICDChannel extends Channel {
	private final Contact icdContact;
	private final com.cisco.call.CallContact.Controller controller;

	/**
	 * The controller is the call package's CallContact.Controller, not this package's CallContact.
	 */
	public ICDChannel(Contact icdContact, com.cisco.call.CallContact.Controller controller) {
		this.icdContact = icdContact;
		this.controller = controller;
	}

	public Contact getICDContact() {
		return icdContact;
	}

	public com.cisco.call.CallContact.Controller getController() {
		return controller;
	}
}
