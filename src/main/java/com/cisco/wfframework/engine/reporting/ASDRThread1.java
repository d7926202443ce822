/*
 * Each entity takes its loop index as its first argument and the same fixed values otherwise; the
 * data file is opened once before the loop.
 */
package com.cisco.wfframework.engine.reporting;

import java.sql.Timestamp;

/**
 * Writes numberOfRecords AgentStateDetail entities through SaveData.
 */
class ASDRThread1 extends Thread	
{
	ASDRThread1()
	{
	}

	private long numberOfRecords = 0;
	private long delay = 100;
	public ASDRThread1(long numberOfRecords, long delay) throws Exception
	{
		this.numberOfRecords = numberOfRecords;
		this.delay = delay;
	}
	public void run()
	{
		int i = 0;
		int start = 0;
		
				
		SaveData s = SaveData.instance();
		s.openDataFile("AgentStateDetail");
		short reasonCode = 12 ;
		byte eventType = 7 ;
		com.cisco.persistence.entities.AgentStateDetailRecord record = null;
			// Nothing guards the loop, so an exception from SaveData ends run and the thread; an
			// interrupt only prints its trace and the loop continues.
			for(i = 0 ; i <numberOfRecords ; i++ ){
		
			record = new com.cisco.persistence.entities.AgentStateDetailRecord(i,new Timestamp(2345),reasonCode,eventType,(short)12,105) ;
			s.saveToFileOnQuFull("AgentStateDetail",record) ;
			
			
			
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
}
