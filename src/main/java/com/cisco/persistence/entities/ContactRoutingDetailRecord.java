package com.cisco.persistence.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * The routing of a contact to the queues that served it.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "ContactRoutingDetail")
public class ContactRoutingDetailRecord extends ContactRecord {

	/**
	 * Adds no columns; it holds only the shared contact columns and key.
	 */
	protected ContactRoutingDetailRecord() {
	}

	/**
	 * The start time is left at its construction-time default.
	 */
	public ContactRoutingDetailRecord(long sessionID, short sessionSeqNum, short nodeID, int profileID,
			int applicationID, String applicationName) {
		super(sessionID, sessionSeqNum, nodeID, profileID, applicationID, applicationName);
	}
}
