package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;

import java.util.Hashtable;

import unnamed.MIVR_SS_CM;

/**
 * The contact manager: its log and the resource (endpoint) each contact is associated with.
 */
public class ContactMgr implements Mnemonics {
	/** What CallContact.stopMonitor returns when monitoring could not be stopped. */
	public static final int STOP_MONITOR_REQ_ERROR = -1;

	/**
	 * Created when the class loads, so instance() never returns null.
	 */
	private static final ContactMgr INSTANCE = new ContactMgr();

	private final Log cmLog = Log.getLog(new MIVR_SS_CM());
	/** Contact id string to its resource. */
	private final Hashtable contactResources = new Hashtable();

	public static ContactMgr instance() {
		return INSTANCE;
	}

	public Log getLogObject() {
		return cmLog;
	}

	public String getModuleInfo() {
		return "ContactMgr";
	}

	public Object getResourceFromContact(String contactId) {
		return contactResources.get(contactId);
	}

	/**
	 * A later put for the same contact id replaces the earlier resource. Hashtable rejects null,
	 * so a null id or resource throws NullPointerException.
	 */
	public void addResourceToContact(String contactId, Object resource) {
		contactResources.put(contactId, resource);
	}

	/**
	 * Removing an id that is not present does nothing.
	 */
	public void removeContactResourceTuple(String contactId) {
		contactResources.remove(contactId);
	}
}
