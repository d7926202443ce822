package com.cisco.persistence.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Key of an agent connection: the contact leg, the agent's resource, the queue it came from and
 * the time the connection started.
 */
@Embeddable
public class AgentConnectionDetailPK implements Serializable {
	/**
	 * Package-visible so the record's constructor can fill the key directly.
	 */
	long sessionID;
	short sessionSeqNum;
	short nodeID;
	int resourceID;
	/**
	 * Left at 0 unless set through the record's key.
	 */
	private short qIndex;
	@Temporal(TemporalType.TIMESTAMP)
	private Date startDateTime = new Date();

	public void setQIndex(short qIndex) {
		this.qIndex = qIndex;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public boolean equals(Object o) {
		if (!(o instanceof AgentConnectionDetailPK))
			return false;
		AgentConnectionDetailPK k = (AgentConnectionDetailPK) o;
		return sessionID == k.sessionID && sessionSeqNum == k.sessionSeqNum && nodeID == k.nodeID
				&& resourceID == k.resourceID && qIndex == k.qIndex && startDateTime.equals(k.startDateTime);
	}

	public int hashCode() {
		// Leaves out nodeID and qIndex; keys equal under equals still hash alike, since every
		// hashed field is also compared.
		return (int) sessionID ^ sessionSeqNum ^ resourceID ^ startDateTime.hashCode();
	}
}
