/*
 * Keeps one process-wide set of server connections, built from the configuration list held by
 * MultipleServerHandlerMetaData, and sends each query statement to some or all of them. Clients
 * register and unregister through the add/remove methods. The first registration builds the
 * connections, and the last removal stops them and, unless debugging, clears the metadata.
 * getDataResult rebuilds the connections when the configuration has changed, looks up the policy
 * for the statement, and queries the chosen connections. It wraps the collected result sets in a
 * ResultsImpl. All of this runs under the class lock, and the static last-good index and index
 * array remember which servers answered, so later queries try those first.
 */
package com.cisco.common.api.reporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.wfframework.reporting.ui.applet.ReportApplet;
import com.cisco.wfframework.reporting.ui.startup.ReportingImpl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * Manages connection to the server according to the user's request.
 * <P>
 * For each user query, the MultipleServerDataHandler.getDataResult method will be called with a
 * certain statment. It reads in user configuration to see if there is any change from last time it
 * called. If yes, it will create new connections to login to all servers configured. Next, it needs
 * to know which servers it needs to query the statment for from the policy defined for that statment.
 * <P>
 * If the most successful server policy is used here, it will use the latest good server found for the
 * same report to get the data for this statment.
 */
public class    MultipleServerDataHandler implements CoreDef 
{
    
    /**
     * Current connections, one per configuration entry and in the same order as the configuration
     * list; null before the first build and after a release.
     */
    private static Connection[]  connections;
    
    /**
     * These flags only gate console output, except that debug also keeps the metadata when the
     * handler is released.
     */
    public static boolean  info = false;
    public static boolean debug = false;
    public static boolean coreRTRDebug = false;
    public static boolean  edbsDebug = false;
    
	/**
	 * Count of registered clients; each change happens while holding the class lock, so it is not
	 * shared with unsynchronized writers.
	 */
	private static volatile int nbrClients = 0;
	private static final int	connectionType = 5000;
	/**
	 * Report id of the most recent ReportDataStatement passed to getDataResult; stays -1 until one
	 * arrives.
	 */
	static volatile int lastReportQueried = -1;
	/**
	 * Created eagerly when the class loads; the same object is handed to every RMIConnectionImpl
	 * built in createConnections.
	 */
	private static final MultipleServerDataHandler handler = new MultipleServerDataHandler();
	
	/**
	 * Index of the connection that most recently returned successful data, tried first by
	 * CHECK_EACH_CONNECTION; reset to 0 whenever connections are rebuilt, because an old index may
	 * then point to a different server.
	 */
	private static int lastGoodConnection = 0;
	/**
	 * Indices of the servers that last satisfied an N-connections policy; null after a rebuild.
	 */
	private static int[] lastGoodConnections = null;
	
	public static String adminName = null;

	/**
	 * Constructor for constructing a MultipleServerDataHandler object.
	 */
	private MultipleServerDataHandler  ()
	{
		super ();
	}

	/**
	 * Get the only instance of MultipleServerDataHandler object.
	 * @return handle to the only MultipleServerDataHandler object
	 */	
	public static MultipleServerDataHandler  instance () 
	{
	    return (handler);
	}  
	
	public void addMultipleServerDataHandler (ReportApplet rptApplet)
	{
		// Locks the class object, which is also the lock taken by the static synchronized
		// overloads, so the applet and ReportingImpl clients share one consistent count.
		synchronized (com.cisco.common.api.reporting.MultipleServerDataHandler.class)
		{
		if (nbrClients == 0)
		{
			// setupHandler resets the count to 0, so the increment below makes the first client
			// count as 1.
			setupHandler ();
			
			if (info)
			    System.out.println ("MultipleServerDataHandler version 7/07/03 1120 pm");
		}
		nbrClients ++;
		}
		
	}
	
	/**
	 * Static variant for ReportingImpl clients; a static synchronized method holds the same class
	 * lock as the block above.
	 */
	public static synchronized void addMultipleServerDataHandler (ReportingImpl reportingImpl)
	{
		if (nbrClients == 0)
		{
			setupHandler ();
			
			if (info)
			    System.out.println ("MultipleServerDataHandler version 7/07/03 1120 pm");
		}
		nbrClients ++;
		
	}	
	public  void removeMultipleServerDataHandler (ReportApplet rptApplet)
	{
		synchronized (com.cisco.common.api.reporting.MultipleServerDataHandler.class)
		{
		// When the last client leaves, every connection is stopped.
		nbrClients --;
		if (nbrClients == 0)
			releaseHandler ();
		}
	}
	
	public static synchronized void removeMultipleServerDataHandler (ReportingImpl reportImpl)
	{
		nbrClients --;
		if (nbrClients == 0)
			releaseHandler ();
	}
	
    // A null result is returned when no connections could be created from the configuration
    public Results getDataResult (Statement st) throws NullPointerException, IllegalArgumentException  
    {
    	
    	if (info)
    	    System.out.println ("MultipleServerDataHandler.getDataResult(): statment "+ st.getStatementTimeStamp());
    	if (null == st)
    		throw new NullPointerException ();
    	
    	if (coreRTRDebug)
    	    System.out.println ("MultipleServerDataHandler.getDataResult() is called. statment "+ st.getStatementTimeStamp());
    	
    	synchronized (com.cisco.common.api.reporting.MultipleServerDataHandler.class)
    	{ 
	    	// Connections are built lazily on the first query or after a release;
	    	// createConnections returns false only when the configuration list is empty.
	    	if ((connections == null) && !createConnections ())
	    		return null;
	    	// Gathers the configurations of the live connections so the metadata can compare them
	    	// with the current settings; a change triggers a rebuild that reuses connections whose
	    	// configuration still matches.
	    	Vector handlerConnectionConfiguration = new Vector ();
	    	for (int i=0; i<connections.length; i++)
	    	    handlerConnectionConfiguration.add (connections[i].getConnectionConfiguration ());
	    	if (MultipleServerHandlerMetaData.ifConfigurationsChanged (handlerConnectionConfiguration))
	    	{
	    		if (!createConnections ())
	    			return null;
	    		if (debug)
	    		{
	    		    System.out.println ("MultipleServerDataHandler. new configurations are: ");   
	    		    for (int i=0; i<connections.length; i++)
	    		    {
	    		        if (info) System.out.println ("MultipleServerDataHandler. configuration " + i +": " + 
	    		                connections[i].getConnectionConfiguration ().getServerIP ());
	    		    }
	    		}
	    	}
	    	Vector results = new Vector ();
	    	// Statements that are neither report-data nor report-request statements keep this
	    	// default and are sent to every server.
	    	int policy = Policy.CHECK_ALL_CONNECTIONS;  // default policy
	    	if (st instanceof ReportDataStatement)
	    	{
	    		policy = Policy.getPolicy ((((ReportDataStatement) st).getReportId ()));
	    		lastReportQueried = (((ReportDataStatement) st).getReportId ());
	    	}
	    	else if (st instanceof ReportRequestStatement)
	    	{
	    		// Request statements are routed by the policy registered for the first element of
	    		// their request vector.
	    		policy = Policy.getPolicy (((ReportRequestStatement) st).getRequest ().elementAt (0));
	    	}
	    	if (policy == Policy.CHECK_ALL_CONNECTIONS)  // get data from all servers for each query
	    	{
	    		for (int i=0; i<connections.length; i++)
	    		{
	    			if (info) 
	    			    System.out.println ("MultipleServerDataHandler.getDataResult(): CHECK_ALL_CONNECTIONS  "+ st.getStatementTimeStamp());
		    		ResultSet result = connections[i].makeRequest (st);
		    		// A result counts only when it is non-null and its metadata reports success;
		    		// after the loop lastGoodConnection holds the highest index that succeeded.
		    		if ( (result != null) && (result.getResultSetMetaData ().getIfResultSetDataSuccessful ()) )
		    		{
		    			results.add (result);
		    			lastGoodConnection = i;
		    		} 
	    		} 	
	    	}
	    	else if (policy == Policy.CHECK_EACH_CONNECTION) // get data from last good server if good. Otherwise go one by one until get good data
	    	{
    			boolean found = false;
    			if (lastGoodConnection != -1)
    			{
		    		// The remembered server is asked first; if it fails, the loop below scans from
		    		// index 0, asking that server again, and the first success becomes the new
		    		// remembered index.
		    		ResultSet result = connections[lastGoodConnection].makeRequest (st);
			    	if ( (result != null) && (result.getResultSetMetaData ().getIfResultSetDataSuccessful ()) )
			    	{	
			    		found = true;
			    		results.add (result);
			    	}
    			}
	    		if (!found)
	    		{
	    			for (int i=0; i<connections.length; i++)
		    		{
			    		ResultSet result = connections[i].makeRequest (st);
			    		if ( (result != null) && (result.getResultSetMetaData ().getIfResultSetDataSuccessful ()) )
			    		{
			    			results.add (result);
			    			lastGoodConnection = i;
			    			break;
			    		} 
		    		}
	    		}
	    	} 	 
	    	else if (policy == Policy.CHECK_FIRST_CONNECTION)  // get data from first server (no matter it is good or not)
	    	{
		    	// Any non-null result is returned, even an unsuccessful one, so the caller can
		    	// inspect its failure metadata.
		    	ResultSet result = connections[0].makeRequest (st);
		    	if (result != null)
		    		results.add (result);	    		
	    	}
	    	else if (policy == Policy.CHECK_LAST_CONNECTION)  // get data from last server (no matter it is good or not)
	    	{
		    	ResultSet result = connections[connections.length-1].makeRequest (st);
		    	if (result != null)
		    		results.add (result);	    		
	    	}
	    	else if (policy == Policy.CHECK_ALL_CONNECTIONS_FOR_BEST_RESULT)  // get all good servers, pick the one with bigest coverage
	    	{
	    		Vector colHeader = new Vector ();  // keep the col heading for the best connection
	    		ResultSet result = null;
	    		for (int i=0; i<connections.length; i++)
		    	{
	    			ResultSet tempRS = connections[i].makeRequest (st);
	    			if ((tempRS != null) && (tempRS.getResultSetMetaData ().getIfResultSetDataSuccessful ()) )
	    			{
	    			    Vector newData = tempRS.getResultSetMetaData ().getDataColumnHeader ();
	    			    // The comparison is strictly greater, so on a tie the earlier connection
	    			    // wins: header sizes 3, 5, 5 select the connection at index 1.
	    			    if (newData.size () > colHeader.size ())  // use this connection result instead
	    			    {
	    			        result = tempRS;
	    			        colHeader = newData;
	    			    }
	    			}
	    		} 	
	    		results.add (result);
	    	}
	    	else if ( (policy <= Policy.CHECK_N_CONNECTIONS_UPPER_RANGE) && 
	    	          (policy >= Policy.CHECK_N_CONNECTIONS_LOWER_RANGE) )   // get n good servers
	    	{
	    	    int nbrGoodConnection = 0;
	    	    // The target count is the policy's offset from the lower bound and is capped at
	    	    // the number of connections; with 3 connections, LOWER_RANGE+2 asks for 2 servers
	    	    // and LOWER_RANGE+5 asks for 3.
	    	    int desiredNbrConnection = policy - Policy.CHECK_N_CONNECTIONS_LOWER_RANGE;
	    	    if (desiredNbrConnection > connections.length)
	    	        desiredNbrConnection = connections.length;
	    	    
	    	    // The remembered servers are reused only when their count equals the target, and
	    	    // every one of them must succeed for their results to be kept.
	    	    if ((lastGoodConnections != null) && (lastGoodConnections.length == desiredNbrConnection))
	    	    {
	    	        for (int i=0; i<lastGoodConnections.length; i++)
		    		{
	    	            ResultSet result = connections[lastGoodConnections[i]].makeRequest (st);
		    			if ( (result != null) && (result.getResultSetMetaData ().getIfResultSetDataSuccessful ()) )
		    			{
		    				 results.add (result);
		    				 nbrGoodConnection ++;
		    			}
		    		}
	    	    }
	    	    // Any shortfall discards the partial results and rescans from index 0, stopping as
	    	    // soon as the target is reached.
	    	    if (nbrGoodConnection != desiredNbrConnection) // looks like one server in lastGoodConnection is down. get server again
	    	    {
	    	        nbrGoodConnection = 0;
	    	        results.clear ();
	    	        int[] tempConnections = new int[desiredNbrConnection];
		    		for (int i=0; i<connections.length; i++)
			    	{
			    		ResultSet result = connections[i].makeRequest (st);
			    		if ( (result != null) && (result.getResultSetMetaData ().getIfResultSetDataSuccessful ()) )
			    		{
			    			 results.add (result);
			    			 tempConnections[nbrGoodConnection] = i;
			    			 nbrGoodConnection ++;
			    			 
			    			 if (nbrGoodConnection == desiredNbrConnection)
			    			     break;
			    		}
		    		}	   
		    		// Only the servers that succeeded are remembered: with a target of 3 and only
		    		// indices 0 and 2 succeeding, {0,2} is stored, and since its length 2 differs
		    		// from 3 the next query rescans.
		    		lastGoodConnections = new int[nbrGoodConnection];
		    		if (debug) System.out.println ("MultipleServerDataHandler.getDataResult(). Nbr of good connection is "+ nbrGoodConnection);
		    		for (int i=0; i<nbrGoodConnection; i++)
		    		{
		    		    lastGoodConnections[i] = tempConnections[i];
		    		}
	    		} 
	    	}
	    	// The result set list may be empty when no chosen server returned usable data.
	    	return new ResultsImpl (results);
    	}
    }
    
    /**
     * Maps a fully qualified report type name to a fixed list of display column headings; an
     * unknown type yields an empty vector, and a null type throws NullPointerException from
     * equals.
     */
    public static Vector getHeaderList (String reportType)
    {
        
        Vector header = new Vector ();
        if (reportType.equals ("com.cisco.app.Application"))  
        {
            header.add (0, "Name");
            header.add (1, "ID");
            header.add (2, "Type");
            header.add (3, "Description");
            header.add (4, "Enabled");
            header.add (5, "Max. Sessions");
            header.add (6, "Valid");
        }
        else if (reportType.equals ("com.cisco.app.ApplicationTask"))  
        {
            header.add (0, "ID");
            header.add (1, "Application");
            header.add (2, "Start Time");
            header.add (3, "Duration");
        }
        else if (reportType.equals ("com.cisco.contact.Contact"))  
        {
            header.add (0, "ID");
            header.add (1, "Type");
            header.add (2, "Impl ID");
            header.add (3, "Start Time");
            header.add (4, "Duration");
            header.add (5, "Handled");
            header.add (6, "Aborting");
            header.add (7, "Application");
            header.add (8, "Task");
            header.add (9, "Session");
        }
        else if (reportType.equals ("com.cisco.session.Session"))  
        {
            header.add (0, "ID");
            header.add (1, "Mapping ID");
            header.add (2, "Parent");
            header.add (3, "Creation Time");
            header.add (4, "State");
            header.add (5, "Idle Time");
        }
        else if (reportType.equals ("com.cisco.wfframework.reporting.datacollector.SessionActivityDM"))  
        {
            header.add (0, "ID");
            header.add (1, "Parent ID");
            header.add (2, "Script");
            header.add (3, "Start Time");
            header.add (4, "Duration");
        }
        else if (reportType.equals ("com.cisco.wfframework.reporting.datacollector.DbInfoDM"))  
        {
            header.add (0, "Datasource Name");
            header.add (1, "Available Connections");
            header.add (2, "Busy Connections");
            header.add (3, "Checkouts Granted");
            header.add (4, "Checkouts Denied");
        }
        else  // can't decide the header, return an empty one for the caller to set it later
        {
            return (new Vector ());
        }
        return (header);
    }
	
    private static boolean createConnections ()  
    {
    	if (debug) System.out.println ("MultipleServerDataHandler.createConnections() enter.");
        // A shallow copy of the configuration list, so later changes to the metadata's list do not
        // alter this pass.
        Vector config = (Vector) MultipleServerHandlerMetaData.getConfigurationData ().clone ();
        if (debug) 
        	System.out.println ("MultipleServerDataHandler.createConnections(). configuration data is "+ config);
        // An empty configuration stops and drops every connection; getDataResult then returns
        // null.
        if (config.size () == 0)
        {
        	releaseConnections ();
        	return (false);
        }
        lastGoodConnection = 0;
        lastGoodConnections = null;
        Connection[] newConnections = null;
        newConnections = new RMIConnectionImpl[config.size ()];
        // On a rebuild, each configuration reuses an existing connection with an equal
        // Configuration, otherwise a new RMIConnectionImpl is made; old connections whose
        // configuration is absent from the new array are then stopped.
        if ( (connections != null) && (connections.length != 0) )  // existing connections
        {
        	// scan each config to see if need to add new, or use the old one
            Configuration cfg = null;
            for (int i=0; i<config.size (); i++)
            {
                cfg = (Configuration) config.elementAt (i);
                boolean found = false;
                for (int j=0; j<connections.length; j++)  // check if it is one of the old connections
                {
                	if (cfg.equals (connections[j].getConnectionConfiguration ()))  // one of the old configuration
                	{
                		newConnections[i] = connections[j];
                		found = true;
                		if (debug) System.out.println ("MultipleServerDataHandler.createConnections(). Found existing connection "
                		                                + connections[j].getConnectionConfiguration ().getServerIP ());
                		break;
                	}
                }
                if (!found) // a new configuration to be added
                {
                    newConnections[i] = new RMIConnectionImpl (instance (), cfg, i);	
                    if(debug)
                        System.out.println ("MultipleServerDataHandler.createConnections(). Add new connection "
                                                                     + newConnections[i].getConnectionConfiguration ().getServerIP ());
                }
            }
            // now scan old connections, stop those that are not used
            for (int i=0; i<connections.length; i++)
            {
            	// An old connection is stopped only if no entry in the new array carries an equal
            	// configuration, so reused connections stay open.
            	boolean needRemove = true;
            	cfg = connections[i].getConnectionConfiguration ();
            	for (int j=0; j<newConnections.length; j++)
            	{
            		if (cfg.equals (newConnections[j].getConnectionConfiguration ()))
            		{
            			needRemove = false;
            			break;
            		}
            	}
            	if (needRemove)
            	{
            		Connection x = connections[i];
            		if (x != null)
            		{
            			// Exceptions while stopping are ignored so that one failing server does
            			// not prevent the remaining old connections from being processed.
            			try 
            			{
            				x.stopConnection ();
            				if (debug) System.out.println ("MultipleServerDataHandler.createConnections(). Stopped/removed connection "
            				                                + x.getConnectionConfiguration ().getServerIP ());
            			} catch (Exception e)
            			{
            			} 
            		}
            	}
            }
            // The new array replaces the old one only after the unused connections have been
            // stopped.
            connections = newConnections;  // plug in the new connections
        }
        else // first time to create these connections
        {
            Configuration cfg = null;
            for (int i=0; i<config.size (); i++)
            {
                cfg = (Configuration) config.elementAt (i);
                newConnections[i] = new RMIConnectionImpl (instance (), cfg, i);  
            }
            connections = newConnections;
        }
        if (debug) System.out.println ("MultipleServerDataHandler.createConnections() exit.");
        return (true);
    }
    
    /**
     * Stops every non-null connection, ignoring exceptions so that each one is attempted, then
     * nulls the array so the next query or registration rebuilds from the configuration.
     */
    private static void releaseConnections ()
    {
        if (connections == null)
            return;
    	for (int i=0; i<connections.length; i++)
    	{
    		Connection x = connections[i];
    		if (x != null)
    		{
    			try 
    			{
    				x.stopConnection ();
    			} catch (Exception e)
    			{
    			} 
    		}
    	}
        connections = null;
    }
    
    private static void releaseHandler ()
    {
        // Besides stopping connections, this forces the client count to 0 and, outside debug mode,
        // clears the stored metadata.
        releaseConnections ();
        if (!debug)  // don't clear metadata when debugging
            MultipleServerHandlerMetaData.clear ();
        nbrClients = 0;
    }
    
    private static void setupHandler ()
    {
        // A false return for an empty configuration is ignored here; getDataResult retries the
        // build lazily on each query.
        createConnections ();
        nbrClients = 0; 
    }
    
    /**
     * Renders the throwable's printStackTrace output into a string; returns null for a null
     * argument.
     */
    public static String getStackTrace (Throwable t)
    {
        if (t == null) 
            return null;
        StringWriter sw = new StringWriter ();
        PrintWriter pw = new PrintWriter (sw);
        t.printStackTrace (pw);
        pw.flush ();
        return sw.toString ();
    }

    // for testing only
    void addMultipleServerDataHandler (MultipleServerDataHandlerUnitTester rptApplet)
    {
        // Test hook that applies the same client counting under the class lock as the public
        // overloads, without the info message.
        synchronized (com.cisco.common.api.reporting.MultipleServerDataHandler.class)
    	{    	
	    	if (nbrClients == 0)
	    	{
	    		setupHandler ();
	    	}
	    	nbrClients ++;
    	}
    }
    void     removeMultipleServerDataHandler (MultipleServerDataHandlerUnitTester rptApplet)
    {
        // Test counterpart of removal; the handler is released when the count returns to 0.
        synchronized (com.cisco.common.api.reporting.MultipleServerDataHandler.class)
    	{
	    	nbrClients --;
	    	if (nbrClients == 0)
	    		releaseHandler ();
    	}
    }

}
