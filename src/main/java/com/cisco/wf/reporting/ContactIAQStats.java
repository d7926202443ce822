package com.cisco.wf.reporting;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Real-time statistics of one contact: when it came, whether a resource handled it, and the ESDs
 * (CSQs) it was queued to.
 */
public class ContactIAQStats implements Serializable {
	private final int contactId;
	private final long timeCreated;
	private boolean isHandled;
	/** ESD id (Integer) to EsdContacted. */
	private final Hashtable contactedEsds = new Hashtable();

	public ContactIAQStats(int contactId, long timeCreated) {
		this.contactId = contactId;
		this.timeCreated = timeCreated;
	}

	public int getContactId() {
		return contactId;
	}

	public long getTimeCreated() {
		return timeCreated;
	}

	public boolean getIsHandled() {
		return isHandled;
	}

	public void setIsHandled(boolean isHandled) {
		this.isHandled = isHandled;
	}

	public EsdContacted getContactedEsd(int esdId) {
		return (EsdContacted) contactedEsds.get(new Integer(esdId));
	}

	public void addContactedEsd(EsdContacted ec) {
		contactedEsds.put(new Integer(ec.getEsdId()), ec);
	}
}
