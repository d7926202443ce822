package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFException;

/**
 *  The RecordWriterImpl class implements 
 *  the RecordWriter interface.
 *  It forwards records for its table to the HistoricalManager.
 */
class RecordWriterImpl implements RecordWriter
{
	RecordWriterImpl(String tableName)
	{
		this.tableName = tableName;
	}
	
	/** 
	 * Writes the supplied record if historical reporting is enabled.
	 * @param record the data to be written
	 * @throws WFException if the HistoricalManager fails to write the record
	 */
	public void write(Object record) throws WFException
	{
		// When historical reporting is disabled the record is silently dropped.
		if (HistoricalManager.instance().isEnabled())
		{
	        HistoricalManager.instance().write(record,tableName);
		}
	}
		
	/**
	 * This is the table name passed with every record to the HistoricalManager.
	 */
	private String tableName;
}
