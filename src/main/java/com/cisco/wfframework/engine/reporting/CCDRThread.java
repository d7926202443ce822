/*
 * Writes ContactCallDetail records through a RecordWriter registered in the constructor, one per
 * loop pass, with session IDs counting up from the current time in milliseconds; an exception from
 * a write ends the loop and is logged.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.log.Log;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.Mnemonics;
import com.cisco.wfframework.engine.core.RecordWriter;

class CCDRThread extends Thread implements Mnemonics
{
	private RecordWriter rw = null;
	private long numberOfRecords = 0;
	private long delay = 100;
	public CCDRThread(long numberOfRecords, long delay) throws Exception
	{
		this.numberOfRecords = numberOfRecords;
		this.rw = HistoricalManager.instance().registerRecordClass("ContactCallDetail");
		this.delay = delay;
	}
	public void run()
	{
		int i = 0;
		long sid = System.currentTimeMillis();
		try
		{			
			// The bound is inclusive: numberOfRecords 0 still writes one record, and i ends at
			// numberOfRecords + 1 on a full run.
			for ( i = 0; i <= this.numberOfRecords; i++)
			{			
				ContactCallDetailRecord record = new ContactCallDetailRecord(sid);
				rw.write(record);
				sid++;
				try
				{
					// An interrupt only shortens this pause; the loop carries on.
					Thread.sleep(this.delay);
				}
				catch (InterruptedException ex)
				{
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println("Execution Stoppped at " + i + " ");
			ex.printStackTrace();
			Log log = HistoricalManager.instance().getLogObject();
			log.log("HISTORICAL_DB_WRITE_FAILED", new Object[] {"ContactCallDetail", ex });
		}
		System.out.println("CCDR Record Thread Done. Inserted a total of " + i + " records");
	}
}
