/*
 * Holds one ContactRoutingDetail row as public fields. Only sessionID comes from the constructor,
 * converted exactly from the given long by BigDecimal; convertTimeToGMT is empty and getStatement
 * returns an empty string.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.HistoricalRecord;

import java.math.BigDecimal;

class ContactRoutingDetailRecord implements HistoricalRecord
{
	public BigDecimal sessionID;
	public ContactRoutingDetailRecord(long sid)
	{
		this.sessionID = new BigDecimal(sid);
	}
	
	public void convertTimeToGMT() {}
	
	public short  sessionSeqNum = 0        ;
	public int    profileID     = 1        ;
	/**
	 * The CSD fields and rsrcGroupID default to -1, while the priorities and queueTime default to
	 * 0.
	 */
	public int    primaryCSD    = -1       ;
	public int    CSD1          = -1       ;
	public int    CSD2          = -1       ;
	public int    CSD3          = -1       ;
	public byte   origPriority  = 0        ;
	public byte   finalPriority = 0        ;
	public short  rsrcGroupID   = -1       ;
	public boolean metServiceLevel = false ;
	public short  queueTime     = 0        ;

	public String getStatement()
	{
		return "";	
	}
}
