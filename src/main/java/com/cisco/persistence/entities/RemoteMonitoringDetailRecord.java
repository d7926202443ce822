package com.cisco.persistence.entities;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * A remote monitoring session: who monitored which extension, for how long.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "RemoteMonitoringDetail")
public class RemoteMonitoringDetailRecord implements HistoricalRecord {
	/**
	 * Not part of the key; the key is sessionID, nodeID and sequenceNum.
	 */
	private String monitoredDN;
	private int profileID;
	/**
	 * Key field, together with nodeID and sequenceNum below.
	 */
	@Id private long sessionID;
	@Id private short nodeID;
	private int supervisorID;
	private int resourceID;
	private long monitoredSessionID;
	private int duration;
	@Id private int sequenceNum;
	private short monitorType;
	/**
	 * No setter: the start time stays the construction time unless the row is loaded.
	 */
	private Timestamp startDateTime = new Timestamp(System.currentTimeMillis());

	protected RemoteMonitoringDetailRecord() {
	}

	/**
	 * Takes every column but the start time, in the order they appear in the class.
	 */
	public RemoteMonitoringDetailRecord(String monitoredDN, int profileID, long sessionID, short nodeID,
			int supervisorID, int resourceID, long monitoredSessionID, int duration, int sequenceNum,
			short monitorType) {
		this.monitoredDN = monitoredDN;
		this.profileID = profileID;
		this.sessionID = sessionID;
		this.nodeID = nodeID;
		this.supervisorID = supervisorID;
		this.resourceID = resourceID;
		this.monitoredSessionID = monitoredSessionID;
		this.duration = duration;
		this.sequenceNum = sequenceNum;
		this.monitorType = monitorType;
	}
}
