package com.cisco.persistence.entities;

import javax.persistence.Entity;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * The time a contact spent in one queue and how it left it.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "ContactQueueDetail")
public class ContactQueueDetailRecord extends ContactRecord {
	/**
	 * Key comes from ContactRecord; with no setters, every queue value is fixed by the
	 * constructor.
	 */
	private int targetID;
	private byte targetType;
	private byte disposition;
	private short queueTime;
	private String targetName;
	private long queueOrder;
	private boolean metServiceLevel;

	protected ContactQueueDetailRecord() {
	}

	/**
	 * Takes the shared contact columns first, then the queue target, outcome and timing.
	 */
	public ContactQueueDetailRecord(long sessionID, short sessionSeqNum, short nodeID, int profileID,
			int applicationID, String applicationName, int targetID, byte targetType, byte disposition,
			short queueTime, String targetName, long queueOrder, boolean metServiceLevel) {
		super(sessionID, sessionSeqNum, nodeID, profileID, applicationID, applicationName);
		this.targetID = targetID;
		this.targetType = targetType;
		this.disposition = disposition;
		this.queueTime = queueTime;
		this.targetName = targetName;
		this.queueOrder = queueOrder;
		this.metServiceLevel = metServiceLevel;
	}
}
