package com.cisco.wf.subsystems.rmcm;

/**
 * The RM contact of a call: the id the ICD gave it (number and string form) and the application
 * contact it stands for.
 */
public class CallContact extends Contact {
	/**
	 * The same id is returned by getId, getContactId and getICDContactID.
	 */
	private final int icdContactId;
	private final String icdContactIdStr;
	private final long sessionId;
	/**
	 * Null until setAppContact is called.
	 */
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

	/**
	 * Always 0 for a call contact.
	 */
	public int getSeqNum() {
		return 0;
	}

	public ICDContactAdapter getICDContactAdapter() {
		return icdContactAdapter;
	}

	public void setICDContactAdapter(ICDContactAdapter icdContactAdapter) {
		this.icdContactAdapter = icdContactAdapter;
	}

	/**
	 * Asks the VoIP Monitor subsystem (a CORBA object) to stop the monitoring this contact (a
	 * supervisor's call) takes part in. No folder holds that subsystem, so its object is never
	 * available: the resource manager logs so and the request fails.
	 *
	 * @return ContactMgr.STOP_MONITOR_REQ_ERROR
	 */
	public int stopMonitor() {
		// instance() is null while the resource manager is not running. In that case nothing is
		// logged, but the error is still returned.
		RsrcMgr rm = RsrcMgr.instance();
		if (rm != null) {
			rm.getLogObject().log("VOIP_MONITOR_SERVER_OBJ_UNAVAILABLE", new Object[] {rm.getModuleInfo(), "stopMonitor"});
		}
		return ContactMgr.STOP_MONITOR_REQ_ERROR;
	}
}
