/*
 * Fills the ContactCallDetail data file with entities keyed by loop index 0 to numberOfRecords -
 * 1, each with fixed start and end times, pausing delay milliseconds after each save; errors
 * outside the sleep end the loop and are printed.
 */
package com.cisco.wfframework.engine.reporting;

import java.sql.Timestamp;

/**
 * Writes numberOfRecords ContactCallDetail entities through SaveData.
 */
class CCDRThread1 extends Thread
{
	/**
	 * With this constructor numberOfRecords stays 0, so run only opens the file.
	 */
	CCDRThread1()
	{
	}

	private long numberOfRecords = 0;
	private long delay = 100;
	
	public CCDRThread1(long numberOfRecords, long delay) throws Exception
	{
		this.numberOfRecords = numberOfRecords;
		this.delay = delay;
	
	}
	public void run()
	{
		try
		{
		int start = 0;
		SaveData s = SaveData.instance();
		s.openDataFile("ContactCallDetail");
		
		com.cisco.persistence.entities.ContactCallDetailRecord record2 = null;
		
			for(int i = start ; i <numberOfRecords ; i++ ){
		
			record2 = new com.cisco.persistence.entities.ContactCallDetailRecord(i,(short)10,(short)23,23,43,"fds")	;			
			
			// Timestamp(100) is 100 ms after the epoch and is the same for every record.
			record2.setStartDateTime(new Timestamp(100)) ;
			
			record2.setEndDateTime(new Timestamp(100)) ;
			
			s.saveToFileOnQuFull("ContactCallDetail",record2) ;
			
			
			try
                    	{
                        	Thread.sleep(delay);
                    	}
                    	catch (InterruptedException ex)
                    	{
			ex.printStackTrace();
                    	}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
		}
	}
}
