package com.cisco.wf.subsystems.edbs.reporting.api;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.wf.subsystems.edbs.DBStatisticsInfo;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;

import java.rmi.Naming;
import java.util.Vector;

//we need this for debug flag
//e.g., MultipleServerDataHandler.edbsDebug

public class DBReportingClient {
	/**
	 * Built once in the constructor and reused by every later bind.
	 */
	private String				strServiceURL = "";
	private RemoteSubsystemEDBS	rRemoteSubsystemEDBS = null;
	
	//internal debug flag
	private boolean				debugEnabled = MultipleServerDataHandler.edbsDebug;

	//Table Headers we use in the Vector returned
	public final static String CONNECTION_POOL 		= "Connection Pool";
	public final static String BUSY_CONNECTIONS 	= "Busy Connections";
	public final static String AVAILABLE_CONNECTIONS = "Available Connections";
	public final static String CHECKOUTS_GRANTED   	= "Checkouts Granted";
	public final static String CHECKOUTS_DENIED   	= "Checkouts Denied";
	
	
	//a null host or a port of -1 leaves that part out of the service URL
	public DBReportingClient(String host, int port) {
		strServiceURL = "rmi:";
		strServiceURL = strServiceURL + "//";
		if (host != null)
			strServiceURL = strServiceURL + host;
		if (port!=-1)
			strServiceURL = strServiceURL + ":" + port;
		strServiceURL = strServiceURL + "/com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS";
		if (debugEnabled)
			System.out.println("Service URL: " + strServiceURL);


    		//connect to the remote system
    		bind();
	}

	/**
	 * A failed lookup leaves the old reference unchanged, which is null on first use, and nothing
	 * is retried.
	 */
	public void bind() {
    
		// Look up the remote object in the registry
		try
		{
			rRemoteSubsystemEDBS = (RemoteSubsystemEDBS) java.rmi.Naming.lookup(strServiceURL);
		}
		catch(Exception e)
		{
			if (debugEnabled) e.printStackTrace ();
		}
	}
	
	//get the DB Statistics, this is what we are going to report here
        public Vector getDBStatistics() 
		{
		
			// Row 0 of the result is the header row; each later row holds values in the same order
			// as the headers, all as strings.
			Vector DBReport = null;
			
			// Table Headers
			Vector	columnNames	= new Vector();
			Vector	data		= new Vector();
			columnNames.addElement(CONNECTION_POOL);
			columnNames.addElement(AVAILABLE_CONNECTIONS);
			columnNames.addElement(BUSY_CONNECTIONS);
			columnNames.addElement(CHECKOUTS_GRANTED);
			columnNames.addElement(CHECKOUTS_DENIED);
			data.addElement(columnNames);
			
			try
			{
				// Returns null when never bound, and also when the server returns no report.
				if (rRemoteSubsystemEDBS != null)
				DBReport =  rRemoteSubsystemEDBS.getDBStatistics();
            	        else return null;

				if (debugEnabled && DBReport != null) System.out.println(DBReport);
                        
					if (DBReport != null) {
						for (int i = 0; i < DBReport.size(); i++)
						{
							Vector	thisDSN = new Vector();
							// Every element must be a DBStatisticsInfo, or the loop stops at the
							// cast and the rows gathered so far are returned.
							DBStatisticsInfo stats = (DBStatisticsInfo) DBReport.elementAt(i);
							if (debugEnabled) System.out.println("Statistic for Connection Pool: " + stats.getDSN());
							thisDSN.addElement(stats.getDSN());
							if (debugEnabled) System.out.println("       Available Connections: " + stats.getAvailableConnections());
							thisDSN.addElement(new String("" + stats.getAvailableConnections()));
							if (debugEnabled) System.out.println("            Busy Connections: " + stats.getBusyConnections());
							thisDSN.addElement(new String("" + stats.getBusyConnections()));
							if (debugEnabled) System.out.println("Connection checkouts granted: " + stats.getGrantedConnections());
							thisDSN.addElement(new String("" + stats.getGrantedConnections()));
							if (debugEnabled) System.out.println(" Connection checkouts denied: " + stats.getDeniedConnections());
							thisDSN.addElement(new String("" + stats.getDeniedConnections()));
							data.addElement(thisDSN);
						}
				}
				else return null;
			} 
			catch (Exception e) 
			{
				// Any failure, remote ones included, returns the rows gathered before it, which
				// may be only the header row.
				if (debugEnabled) e.printStackTrace ();
			}
			return data;
		}
		
    public static void main (String args[])
    {
   
	// allow servername and port to be specified on command line args
	String strHostName = "";
	int    port        = -1;
			
	if(args.length >= 1)
		{
		  strHostName = args[0];
		  // A second argument that is not a number throws NumberFormatException before any
		  // connection is made.
		  if(args.length >= 2)
			port = Integer.valueOf(args[1]).intValue();       
		}
		
	DBReportingClient dBReportingClient = new DBReportingClient (strHostName, port);
	dBReportingClient.startReporting();
   }
	//end main
   
   //just process, for now, every 3 seconds
   private void startReporting () {
	   
		//process and report in perpetuity
		try
		{
			// Runs until an exception ends the loop; a null report from getDBStatistics does not
			// stop it.
			while(true)
			{
				Vector	dBReport	= null;
			
				//get the statistics
				dBReport = getDBStatistics(); 
				
				//debug print out
				if (dBReport != null && debugEnabled) System.out.println(dBReport);

				//sleep for 3 seconds
				Thread.currentThread().sleep(3000);

			} 
         }
         catch (Exception e)
         {
    		if (debugEnabled) e.printStackTrace ();
         }
	   
   }
}
// end DBReportingClient class
