package com.cisco.persistence.entities;

import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * The time an agent spent on a contact leg: ringing, talking, on hold and in work.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "AgentConnectionDetail")
public class AgentConnectionDetailRecord implements HistoricalRecord {
	/**
	 * Created with the record, so the key is never null; queue index and start time are set
	 * through getAgentConnectionDetailPK().
	 */
	@EmbeddedId
	private AgentConnectionDetailPK agentConnectionDetailPK = new AgentConnectionDetailPK();
	private int profileID;
	private String agentDN;
	private Timestamp endDateTime;
	/**
	 * The four times are shorts, so each holds at most 32767.
	 */
	private short ringTime;
	private short talkTime;
	private short holdTime;
	private short workTime;
	private String callWrapupData;
	private short callResult;
	private int dialingListID;

	protected AgentConnectionDetailRecord() {
	}

	/**
	 * Fills the key's session, sequence, node and resource; queue index and start time keep their
	 * defaults until set on the key.
	 */
	public AgentConnectionDetailRecord(long sessionID, short sessionSeqNum, short nodeID, int resourceID,
			int profileID, int dialingListID, String agentDN) {
		agentConnectionDetailPK.sessionID = sessionID;
		agentConnectionDetailPK.sessionSeqNum = sessionSeqNum;
		agentConnectionDetailPK.nodeID = nodeID;
		agentConnectionDetailPK.resourceID = resourceID;
		this.profileID = profileID;
		this.dialingListID = dialingListID;
		this.agentDN = agentDN;
	}

	/**
	 * Returns the key held by the record, so changes made to it change this record's key.
	 */
	public AgentConnectionDetailPK getAgentConnectionDetailPK() {
		return agentConnectionDetailPK;
	}

	public void setEndDateTime(Timestamp endDateTime) {
		this.endDateTime = endDateTime;
	}

	public void setRingTime(short ringTime) {
		this.ringTime = ringTime;
	}

	public void setTalkTime(short talkTime) {
		this.talkTime = talkTime;
	}

	public void setHoldTime(short holdTime) {
		this.holdTime = holdTime;
	}

	public void setWorkTime(short workTime) {
		this.workTime = workTime;
	}

	public void setCallWrapupData(String callWrapupData) {
		this.callWrapupData = callWrapupData;
	}

	public void setCallResult(short callResult) {
		this.callResult = callResult;
	}

	public void setDialingListID(int dialingListID) {
		this.dialingListID = dialingListID;
	}
}
