package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;

/**
 * Holds one contact's id, class, Contact object, call control object and whether its connection is
 * confirmed.
 */
public class ContactInfo implements LogLevels, LogRealTimeFailures, Mnemonics {
	private boolean isConnected;
	private int contactClass;
	private String contactId = null;
	private Contact contactObj = null;
	private Object callControlImplObj = null;

	/**
	 * Creates a Contact Info object
	 * @param String
	 * @param int
	 * @param Contact
	 * @param Object
	 * @param boolean
	 */
	public ContactInfo(String contactId, int contactClass, Contact contactObj,
			Object callControlImplObj,boolean isConnectionConf) {
			this.contactClass = contactClass;
			this.contactId = contactId;
			this.contactObj = contactObj;
			// The connected flag starts from the connection-confirmed argument given at creation.
			this.isConnected = isConnectionConf;
			this.callControlImplObj = callControlImplObj;
	}

	/**
	 * Returns the Contact Class
	 * @return int
	 */
	public int getContactClass() {
		return contactClass;
	}
	
	/**
	 * Sets the Contact Class
	 * @param int
	 */
	public void setContactClass(int contactClass) {
		this.contactClass = contactClass;
	}
	
	/**
	 * Returns the Contact Id
	 * @return String
	 */
	public String getContactId() {
		return contactId;
	}
	
	/**
	 * Returns the Contact Object
	 * @return Contact
	 */
	public Contact getContactObj() {
		return contactObj;
	}
	
	public void setContactObj(Contact contactObj) {
		this.contactObj = contactObj;
	}

	/**
	 * Returns the connected Status
	 * @return boolean
	 */
	public boolean getIsConnected() {
		return isConnected;
	}
	
	/**
	 * Set the connected Status
	 * @param boolean
	 */
	public void setIsConnected(boolean conn) {

		// The XDEBUG guard keeps contactObj from being read unless tracing is on; with tracing on,
		// a null contactObj throws NullPointerException.
		if (ContactMgr.instance().getLogObject().isEnabled(LogLevels.XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("ContactInfo ");
			traceStr.append(contactObj.getICDContactID()).append(" [")
					.append(contactObj.getICDContactIDStr())
					.append("] .setIsConnected(").append(conn).append(")");
			ContactMgr.instance().getLogObject().debug(LogLevels.XDEBUG,
					traceStr.toString());
		} 


		this.isConnected = conn;
	}
	
	/**
	 * Returns the CallImpl Object
	 * @return Object
	 */
	public Object getCallControlImplObj() {
		return callControlImplObj;
	}
	
	/**
	 * Set the CallImpl Object
	 * @param Object
	 */
	public void setCallControlImplObj(Object obj) {
		this.callControlImplObj = obj;
	}
	
	/**
	 * Returns a string representation 
	 */
	public String toString() {

		StringBuffer strBuf = new StringBuffer();
		// This needs a non-null contactObj and app contact, or it throws NullPointerException; the
		// dummy contact's app contact is null, so it throws for a dummy.
		strBuf.append("Contact ID:").append(contactObj.getICDContactID()).append(" [")
		.append(contactObj.getICDContactIDStr()).append("] Contact Class:").append(RIMgr.getContactClass(contactClass))
		.append(" App Contact Id:").append(
				contactObj.getAppContact().getId());
		return strBuf.toString();
	}
}
