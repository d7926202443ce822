/*
 * Client-side facade for real-time reporting: the constructor builds an RMILayer to the given host
 * and port, and nearly every public method forwards to it through the CommInterface field. Session
 * activity and database statistics are reshaped here into table vectors whose first element is the
 * header row and whose later elements are data rows. The chat statistics getters and
 * getRTDMStartDateTime always fail with CommException. Calls must come after construction and
 * before reset(), which drops the communication layer; debug and retry settings are pushed into
 * that layer whenever it exists.
 */
package com.cisco.wfframework.reporting.api;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.DbDef;
import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.wf.reporting.OverallIAQStatsClient;
import com.cisco.wf.reporting.OverallIVRStatsClient;
import com.cisco.wf.subsystems.edbs.DBStatisticsInfo;
import com.cisco.wf.subsystems.routeandqueue.aggregator.live.impl.statistic.entities.LiveOverallStatistics;
import com.cisco.wfframework.obj.WFActivityStats;

import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class RTDMClientAPI implements IAQDef, DbDef, CoreDef
{
	/**
	 * The remote layer every delegating method uses; it is null after reset(), and those methods
	 * then throw NullPointerException, while setDebug and setNumRetries skip it.
	 */
	private CommInterface commLayer = null;
	/**
	 * Gates console output and also keeps startReporting looping; the constructors overwrite this
	 * initial value through setDebug.
	 */
	private boolean debugEnabled = true;
    public int esdkey = 0;
    /**
     * Stores the flag and forwards it to the communication layer when one is present, so the two
     * stay in step.
     */
    public void setDebug(boolean debugEnabled)
	{
		this.debugEnabled = debugEnabled;
		if (commLayer!=null)
		{
			commLayer.setDebug(debugEnabled);
		}
	}

	/**
	 * Retries are held only by the communication layer; with no layer the value is dropped rather
	 * than remembered.
	 */
	public void setNumRetries(int numRetries)
	{
		if (commLayer!=null)
		{
			commLayer.setNumRetries(numRetries);
		}
	}

	public boolean getDebug()
	{
		return this.debugEnabled;
	}

    /**
     * Defaults to three retries with debugging off.
     */
    public RTDMClientAPI(String host, int port)
		    throws CommException
	{
		this(host, port, 3, false);
	}

	public RTDMClientAPI(String host, int port, int numRetries,boolean debugEnabled)
		    throws CommException
    {

		commLayer = new RMILayer(host, port, numRetries,debugEnabled);
		// Runs after the layer exists so the flag reaches the layer as well as this object.
		setDebug (debugEnabled);
	}

    /**
     * Builds a display table of current session activity: element 0 holds the five column names,
     * and each later element is one row of ID, parent ID, workflow name, start-time text and a
     * TimeFormattedCell duration. Row order follows Hashtable key enumeration, so rows are not
     * sorted.
     */
    public Vector getIVRSessionActivity()
		   throws Exception
	{
		Hashtable report = commLayer.getSessionActivity();
		Vector columnNames = new Vector();
		Vector data = new Vector();

		synchronized(columnNames)
		{
			columnNames.addElement("ID");
			columnNames.addElement("Parent ID");
			columnNames.addElement("Script");
			columnNames.addElement("Start Time");
			columnNames.addElement("Duration");
		} //synchronized

		data.addElement(columnNames);

		// A null or empty report still yields one row of five empty strings, so callers always get
		// the header plus at least one data row.
		if ((report==null) || (report.size()==0))
		{
			Vector emptyData = new Vector();
			for (int i=0;i<columnNames.size(); i++)
				emptyData.addElement("");
			data.add(emptyData);
			return data;
		}

		if(report.size() != 0)
		{
			// Holds the Hashtable's lock for the whole enumeration, so other synchronized
			// operations on it wait while the rows are built.
			synchronized (report)
			{
				Enumeration k = report.keys();
				while (k.hasMoreElements())
				{
					Vector reportData = new Vector();
					synchronized (reportData)
					{
						String taskIDName = (String) k.nextElement();
						WFActivityStats wfas = (WFActivityStats) report.get(taskIDName);
						reportData.addElement(taskIDName);
						reportData.addElement(wfas.getParentId());
						reportData.addElement(wfas.getWorkflowName());

						String startTime = wfas.getTaskStartTime();
						reportData.addElement(startTime);

						// The duration is the stats timestamp minus the task's start millis; for
						// example, 3,725,000 ms shows as 1:02:05.
						TimeFormattedCell duration = new TimeFormattedCell(wfas.getTimeStamp()
													- wfas.getStartTimeMillis());
						reportData.addElement(duration);
						data.addElement(reportData);

					}//synchronized
				}//while
			}//synchronized(report)
		}//if(report.size() != 0)
		return data;

	}

    /**
     * Same table as getIVRSessionActivity, but its rows come from the activity the layer returns
     * for one application task ID.
     */
    public Vector getIVRSessionActivityByAppTaskId(String appTaskId)
		   throws Exception
	{
		Hashtable report = commLayer.getIVRSessionActivityByAppTaskId(appTaskId);
		Vector columnNames = new Vector();
		Vector data = new Vector();

		synchronized(columnNames)
		{
			columnNames.addElement("ID");
			columnNames.addElement("Parent ID");
			columnNames.addElement("Script");
			columnNames.addElement("Start Time");
			columnNames.addElement("Duration");
		} //synchronized

		data.addElement(columnNames);

		if ((report==null) || (report.size()==0))
		{
			Vector emptyData = new Vector();
			for (int i=0;i<columnNames.size(); i++)
				emptyData.addElement("");
			data.add(emptyData);
			return data;
		}

		if(report.size() != 0)
		{
			synchronized (report)
			{
				Enumeration k = report.keys();
				while (k.hasMoreElements())
				{
					Vector reportData = new Vector();
					synchronized (reportData)
					{
						String taskIDName = (String) k.nextElement();
						WFActivityStats wfas = (WFActivityStats) report.get(taskIDName);
						reportData.addElement(taskIDName);
						reportData.addElement(wfas.getParentId());
						reportData.addElement(wfas.getWorkflowName());

						String startTime = wfas.getTaskStartTime();
						reportData.addElement(startTime);

						TimeFormattedCell duration = new TimeFormattedCell(wfas.getTimeStamp()
													- wfas.getStartTimeMillis());
						reportData.addElement(duration);
						data.addElement(reportData);

					}//synchronized
				}//while
			}//synchronized(report)
		}//if(report.size() != 0)
		return data;

	}

	/**
	 * The methods from here down to clearCall pass the call, and any CommException, straight
	 * through from the layer.
	 */
	public OverallIAQStatsClient getOverallIAQStats()
		  throws Exception
	{
		return commLayer.getOverallIAQStats();
	}

	public Hashtable getOverallWaitingContactsInfoStats()
		throws Exception
	{
		return commLayer.getOverallWaitingContactsInfoStats();
	}

	public Hashtable getESDIAQStats()
		  throws Exception
	{
		return commLayer.getEsdIAQStats();
	}

	public Hashtable getCSQWaitingContactsInfoStats(String esdName)
	   throws Exception
	{
		return commLayer.getCSQWaitingContactsInfoStats(esdName);
	}

	public Hashtable getResourceIAQStats(String esdName)
		   throws Exception
	{
		return commLayer.getResourceIAQStats(esdName);
	}

	public Hashtable getAllResourceIAQStats()
		   throws Exception
	{
		return commLayer.getAllResourceIAQStats ();
	}

    public Hashtable getIAQStats(Vector request)
	       throws Exception
	 {
		return commLayer.getIAQStats(request);
	 }

	public Hashtable getIvrObStats()
			throws Exception
	{
		return commLayer.getIvrObStats();
	}

	public OverallIVRStatsClient getOverallIvrObStats() throws Exception
	{
		return commLayer.getOverallIvrObStats();
	}

	public void clearCall(String AdminName,String implementationId,boolean invalidParam,String contactType)
		   throws Exception
	{
		 commLayer.clearCall(AdminName,implementationId,invalidParam,contactType);
	}

	public Hashtable getEsdMap()
	{
		return esdmap;
	}

	/**
	 * Failures are swallowed: with debugging on, the root exception's message is printed;
	 * otherwise the caller learns nothing.
	 */
	public void resetStat() {
		try {
			commLayer.resetStat();
				}
		catch (CommException c) {
			if (debugEnabled) System.out.println(c.getRootException().getMessage());
		  }
	}

	private double round(double dbl)
	{
		double x = dbl * 100.00;

	    x = (double) Math.round(x);
	    return (x/100.00);

	}

	/**
	 * Blocks the calling thread, printing the session activity table every two seconds for as long
	 * as debugEnabled is true; with debugging off it returns at once. Any exception, including an
	 * interrupted sleep, is printed when debugging is on, and the loop goes on, so it ends only
	 * once another thread turns debugEnabled off.
	 */
	public void startReporting()
	{
        while(debugEnabled)
        {
		    try
		    {
				Vector report3 = getIVRSessionActivity();
				if (debugEnabled)
					System.out.println("Task Activity");
				if (report3 != null && debugEnabled)
				{
					System.out.println(report3.toString());
				}
				Thread.sleep(2000);
			 }
			 catch(Exception  e)
		  {
				if (debugEnabled) System.out.println(e.getMessage());
		  }
         }
	}

	/**
	 * The event, detail and lookup queries below forward unchanged to the layer and return its
	 * vectors as they are.
	 */
	public	Vector getAppTaskEventDataList(String appTaskReportType)
			     throws Exception
   {
	 return commLayer.getAppTaskEventDataList(appTaskReportType);
   }

   public	Vector getAppEventDataList(String appReportType)
			   throws Exception
   {
	 return commLayer.getAppEventDataList(appReportType);
   }

   public	Vector getContactEventDataList(String contactReportType)
			   throws Exception
   {
	 return commLayer.getContactEventDataList(contactReportType);
   }

	public	Vector getDetailInfo(String reportType, String id)
			 throws Exception
    {
		return commLayer.getDetailInfo(reportType, id);
    }

	public	Vector getHeaderList(String reportType)
			 throws Exception
	{
		return commLayer.getHeaderList(reportType);
	}

	public  Vector getAppTasksByAppName(String appName)
		throws Exception
	{
		return commLayer.getAppTasksByAppName(appName);
	}

	public 	Vector getContactsByAppTaskId(String appTaskId)
		throws Exception
	{
		return commLayer.getContactsByAppTaskId(appTaskId);
	}

	public  Vector getSessionEventDataList(String sessionReportType) throws Exception
	{
		return commLayer.getSessionEventDataList(sessionReportType);
	}

	public 	Vector getContactsBySessionId(String sessionId) throws Exception
	{
		return commLayer.getContactsBySessionId(sessionId);
	}

	public Vector getCoreReportList() throws Exception
	{
		return commLayer.getCoreReportList();
	}

	public  Hashtable getClusterNodes() throws Exception
	{
		return commLayer.getClusterNodes();
	}

	public 	String getStartTIme() throws Exception
	{
		return commLayer.getStartTIme();
	}

	public 	String getCurrentTime() throws Exception
	{
		return commLayer.getCurrentTime();
	}

	/**
	 * The chat statistics come from the live route-and-queue aggregator of a chat-enabled server;
	 * no remote interface of it is known to this client, so these refuse.
	 */
	private static CommException chatNotServed()
	{
		// Shared by the chat getters and getRTDMStartDateTime; each call builds a fresh exception
		// with no root exception, so getRootException on it returns null.
		return new CommException("Chat statistics are not served by this server.");
	}

	public List getChatCsqStats() throws Exception
	{
		throw chatNotServed();
	}

	public List getChatResourceStats() throws Exception
	{
		throw chatNotServed();
	}

	public List<LiveOverallStatistics> getChatOverallStats() throws Exception
	{
		throw chatNotServed();
	}

	/**
	 * Refuses with the same chat message as the chat getters, even though it asks for a start
	 * date.
	 */
	public Date getRTDMStartDateTime() throws Exception
	{
		throw chatNotServed();
	}

	public Date getIAQStartTime() throws Exception
	{
		return commLayer.getIAQStartTime();
	}

	public TimeZone getTimeZone() throws Exception
	{
		return commLayer.getTimeZone();
	}

	public Boolean cashReportToDisk(URL fileLocation, String fileName, String data)
		throws Exception
	{
		return commLayer.cashReportToDisk(fileLocation, fileName, data);
	}


   /**
    * This fn returns the databases which are part of the system and their DB connection statistics
    */

   public Vector getDBStatistics() throws Exception
   {
	   // Each element is cast to DBStatisticsInfo below; the result table starts with the five
	   // column names and has one row per datasource.
	   Vector dbStatTable = commLayer.getDBStatistics();
	   Vector data = new Vector();
	   Vector columnNames = new Vector();
	   columnNames.addElement("Datasource Name");
	   columnNames.addElement("Available Connections");
	   columnNames.addElement("Busy Connections");
	   columnNames.addElement("Checkouts Granted");
	   columnNames.addElement("Checkouts Denied");
	   data.addElement(columnNames);
	   // With no datasources only the header row is returned, unlike the session tables, which add
	   // a blank row.
	   if(dbStatTable.isEmpty()) return data;
	   Enumeration elements = null;
	   elements = dbStatTable.elements();
	   if(elements == null) return data;
	   for(int i = 0;i < dbStatTable.size(); i++)
	   {
		   Vector thisDSN = new Vector();
		   DBStatisticsInfo stats = (DBStatisticsInfo)dbStatTable.elementAt(i);
		   thisDSN.addElement(stats.getDSN());
		   // Counts are turned into strings, so every cell after the datasource name is text.
		   thisDSN.addElement(new String("" + stats.getAvailableConnections()));
		   thisDSN.addElement(new String("" + stats.getBusyConnections()));
		   thisDSN.addElement(new String("" + stats.getGrantedConnections()));
		   thisDSN.addElement(new String("" + stats.getDeniedConnections()));
		   data.addElement(thisDSN);
	   }
	   return data;
   }

   /**
    * Relies on commLayer being the RMILayer made by the constructor; after reset() the field is
    * null and this call fails.
    */
   public String getHostIP()
   {
       return ((RMILayer)commLayer).getHostIP();
   }
   /**
    * Returns the object to an unconnected state: the layer is dropped, debug follows
    * MultipleServerDataHandler.debug, and esdkey goes back to zero. No new layer is created here,
    * so the delegating calls cannot be used on this instance afterwards.
    */
   public void reset()
   {
       this.commLayer = null;
       this.debugEnabled = MultipleServerDataHandler.debug;
       this.esdkey = 0;
   }

public boolean getNodeStatus()
			throws Exception
{
	return	commLayer.getNodeStatus();
}

}
