/*
 * Holds one ContactCallDetail row as public fields. The constructor sets only sessionID from the
 * given long, and every other field keeps its default; convertTimeToGMT is empty and getStatement
 * returns an empty string.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.HistoricalRecord;

import java.math.BigDecimal;
import java.sql.Timestamp;

class ContactCallDetailRecord implements HistoricalRecord
{
	public BigDecimal sessionID;
	public ContactCallDetailRecord(long sid)
	{
		this.sessionID = new BigDecimal(sid);
	}
	
	public void convertTimeToGMT() {}
	
	public short     sessionSeqNum = 0        ;
	public byte      contactType     = 0      ;
	public byte      contactDisposition  = 0  ;
	public int       profileID       = 1      ;
	public byte      originatorType  = 1      ;
	public int       originatorID    = -1     ;
	public String    originatorDN    = new String("")   ;
	public byte      destinationType = 0      ;
	public int       destinationID   = -1     ;
	public String    destinationDN   = new String("")   ;
	/**
	 * Both timestamps are taken when the object is built, before the constructor body runs, from
	 * two separate clock reads.
	 */
	public Timestamp startDateTime   = new Timestamp( (System.currentTimeMillis()) );
	public Timestamp endDateTime     = new Timestamp( (System.currentTimeMillis()) );
	public short     gmtOffset       = 0   ;
	public short     connectTime     = 1000   ;
	public String    calledNumber    = new String("") ;
	public String    origCalledNumber    = new String("") ;
	/**
	 * BigDecimal(-1) keeps the same -1 default as the int IDs around it, in the type this field
	 * needs.
	 */
	public BigDecimal applicationTaskID   = new BigDecimal(-1)     ;
	public int       applicationID   = -1     ;
	public String    applicationName = new String("") ;
	public String    customVariable1 = new String("") ;
	public String    customVariable2 = new String("") ;
	public String    customVariable3 = new String("") ;
	public String    customVariable4 = new String("") ;
	public String    customVariable5 = new String("") ;
	
	public String getStatement()
	{
		return "";	
	}
}
