package com.cisco.wf.subsystems.rmcm;

/**
 * The RM contact of a call: the id the ICD gave it (number and string form) and the application
 * contact it stands for.
 */
public class CallContact extends Contact {
	private final int icdContactId;
	private final String icdContactIdStr;
	private final long sessionId;
	private com.cisco.contact.Contact appContact;
	private ICDContactAdapter icdContactAdapter;

	public CallContact(int icdContactId, String icdContactIdStr, long sessionId) {
		this.icdContactId = icdContactId;
		this.icdContactIdStr = icdContactIdStr;
		this.sessionId = sessionId;
	}

	public int getId() {
		return icdContactId;
	}

	public int getContactId() {
		return icdContactId;
	}

	public int getICDContactID() {
		return icdContactId;
	}

	public String getICDContactIDStr() {
		return icdContactIdStr;
	}

	public com.cisco.contact.Contact getAppContact() {
		return appContact;
	}

	public void setAppContact(com.cisco.contact.Contact appContact) {
		this.appContact = appContact;
	}

	public long getSessionId() {
		return sessionId;
	}

	public int getSeqNum() {
		return 0;
	}

	public ICDContactAdapter getICDContactAdapter() {
		return icdContactAdapter;
	}

	public void setICDContactAdapter(ICDContactAdapter icdContactAdapter) {
		this.icdContactAdapter = icdContactAdapter;
	}
}
