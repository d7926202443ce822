/*
 * Fills the AgentConnectionDetail data file with entities of fixed values, each keyed by its loop
 * index, pausing delay milliseconds between saves. SaveData is reached through its instance
 * method; the file is opened once before the loop, and every save names the same record type. Any
 * exception other than an interrupt ends the loop and is only printed.
 */
package com.cisco.wfframework.engine.reporting;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Writes numberOfRecords AgentConnectionDetail entities to the data file through SaveData.
 */
class ACDRThread1 extends Thread	
{
	/**
	 * Leaves numberOfRecords at 0, so run opens the file and saves nothing.
	 */
	ACDRThread1()
	{
	}

	private long numberOfRecords = 0;
	private long delay = 100;
	public ACDRThread1(long numberOfRecords, long delay) throws Exception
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
		s.openDataFile("AgentConnectionDetail");
		com.cisco.persistence.entities.AgentConnectionDetailRecord record1 = null;
			for(int i = start ; i <numberOfRecords ; i++ ){
		
			record1 = new com.cisco.persistence.entities.AgentConnectionDetailRecord(i,(short)1,(short)1,120,34,54,"dsff")	;			
			
			record1.setRingTime((short)100) ;
			
			record1.setTalkTime((short)100) ;
			
			record1.setHoldTime((short)100) ;
			
			record1.setWorkTime((short)100) ;
			
			record1.setCallWrapupData("fddgf") ;
			
			record1.setCallResult((short)100) ;
			
			record1.setDialingListID(125) ;
			
			record1.setEndDateTime(new Timestamp(100)) ;
			
			record1.getAgentConnectionDetailPK().setQIndex((short)102) ;
			
			record1.getAgentConnectionDetailPK().setStartDateTime(new Date()) ;
			s.saveToFileOnQuFull("AgentConnectionDetail",record1) ;
			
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
