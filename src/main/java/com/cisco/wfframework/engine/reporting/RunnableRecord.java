/*
 * Wraps one historical record, or a list of them, as a task that either queues it for file writing
 * or writes it to the database. It reports its weight to an optional listener. The constructor
 * fixes the weight and calls recordCreated. run calls recordProcessed with the same weight once it
 * finishes, whichever path was taken, so a listener's running total stays balanced.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.log.Log;
import com.cisco.persistence.Provider;
import com.cisco.persistence.dao.HistoricalRecordDAO;
import com.cisco.persistence.entities.HistoricalRecord;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.Mnemonics;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RunnableRecord implements Runnable, Mnemonics {
    private Object record;
    private String tableName;
    /**
     * One for a single HistoricalRecord and the list size for an ArrayList, so an empty list
     * weighs 0.
     */
    private int weight = 1;
    private RunnableRecordListener rrl = null;
	
    public RunnableRecord(Object record, RunnableRecordListener rrl, String table)throws Exception {
        // Any other type, null included, is rejected before the listener is told about it.
        if((record instanceof ArrayList) ||(record instanceof HistoricalRecord))
        {
	    if (record instanceof ArrayList)
	    {
		this.weight = ((ArrayList)record).size();
	    }
	    this.record = record;
	}
	else
	{
	    throw new Exception("Unsupported record data type");
    }
        this.tableName = table;
	this.rrl = rrl;
	if (rrl != null)
	{
	   rrl.recordCreated(this.weight);
	}
    }
    public int getWeight()
    {
	return this.weight;
    }
    public String getTableName()
    {
	return this.tableName;
    }
    public synchronized Object getRecord(){
        return this.record;
    }

    @SuppressWarnings("unchecked")
	public void run()
{ 
        //Handle the exception and make log entry and 
        //push it to the fail over bucket
        while(true)
        {
	    //when writing to file is enabled, queue the record for file writing
	    if(HistoricalManager.instance().IsWriteToFileEnabled())
	    {
		try
		{
		    HistoricalManager.instance().queueForFileWriting(this.record,this.tableName);
		    break;
		}
		catch(Exception e)
		{
		    Log log = HistoricalManager.instance().getLogObject();
		    log.log("EXCEPTION_INFO", new Object[]{"Queueing for file write ", e});
		}
	    }
	    
                Log log = HistoricalManager.instance().getLogObject();
    	try
  	{
   	    	HistoricalRecordDAO dao = (HistoricalRecordDAO)Provider.getDAO("HistoricalRecordDAO");
   	    	
   	    	// The constructor accepts only an ArrayList or a HistoricalRecord, so an ArrayList
   	    	// always takes the List branch here.
   	    	if(this.record instanceof HistoricalRecord)
   	    	{
   	    		log.debug("HRDM persisting HistoricalRecord");
   	    		dao.txCreate((HistoricalRecord) this.record);
   	    	}
   	    	else if (this.record instanceof List )
   	    	{
   	    		log.debug("HRDM persisting HistoricalRecord as a list");
   	            dao.txCreate((List) this.record);    	    		
   	    	}
  	
  		}
  		catch(Exception ex) 
 		{
    	    		log.debug("DB Write Failed : Exception:" +ex.toString());
    			
    			// SQLState S1T00 marks a timeout: it is logged and the loop starts over,
    			// rechecking file writing, with no retry count.
    			if((ex instanceof SQLException) && ("S1T00".equals(((SQLException)ex).getSQLState())))
   	    		 {
                    log.log("HISTORICAL_DB_WRITE_TIMEOUT", new Object[] {this.getTableName(),ex});
       	    	 	//Retry if control comes here
       	    	 	continue;
       	    	 }
   	    	 	else if(ex instanceof SQLException)   		
       			JDBCUtil.traceSQLException("HISTORICAL_DB_WRITE_FAILED", this.getTableName(), (SQLException)ex);
   	    		else
                    log.log("HISTORICAL_DB_WRITE_FAILED", new Object[] {this.getTableName(),ex});
   	    		// Any other failure sends the record to file writing as a fallback. If that also
   	    		// fails, the record is only logged and the loop still ends.
   	    		try
   	    		{
   	    		    //push it to the fail over bucket
	    		    	HistoricalManager.instance().queueForFileWriting(this.record,this.tableName);
	    		}
	    		catch(Exception e)
		 	{
                	    log.log("EXCEPTION_INFO", new Object[]{"Failed to write to datafiles", e});
                	}
       	    	 }
 	     	        break;
        }
        // Reached after every exit from the loop, so the listener is told even when the record was
        // neither written nor queued.
        if (this.rrl != null)
        {
            this.rrl.recordProcessed(this.weight);
        }
    }
}
