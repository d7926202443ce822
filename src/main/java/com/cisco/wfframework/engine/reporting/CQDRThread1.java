/*
 * Fills the ContactQueueDetail data file with entities that differ only in their first constructor
 * argument, the loop index, pausing delay milliseconds after each save; exceptions other than
 * interrupts stop the loop and are printed.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.ContactQueueDetailRecord;

/**
 * Writes numberOfRecords ContactQueueDetail entities through SaveData.
 */
class CQDRThread1 extends Thread
{
	/**
	 * numberOfRecords stays 0 here, so run opens the file and saves nothing.
	 */
	CQDRThread1()
	{
	}

	private long numberOfRecords = 0;
	private long delay = 100;
	
	public CQDRThread1(long numberOfRecords, long delay) throws Exception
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
		s.openDataFile("ContactQueueDetail");
		
		ContactQueueDetailRecord record3 = null;
		
			for(int i = start ; i <numberOfRecords ; i++ ){
		
			record3 = new ContactQueueDetailRecord(i,(short)12,(short)34,45,43,"dfs",345,(byte)5,(byte)3,(short)45,"dfd",34L,true)	;			
			
			s.saveToFileOnQuFull("ContactQueueDetail",record3) ;
			
			
			try
                    	{
                        	// An interrupt is printed, and the loop goes on with the next record.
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
