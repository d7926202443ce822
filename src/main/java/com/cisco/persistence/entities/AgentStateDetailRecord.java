package com.cisco.persistence.entities;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * A change of an agent's state.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "AgentStateDetail")
public class AgentStateDetailRecord implements HistoricalRecord {
	/**
	 * Key is agent, event time and event type together.
	 */
	@Id private int agentID;
	@Id private Timestamp eventDateTime;
	@Id private byte eventType;
	private short reasonCode;
	private short gmtOffset;
	private int profileID;

	protected AgentStateDetailRecord() {
	}

	/**
	 * Note the argument order: reasonCode comes before eventType, unlike the field order.
	 */
	public AgentStateDetailRecord(int agentID, Timestamp eventDateTime, short reasonCode, byte eventType,
			short gmtOffset, int profileID) {
		this.agentID = agentID;
		this.eventDateTime = eventDateTime;
		this.reasonCode = reasonCode;
		this.eventType = eventType;
		this.gmtOffset = gmtOffset;
		this.profileID = profileID;
	}

	public void setGmtOffset(short gmtOffset) {
		this.gmtOffset = gmtOffset;
	}
}
