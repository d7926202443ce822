/*
 * Holds one AgentStateDetail row as public fields, with the agent ID set by the constructor and
 * the rest defaulted; convertTimeToGMT is empty and getStatement returns an empty string.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.HistoricalRecord;

import java.sql.Timestamp;

class AgentStateDetailRecord implements HistoricalRecord
{
	public int agentID;
	public AgentStateDetailRecord(int aid)
	{
		this.agentID = aid;
	}
	
	public void convertTimeToGMT() {}
	
	public Timestamp eventDateTime  = new Timestamp( (System.currentTimeMillis()) );
	public short     gmtOffset      = 400 ;
	public byte      eventType      = 0 ;
	public short     reasonCode     = 1        ;
	public int       profileID      = 1        ;


	public String getStatement()
	{
		return "";	
	}
}
