package com.cisco.wf.subsystems.edbs;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wfapi.WFTracingLog;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * This class provides the database connection monitoring functionality.
 * 
 */
public class DBMonitorThread extends Thread {

    /** Value used to control when the next DB connection attempt should be made. */

    private final long RETRY_CONNECT_INTERVAL = 120000;
    /**
     * Only the values are used; each value is an EDBSDataSource whose retry flag marks it as down.
     */
    private Hashtable dataSourcePool;
    
    private static WFTracingLog tLog = null;
    
    /**
     * Constructs a new <code>DBMonitorThread</code> object. The object with dbConPool, the collection of dataSource Pool objects,
     * holds all the connections to be monitored by this BMConnectionMonitorThread. At initialization, it attempts to check
     * the database connection. If the startup fails, DBMonitorThread is called periodically on a separate thread to
     * attempt to reconnect to the database.
     *
     * @param dataSources The collection of dataSource Pool objects.
     */
    public DBMonitorThread(Hashtable dataSources) {
    	// The constructor runs the startup check on the calling thread and may block for one
    	// RETRY_CONNECT_INTERVAL (120000 ms, two minutes) before run() is ever started.
    	this.dataSourcePool = dataSources;
    	
    	SubsystemEDBS.instance();
		tLog = SubsystemEDBS.getTracingLog();
		
		checkDBConnections();    	
    }

    /**
     * Tries to reconnect to the databases if connection fails at startup.
     */
    public void run() {
        // Loops until every data source flagged for retry reconnects, sleeping two minutes between
        // passes; interruption ends the thread.
        boolean bSuccessfullyConnect = false;
        try {
	        while (!bSuccessfullyConnect) {
	        	bSuccessfullyConnect = checkEachDS();
	            if (!bSuccessfullyConnect) {
	                sleep(RETRY_CONNECT_INTERVAL);
	            }
	        }
        } catch (InterruptedException ie) {
        	tLog.trace(" Exception occurred while running DBMonitorThread: " + ie.toString());        
        }
    }

    /**
     * Attempt to reconnect the failed database connection.
     */

    private boolean retryConnectDS(EDBSDataSource ds) {
    	// i is declared outside the loop so the alarm can report how many connections were added
    	// before the failure.
    	int i=0;
    	boolean bSuccessfullyConnect = false;
    	try {
    		int maxConnections = ds.getMaxDBConnections();
    		for (i=0; i<maxConnections; i++)
    		{	
    			ds.addConnection();
    		}

    		// The retry flag is cleared only after all maxConnections adds succeed; any failure
    		// sets it again, so the next pass retries the data source.
    		ds.setRetry(false);
    		bSuccessfullyConnect = true;
   		}
    	catch(Exception e)
    	{
    		ds.setRetry(true);
 
    		tLog.trace(" Exception: " + e.toString() + " occurred while reconnecting to "+i+"th"+" Connection for DSN "+ds.getDSN()+" in DBMonitorThread");
    		ParameterList paramList = tLog.createNewParameterList("CONNECTION_NUMBER", Integer.toString(i));
			paramList.addParameter("DSN_NAME", ds.getDSN());
            tLog.sendAlarm("FAILURE_WHILE_RECONNECTING", paramList);    	
    	} 
    	
    	return bSuccessfullyConnect;
    }
    
    /**
     * Runs through the list of data sources checking the retry boolean flag. 
     * If the flag is set it calls retryConnectDS which will attempt 
     * to reestablish the data source connection.
     * @return - Returns a boolean, true when the function detected that none of the data sources were down
     * or all of the data sources have been successfully reconnected. Returns false when there is at least one
     * data source that was detected as down and cannot be reconnected.
     */
    private boolean checkEachDS() {
    	// Every flagged data source is retried even after one fails, because retryConnectDS is
    	// evaluated before the && short-circuit.
    	Enumeration enumeration = dataSourcePool.elements();
    	boolean bAllDSsAreUp = true;
    	while (enumeration.hasMoreElements())
		{
    		EDBSDataSource ds = (EDBSDataSource) enumeration.nextElement();
			if (ds.getRetry())	{	// DSConn is down
				bAllDSsAreUp = retryConnectDS(ds) && bAllDSsAreUp;
   			 }
      	}
    	return bAllDSsAreUp;
    }
    
    /**
     * Performs an initial and a secondary attempt 
     * to connect to all of the data sources at startup.
     */
    private void checkDBConnections() {
    // One immediate check and one check after two minutes; the alarm is raised only if both fail.
    // The caller's run loop keeps retrying after that.
    try {

        	if (checkEachDS())
        		return;
            sleep(RETRY_CONNECT_INTERVAL);
            if (!checkEachDS())
            {
                tLog.trace(" Could not connect to the database server. The application will continue to attempt to connect to the DB server at periodic intervals.");
                tLog.sendAlarm("FAILURE_TO_CONNECT_TO_DATABASE_SERVER", null);
            }
        } catch (InterruptedException e) {
        	tLog.trace(" Exception occurred while calling DBMonitorThread.checkDBConnectionsAfterStartup(): " + e.toString());        
        }

    }
}
