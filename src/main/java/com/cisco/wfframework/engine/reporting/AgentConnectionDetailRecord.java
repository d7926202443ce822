/*
 * Holds one AgentConnectionDetail row as public fields with defaults, for the RecordWriter path;
 * convertTimeToGMT does nothing and getStatement returns an empty string.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.HistoricalRecord;

import java.math.BigDecimal;
import java.sql.Timestamp;

class AgentConnectionDetailRecord implements HistoricalRecord
{
	public BigDecimal sessionID;
	public AgentConnectionDetailRecord(long sid)
	{
		this.sessionID = new BigDecimal(sid);
	}
	
	public void convertTimeToGMT() {}
	
	public short     sessionSeqNum = 0        ;
	private int      contactID     = 1        ;
	public int      profileID     = 1        ;
	public int      resourceID    = 1        ;
	/**
	 * Field initializers run before the constructor body, and the two timestamps read the clock
	 * separately, so they can differ by a millisecond.
	 */
	public Timestamp startDateTime = new Timestamp( (System.currentTimeMillis()) );
	public Timestamp endDateTime   = new Timestamp( (System.currentTimeMillis()) );
	public short     gmtOffset      = 400 ;
	public short     ringTime       = 0        ;
	public short     talkTime       = 0        ;
	public short     holdTime       = 0        ;
	public short     workTime       = 0        ;

	public String getStatement()
	{
		return "";	
	}
}
