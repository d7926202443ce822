package com.cisco.persistence.entities;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * A supervisor's monitoring of a resource during a contact leg.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "MonitoredResourceDetail")
public class MonitoredResourceDetailRecord implements HistoricalRecord {
	/**
	 * Key is resource, session, monitor session and node together.
	 */
	@Id private int resourceID;
	@Id private long sessionID;
	@Id private long monitorSessionID;
	@Id private short nodeID;
	private int profileID;
	private String supervisorDN;
	private int supervisorID;
	private int duration;
	private short monitorType;
	/**
	 * No setter: the start time stays the construction time unless the row is loaded.
	 */
	private Timestamp startDateTime = new Timestamp(System.currentTimeMillis());

	protected MonitoredResourceDetailRecord() {
	}

	/**
	 * Takes every column but the start time.
	 */
	public MonitoredResourceDetailRecord(int resourceID, long sessionID, long monitorSessionID, short nodeID,
			int profileID, String supervisorDN, int supervisorID, int duration, short monitorType) {
		this.resourceID = resourceID;
		this.sessionID = sessionID;
		this.monitorSessionID = monitorSessionID;
		this.nodeID = nodeID;
		this.profileID = profileID;
		this.supervisorDN = supervisorDN;
		this.supervisorID = supervisorID;
		this.duration = duration;
		this.monitorType = monitorType;
	}
}
