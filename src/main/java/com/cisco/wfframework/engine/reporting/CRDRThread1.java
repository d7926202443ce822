/*
 * Saves ContactRoutingDetail entities keyed by loop index to a data file opened once up front; all
 * of them share one start time of 100 ms after the epoch.
 */
package com.cisco.wfframework.engine.reporting;

import java.sql.Timestamp;

/**
 * Writes numberOfRecords ContactRoutingDetail entities through SaveData; there is no catch around
 * the loop.
 */
class CRDRThread1 extends Thread	
{
	/**
	 * Leaves numberOfRecords at 0, so run opens the file and saves nothing.
	 */
	CRDRThread1()
	{
	}

	private long numberOfRecords = 0;
	private long delay = 100;
	public CRDRThread1(long numberOfRecords, long delay) throws Exception
	{
		this.numberOfRecords = numberOfRecords;
		this.delay = delay;
	}
	public void run()
	{
		int i = 0;
		int start = 0;
		
				
		SaveData s = SaveData.instance();
		s.openDataFile("ContactRoutingDetail");
		com.cisco.persistence.entities.ContactRoutingDetailRecord record4 = null;
			for(i = 0 ; i <numberOfRecords ; i++ ){
		
			record4 = new com.cisco.persistence.entities.ContactRoutingDetailRecord(i,(short)32,(short)34,56,43,"dsf")	;			
			
			record4.setStartDateTime(new Timestamp(100)) ;
			s.saveToFileOnQuFull("ContactRoutingDetail",record4);
			
			
			
			try
				{
					
					// An interrupt prints its trace, and the loop continues.
					Thread.sleep(delay);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}
			}
			
			
		
	}
}
