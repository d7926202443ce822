package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * A contact connected to a resource, kept in the resource's statistics.
 */
public class ContactConnected implements Serializable {
	/**
	 * Final, so a ContactConnected never changes its contact after construction.
	 */
	private final int contactId;

	public ContactConnected(int contactId) {
		this.contactId = contactId;
	}

	public int getContactId() {
		return contactId;
	}
}
