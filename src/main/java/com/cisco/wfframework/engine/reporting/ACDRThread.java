/*
 * Writes AgentConnectionDetail records through a RecordWriter registered in the constructor,
 * pausing delay milliseconds after each one; an exception from the loop stops it and is logged as
 * a database write failure.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.log.Log;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.Mnemonics;
import com.cisco.wfframework.engine.core.RecordWriter;

class ACDRThread extends Thread implements Mnemonics
{
	private RecordWriter rw = null;
	private long numberOfRecords = 0;
	private long delay = 100;
	public ACDRThread(long numberOfRecords, long delay) throws Exception
	{
		this.numberOfRecords = numberOfRecords;
		this.rw = HistoricalManager.instance().registerRecordClass("AgentConnectionDetail");
		this.delay = delay;
	}
	public void run()
	{
		int i = 0;
		long sid = System.currentTimeMillis();
		try
		{			
			// The bound is inclusive, so numberOfRecords 3 writes four records (i = 0 to 3), and
			// with sid starting at 1000 they carry IDs 1000 to 1003.
			for ( i = 0; i <= this.numberOfRecords; i++)
			{			
				AgentConnectionDetailRecord record = new AgentConnectionDetailRecord(sid);
				rw.write(record);
				sid++;
				try
				{
					// An interrupt only shortens this pause; the loop keeps going.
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
			log.log("HISTORICAL_DB_WRITE_FAILED", new Object[] {"AgentConnectionDetail", ex });
		}
		System.out.println("ACDR Record Thread Done. Inserted a total of " + i + " records");
	}
}
