package com.cisco.persistence.entities;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * One leg of a contact, from its start to its end.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "ContactCallDetail")
public class ContactCallDetailRecord extends ContactRecord {
	/**
	 * Defaults to construction time, so until setEndDateTime is called start and end fall within
	 * the same moment.
	 */
	private Timestamp endDateTime = new Timestamp(System.currentTimeMillis());

	protected ContactCallDetailRecord() {
	}

	/**
	 * Key and start time come from ContactRecord.
	 */
	public ContactCallDetailRecord(long sessionID, short sessionSeqNum, short nodeID, int profileID,
			int applicationID, String applicationName) {
		super(sessionID, sessionSeqNum, nodeID, profileID, applicationID, applicationName);
	}

	public void setEndDateTime(Timestamp endDateTime) {
		this.endDateTime = endDateTime;
	}
}
