package com.cisco.persistence.entities;

import java.sql.Timestamp;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Columns shared by the contact tables: a contact leg is keyed by session, sequence number and
 * node, and names the profile and application that handled it.
 */
@MappedSuperclass
public abstract class ContactRecord implements HistoricalRecord {
	/**
	 * The three ids together form the key of every contact table.
	 */
	@Id protected long sessionID;
	@Id protected short sessionSeqNum;
	@Id protected short nodeID;
	protected int profileID;
	protected int applicationID;
	protected String applicationName;
	/**
	 * Defaults to construction time; setStartDateTime replaces it.
	 */
	protected Timestamp startDateTime = new Timestamp(System.currentTimeMillis());

	/**
	 * No-argument constructor for the persistence provider.
	 */
	protected ContactRecord() {
	}

	protected ContactRecord(long sessionID, short sessionSeqNum, short nodeID, int profileID,
			int applicationID, String applicationName) {
		this.sessionID = sessionID;
		this.sessionSeqNum = sessionSeqNum;
		this.nodeID = nodeID;
		this.profileID = profileID;
		this.applicationID = applicationID;
		this.applicationName = applicationName;
	}

	public void setStartDateTime(Timestamp startDateTime) {
		this.startDateTime = startDateTime;
	}
}
