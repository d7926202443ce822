package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFException;

/**
 *  The RecordWriter interface write records to a storage feature.
 */
public interface RecordWriter
{
	/**
	 * Implementations may drop the record without error.
	 */
	public void write(Object record) throws WFException;
}
