package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFException;

/**
 *  The RecordWriterNullAction class implements 
 *  the RecordWriter interface.
 *  It discards every record.
 */
class RecordWriterNullAction implements RecordWriter
{	
	/**
	 * Shared stateless writer used where records must be accepted but not stored.
	 */
	static RecordWriter instance = new RecordWriterNullAction();
	protected RecordWriterNullAction()
	{
	}
	
	/** 
	 * Ignores the supplied record.
	 */
	public void write(Object record) throws WFException
	{
		//do nothing
	}

	public static RecordWriter instance()
	{
		return instance;
	}
	
	

}
