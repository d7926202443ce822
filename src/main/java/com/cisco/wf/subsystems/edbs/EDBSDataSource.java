package com.cisco.wf.subsystems.edbs;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wf.admin.db.DBInfo;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFSubsystemException;

public class EDBSDataSource 
	{
	// Tracing logger
	
	private static WFTracingLog tLog = null;	

	// Pointer to the 'connection resetter' thread
	
	private Thread connResetterThread = null;

	// Basic connection information
	
	private String DSN, userID, password;
	private int maxDBConnections;
	private String url = null;

	    // The name of the JDBC-ODBC subprotocol.
    
    	private static final String SUBPROTOCOL = "jdbc:odbc:";

	// private DA connection
		
	private EDBSConnectionPool eConPool = null;
	private boolean bRetry = false;
	
	// Performance metrics
	
	private PerfConnectionCounter perfCounters = null;
	
	public EDBSDataSource( String dsn, DBInfo dbInfo ) throws WFSubsystemException
		{
		// Link up the tracing logging
		
		SubsystemEDBS.instance();
		tLog = SubsystemEDBS.getTracingLog();
		
		// Program Variables
		
   		String uid = dbInfo.getUsername();
   		String pw = dbInfo.getPassword();
		int mc = dbInfo.getMaxConnection();

		// Save the information for ourselves, setting only as necessary
		
		putDSN(dsn);
		putUserID(uid);
		putPassword(pw);
		putMaxDBConnections(mc);
		// The URL is the JDBC-ODBC subprotocol followed by the DSN, e.g. "jdbc:odbc:" + "Orders"
		// gives "jdbc:odbc:Orders".
		putUrl(SUBPROTOCOL + dsn);
		
		// Now log the info we created
		
		tLog.trace (" DSN: "+dsn);
		tLog.trace (" connections:  " + mc);
		ParameterList paramList = tLog.createNewParameterList("DSN_NAME", DSN);
		paramList.addParameter("MAX_DB_CONNECTIONS", Integer.toString(maxDBConnections));
		tLog.sendAlarm("CREATING_NEW_SET_OF_DB_CONNECTIONS", paramList);

		// Now ask the connection pool class to create us the connections
		
		try
			{
			// Any failure creating the pool is replaced by a bare WFSubsystemException, losing the
			// original cause.
			eConPool = new EDBSConnectionPool(this);
			}
		catch (Exception e)
			{
			throw new WFSubsystemException();
			}
		
		// Takes one reference on the shared counter set for this DSN; destroyResources releases
		// it.
		perfCounters = PerfConnectionCounter.getCounters(dsn);
		}

	// Method for updating all the vital statistics on a DSN
	
	public void updateDBInfo (DBInfo dbInfo)
		{
   		String uid = dbInfo.getUsername();
   		String pw = dbInfo.getPassword();
   		int newmc = dbInfo.getMaxConnection();
   		int oldmc = getMaxDBConnections();
		// Worked example: going from 5 to 8 connections gives deltamc 3, so three connections are
		// added; 8 to 5 gives -3, so three are removed.
		int deltamc = newmc - oldmc;
		String oldUID = getUserID();
		String oldPassword = getPassword();
		
		putUserID(uid);
		putPassword(pw);
		// The new maximum is stored before the pool is rebuilt, so resetDSN creates a pool of the
		// new size.
		putMaxDBConnections(newmc);
		
		// Since we changed the password and/or user name
		// for this datasource, we'll destroy all the exiting
		// connections and create a new pool.
		
		if ((!oldUID.equals(uid))||(!oldPassword.equals(pw)))
			{
			try
				{
				setRetry(false);
				resetDSN();
				}
			catch (Exception e)
				{
				tLog.trace ("Exception: " + e.toString() +
						" Could not create Connection Pool for DSN: " + getDSN());
				}
			}
		// After a rebuild the new pool already has up to newmc connections, so the size
		// adjustment below only runs when no rebuild took place.
		else if (newmc > oldmc)
			{
			for (int i=0; i<deltamc; i++)
				{
				try
					{
					addConnection();
					}
				catch (Exception e)
					{
					tLog.trace ("Exception: " + e.toString() +
							" Could not add Connection for DSN: " + getDSN());
					ParameterList paramList = tLog.createNewParameterList("DSN_NAME", DSN);
					tLog.sendAlarm("COULD_NOT_ADD_CONNECTION_FOR_DSN", paramList);
					}
				}
			}
		else if (newmc < oldmc)
			{
			for (int i=0; i< (-deltamc); i++ )
				{
				try 
					{
					removeConnection();
					}
				catch (Exception e)
					{
					tLog.trace ("Exception: " + e.toString() +
							" Error Removing Connection for DSN: " + getDSN());
					}
				}
			}
		}
	
	public void destroyResources()
    	{
		// Close the open connections
    	
		try	{ eConPool.destroy(); }
		catch (Exception e)
			{
			tLog.trace ("Exception: " + e.toString() +
                            " Error destroying datasource for DSN : " + getDSN());
			}

		// Uses the DSN before it is cleared below, since the counters are keyed by that name.
		PerfConnectionCounter.removeCounters(DSN);
		
		// Now reset the variables in the class to indicate there
		// are no available resources
		
		putDSN(null);
		putUserID(null);
		putPassword(null);
		putMaxDBConnections(0);
		putUrl(null);
    	}
	
	// retry indicates whether an error occured while talking
	// to the ODBC datasource
	
	public boolean getRetry()
		{
		return bRetry;
		}

	// setRetry indicates if the ODBC datasource had
	// an error during the most recent instantiation
	// attempt
	
	public void setRetry(boolean bValue)
		{
		bRetry = bValue;
		}
	
	// DSN Methods
	
	public String getDSN() 	{ return DSN; }
	private void putDSN(String dsn)       { DSN = dsn; }
	
	// UserID Methods

	String getUserID()       {  return userID;  }
	private void putUserID(String u)       { userID = u; }
	
	// Password methods

	String getPassword()            {  return password;  }
	private void putPassword(String pw)  { password = pw; }

	// Max Database Connections

	int getMaxDBConnections()                   { return maxDBConnections; }
	private void putMaxDBConnections(int max)    { maxDBConnections = max; }

	// Connection URL

	String getUrl()        { return url; }
	private void putUrl(String url)  { this.url = url; }
	
	// Perform a connection checkout
	
	EDBSConnection checkoutConnection() throws Exception
	    {
		EDBSConnection eCon = eConPool.checkoutConnection();
		try 
			{
			if (eCon == null)
	        	{
	        	try { eCon = eConPool.createAndCheckoutConnection(maxDBConnections);}
	        	catch (Exception e) { throw e; }
	        	}
			}
		finally
			{
			// Runs even when no connection was obtained or creation threw, so a null result is
			// counted as denied.
			perfCounters.checkout(eCon);
			}
		
		return eCon;
	    }

	// Free up a connection -- place it back in the pool

	void checkinConnection( EDBSConnection eCon)
	    {
		perfCounters.checkin(eCon);;
		eConPool.checkinConnection(eCon);
	    }
	    	
	// Add a connection to the handler
	
	void addConnection() throws Exception
		{
		try 
			{
			eConPool.addConnection();
			}
		catch (Exception e) 
				{
				throw new Exception(e.toString());
				}
		}

	void removeConnection()
		{
		eConPool.removeConnection();
		}
	
	// Get the Connection pool of this DSN
	
	EDBSConnectionPool getConnectionPool()
		{
		return eConPool;
		}

	// Get some perfromance stats on this DSN
	
	DBStatisticsInfo getDBStatistics()
		{
		return eConPool.getStats();
		}
	
	/**
	 * Method handles reset connection requests
	 */
	public synchronized void resetConnections() 
		{
		// Start database connection resetter thread
		
		if (connResetterThread == null || (!connResetterThread.isAlive())) 
			{
			tLog.trace("Starting  DB connection resetter thread for DSN "+DSN+" ...");
			ParameterList paramList = tLog.createNewParameterList("DSN_NAME", DSN);
			tLog.sendAlarm("STARTING_DB_CONNECTION_RESETTER_THREAD", paramList);
			connResetterThread = new DBConnectionResetterThread(this);
			connResetterThread.start();
			}
		}
	
	/**
	 * Method resets database connections
	 */
		
	public void resetDSN() throws WFSubsystemException 
		{
		// First delete all the previous connecitons on this DSN
		
		try	{eConPool.destroy();}
		catch (Exception e) 
			{ 
			tLog.trace("Exception: "+e.toString()+ " Error destroying datasource for DSN : " + DSN + " while resettting connections");
			}
			
		// Next create a new pool

		tLog.trace (" creating a new set of connections for "+DSN);
		tLog.trace (" connections:  " + maxDBConnections);
		ParameterList paramList = tLog.createNewParameterList("DSN_NAME", DSN);
		paramList.addParameter("MAX_DB_CONNECTIONS", Integer.toString(maxDBConnections));
		tLog.sendAlarm("CREATING_NEW_SET_OF_DB_CONNECTIONS", paramList);
		
		try
			{
			// Clearing the reference first means a failed rebuild leaves eConPool null rather than
			// pointing at the destroyed pool.
			eConPool = null;
			eConPool = new EDBSConnectionPool(this);
			}
		catch (Exception e)
			{
			throw new WFSubsystemException();
			}
		}
	
	public void resetDBStats()
		{
		eConPool.resetDBStats();
		}	
	}
