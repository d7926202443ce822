/*
 * Writes AgentStateDetail records through a RecordWriter registered in the constructor, each with
 * an agent ID one above the last, pausing delay milliseconds between writes; an exception ends the
 * loop and is logged.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.log.Log;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.Mnemonics;
import com.cisco.wfframework.engine.core.RecordWriter;

class ASDRThread extends Thread implements Mnemonics
{
	private RecordWriter rw = null;
	private long numberOfRecords = 0;
	private long delay = 100;
	public ASDRThread(long numberOfRecords, long delay) throws Exception
	{
		this.numberOfRecords = numberOfRecords;
		this.rw = HistoricalManager.instance().registerRecordClass("AgentStateDetail");
		this.delay = delay;
	}
	public void run()
	{
		int i = 0;
		// The cast keeps only the low 32 bits of the clock, so the starting ID can be any int,
		// including a negative one.
		int aid = (int)System.currentTimeMillis();
		try
		{			
			// The bound is inclusive, so a full run writes numberOfRecords + 1 records.
			for ( i = 0; i <= this.numberOfRecords; i++)
			{			
				AgentStateDetailRecord record = new AgentStateDetailRecord(aid);
				rw.write(record);
				aid++;
				try
				{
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
			log.log("HISTORICAL_DB_WRITE_FAILED", new Object[] {"AgentStateDetail", ex });
		}
		System.out.println("ASDR Record Thread Done. Inserted a total of " + i + " records");
	}
}
