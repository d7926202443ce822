package com.cisco.wf.subsystems.edbs;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.sql.SQLException;
import java.util.Vector;

/** This class manages access to the 'raw' JDBC connections for a DataSource.
 */
public class EDBSConnectionPool
	{
	// The maximum amount of time to wait for a connection to become
	// available

	private static final int CON_TIMEOUT = 100; // In milliseconds

	// The maximum amount of time to wait for a query to complete
	
	private static final int QUERY_TIMEOUT = 4000; // In milliseconds
	
	// The maximum number of tries to get a connection
	
	private static final int NUM_RETRIES = 2;

	// Tracing logger
	
	private static WFTracingLog tLog = null;	

	// Stores the connections
	
	private Vector availableConnections = new Vector(10, 2);
	/**
	 * Checked-out connections live here until checked in; a connection should be in only one of
	 * the two lists at a time.
	 */
	private Vector busyConnections      = new Vector(10, 2);

	// Pointer to the datasource we serve
	
	private EDBSDataSource dataSource = null;

	// Statistical counters
	
	private int deniedConnections = 0;
	private int grantedConnections = 0;

	// Synchronizers
	
	private Object sync1 = new Object();
	/**
	 * sync1 serializes growth of the pool, sync2 serializes checkout; createAndCheckoutConnection
	 * takes both in that order.
	 */
	private Object sync2 = new Object();

	public EDBSConnectionPool( EDBSDataSource ds ) throws WFSubsystemException
		{
		// Link in the tracing log

		SubsystemEDBS.instance();
		tLog = SubsystemEDBS.getTracingLog();
		
		   // Save a pointer back to the DataSource object that creted us.
		
		dataSource = ds;
		
		int connectionPoolSize = ds.getMaxDBConnections();

		// The first failure sets the data source's retry flag and stops the loop, so a pool can
		// start with fewer connections than the maximum, even zero.
		for (int i=0; i< connectionPoolSize && (ds.getRetry() == false); i++)
			{
			try
				{
				EDBSConnection eCon = new EDBSConnection(ds);
				availableConnections.addElement(eCon);
				}
			catch (Exception e)
				{
				tLog.trace(" DataSource "+ds.getDSN()+" Connection Error:  "+e.toString());
				ParameterList paramList = tLog.createNewParameterList("DSN_NAME", ds.getDSN());
				tLog.sendAlarm("CANNOT_CREATE_DATASOURCE_FOR_DSN", paramList);
				ds.setRetry(true);
				}
			}

		int size = availableConnections.size();

		// A short pool is only traced here; callers still get the pool and can grow it later
		// through createAndCheckoutConnection.
		if (size != connectionPoolSize)
			{
			tLog.trace(" Created "+size+" connections out of "+connectionPoolSize+" possible");
			}
		tLog.trace(" "+ds.getDSN()+": Connection Pool size: " + availableConnections.size());
		ParameterList paramList = tLog.createNewParameterList("DSN_NAME", ds.getDSN());
		paramList.addParameter("POOL_SIZE", Integer.toString(availableConnections.size()));
		paramList.addParameter("MAX_POOL_SIZE", Integer.toString(connectionPoolSize));
		tLog.sendAlarm("CONNECTION_POOL_SIZE_INFORMATION", paramList);
		}

	// This method destroys all the DB connections so that the 
	// pool can be reset.
	
	public synchronized void destroy()
		{
		EDBSConnection eCon = null;
		int size = 0, i = 0;

		// Close the available connections
		
		if (tLog.isDebugTraceEnabled())
			tLog.trace (" Destroy connections");
		size = availableConnections.size();
		for (i = 0; i < size; i++)
			{
			try
				{
				eCon = (EDBSConnection) availableConnections.elementAt(i);
				if (tLog.isDebugTraceEnabled())
					tLog.trace (" Destroy connection # " + eCon.getInstance());
				eCon.destroyDBCon();
				}
			catch (SQLException e)
				{
				tLog.trace (" Exception: "+e.toString()+" while removing DB connections from: "+ dataSource.getDSN()+
										" SQL State: " + e.getSQLState() + " Error code: " + e.getErrorCode());
				}
			}

		// Remove them from the list
		
		availableConnections.removeAllElements();
		
		// Now mark the busy ones.  They'll be checked in later and removed.
		
		size = busyConnections.size();
		// Busy connections are not closed here; checkinConnection closes any connection flagged
		// for removal instead of returning it to the available list.
		for (i = 0; i < size; i++)
			{
			eCon = (EDBSConnection) busyConnections.elementAt(i);
			if (tLog.isDebugTraceEnabled())
				tLog.trace (" Mark connection # " + eCon.getInstance() + "for removal");
			eCon.setRemovePending(true);
			}	
		}
	
	// Check out a connection from the pool if it is available
	
	public EDBSConnection checkoutConnection()
		{
		synchronized(sync2)
			{
			if (tLog.isDebugTraceEnabled())
				tLog.trace (" Checkout Connection");
			// The connection picked here is still in the available list until the removal below,
			// so both steps run under sync2 and the pool lock, keeping two checkouts from taking
			// the same one and destroy or removeConnection from acting in between.
			EDBSConnection eCon;
			synchronized (this)
			{
			eCon = getAvailableConnection();
			if (eCon != null)
				{
				availableConnections.removeElement(eCon);
				busyConnections.addElement(eCon); 
				if (tLog.isDebugTraceEnabled())
					tLog.trace (" Granted connection # " + eCon.getInstance());
				grantedConnections++;
				}
			else
				{
				if (tLog.isDebugTraceEnabled())
					tLog.trace (" Connection denied ");
				deniedConnections++;
				}
			}
	
			return (eCon);	
			}
		}

	// The call synchronizes to ensure that there isn't a reentrant case where the system
	// removes the last connection and then another thread attempts to get the 'first'
	// element of the vector
	
	public synchronized EDBSConnection getAvailableConnection()
		{
		if (tLog.isDebugTraceEnabled())
			tLog.trace (" GetAvailableConnection ");
		EDBSConnection eCon = null;
		int tries = 0;
		
		// At most NUM_RETRIES passes; with an empty list this waits about 2 x 100 ms and then
		// returns null without blocking further.
		while ((eCon == null) && (tries++ < NUM_RETRIES))
			{
			// Don't want the system to block on getting connections
			// Also, make a sleep available for when a server is brought
			// up when there aren't any connections or when the code
			// is waiting for the connector to make a connection to the database
			if (!availableConnections.isEmpty())
				eCon = (EDBSConnection) availableConnections.firstElement();
			else
				{
				try
					{ 
					// wait releases this object's monitor, so a checkin can run during the pause;
					// checkinConnection does not notify, so the wait normally runs its full
					// timeout.
					wait(CON_TIMEOUT); 
					}
				
				catch (InterruptedException e) 
					{ 
					// An interrupt is only traced and alarmed; the loop carries on with the next
					// try.
					tLog.trace(" "+dataSource.getDSN()+" : Connection Retry");
					ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dataSource.getDSN());
					tLog.sendAlarm("CONNECTION_RETRY", paramList);
					}
				}
			}
		
		return (eCon);
		}

	// Check in the given connection
	
	public void checkinConnection( EDBSConnection eCon )
		{
		if (tLog.isDebugTraceEnabled())
			tLog.trace (" Checkin Connection # " + eCon.getInstance());
		
		// Reset the elapsed time for performance counters
		
		eCon.checkin();
		
		// Only synchronize up the list update -- don't want to lock everyone
		// out if the connection is being killed off            
		
		synchronized (this)
			{
			busyConnections.removeElement(eCon);
			// A connection flagged for removal skips the available list and drops through to be
			// closed outside the lock.
			if (!eCon.getRemovePending())
				{
					// Guards against a double checkin putting the same connection in the available
					// list twice.
					if (!(availableConnections.contains(eCon)))
					{
						availableConnections.addElement(eCon);
				
						if (tLog.isDebugTraceEnabled()) { tLog.trace(" Connection : " + eCon.getInstance() + " added to available list."); }
					}
					else
					{
						if (tLog.isDebugTraceEnabled()) { tLog.trace(" Connection : " + eCon.getInstance() + " already in available list."); }
					}
					return;
				}
			}

		// The attempt to close the connection could be slow so don't let it affect
		// the rest of the threads in the system
		
		try
			{
			eCon.destroyDBCon();
			}
		catch (Exception e) 
			{ 
			tLog.trace(" "+dataSource.getDSN()+"destroy connection exception: " + e.toString());
			}
		}
	
	// Add a connection to the Data Source connector
	
	public void addConnection() throws Exception
		{
		synchronized(sync1)
			{
			EDBSConnection eCon = null;
			
			if (tLog.isDebugTraceEnabled())
				tLog.trace("Adding connection to DSN: " + dataSource);
			
			try 
				{
				eCon = new EDBSConnection(dataSource);
				availableConnections.addElement(eCon);
				}
			catch (Exception e) 
				{ 
				tLog.trace(" Exception: "+e.toString()+"occurred adding connection to "+dataSource.getDSN());
				ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dataSource.getDSN());
				tLog.sendAlarm("CANNOT_CREATE_DATASOURCE_FOR_DSN", paramList);
				throw new Exception(e.toString());
				}
			}
		}
	// Remove a free connection from the datasource
	
	public synchronized void removeConnection()
		{
		EDBSConnection eCon = null;
		
		// First try removing available connections, otherwise, mark
		// a busy connection for removal when it is returned
		
		eCon = getAvailableConnection();
		if ( eCon != null )
			{
			try
				{
				if (tLog.isDebugTraceEnabled()) tLog.trace(" Remove connection " + eCon.getInstance());
				eCon.destroyDBCon();
				// If destroyDBCon throws, this line is skipped and the connection stays in the
				// available list.
				availableConnections.removeElement (eCon);	
				}
			catch (Exception e)
				{
				tLog.trace(" Exception occurred during Remove Connection: " + e.toString());
				}
			}
		
		// If there was no available connection, then look at busy ones
		
		else
			{
			if (!busyConnections.isEmpty())
				eCon = (EDBSConnection) busyConnections.firstElement();
			
			if ( eCon != null )
				eCon.setRemovePending(true);
			else
				{
				tLog.trace(" "+dataSource.getDSN()+" : Attempt to remove non-existing connection");
				}
			}
		}
	
	// Method to allow a Datasouce to create a connection if all allocated ones are
	// currently checked out
	
	EDBSConnection createAndCheckoutConnection(int maxDBConnections) throws Exception
		{
	    synchronized(sync1)
	    {
	    synchronized(sync2)
	    {
		if (tLog.isDebugTraceEnabled())
			tLog.trace(" createAndCheckoutConnection:  DSN:  "+dataSource.getDSN());
		// Grows only while the total of free and busy connections is under the given maximum;
		// otherwise returns null, which counts as a denied checkout.
		if (maxDBConnections > (availableConnections.size() + busyConnections.size()) )
			{
			try         { addConnection(); }
			catch (Exception e)    { throw e;
			}
			// The new connection was just added, so this checkout normally succeeds unless another
			// thread takes it first.
			return checkoutConnection();
			}
		else
			return null;
		}
		}
	}
	
	// Remove a connection from the busy list
	
	synchronized void removeFromBusyList( EDBSConnection eCon )
		{
		try
			{
			tLog.trace(" Remove from busy list " + eCon.getInstance());
			busyConnections.removeElement(eCon);
			}
		catch (Exception e)
			{
			tLog.trace(" Exception removing DBConnection from busy list: "+e.toString());
			}
		}

	// Simple method for returning statistical information on the state
	// of the connection pool
	
	synchronized DBStatisticsInfo getStats()
		{
		DBStatisticsInfo s = new DBStatisticsInfo(dataSource.getDSN(), availableConnections.size(), 
								busyConnections.size(), grantedConnections, deniedConnections);
		return s;
		}
	
	// set deniedConnections, grantedConnections to zero
	
	synchronized void resetDBStats()
		{
		grantedConnections = 0;
		deniedConnections = 0;
		}
	}
