/*
 * Declares the remote operations of the reporting communication layer; RTDMClientAPI holds one,
 * built as an RMILayer, and forwards its public calls here. Each query can fail with
 * CommException, while setNumRetries and setDebug only adjust the layer's behaviour and declare no
 * exception.
 */
package com.cisco.wfframework.reporting.api;

import com.cisco.wf.reporting.OverallIAQStatsClient;
import com.cisco.wf.reporting.OverallIVRStatsClient;
import com.cisco.wfframework.obj.WFExecutionOverallStats;

import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public interface CommInterface
{
	public WFExecutionOverallStats getWFExecutionOverallStats()
			throws CommException;

	/**
	 * Returns the activity of one application task in the same shape as getSessionActivity, which
	 * RTDMClientAPI turns into the same table.
	 */
	public Hashtable getIVRSessionActivityByAppTaskId(String appTaskId)
			throws CommException;

	/**
	 * RTDMClientAPI reads the keys as String task IDs and the values as WFActivityStats.
	 */
	public Hashtable getSessionActivity()
			throws CommException;

	public int getMaxConcurrentTasks()
			throws CommException;

	public void setNumRetries(int numRetries);

	public OverallIAQStatsClient getOverallIAQStats()
			throws CommException;

	public Hashtable getOverallWaitingContactsInfoStats()
			throws CommException;

	public Hashtable getEsdIAQStats() throws CommException;

	public Hashtable getCSQWaitingContactsInfoStats(String esdName)
			throws CommException;

	public void clearCall(String AdminName,String implementationId,boolean invalidParam,String contactType)
			throws CommException;

	public Hashtable getResourceIAQStats(String resourceName)
			throws CommException;

	public Hashtable getAllResourceIAQStats()
			throws CommException;

	public Hashtable getIAQStats(Vector paramVector)
			throws CommException;

	public Date getIAQStartTime()
			throws CommException;

	/**
	 * RTDMClientAPI catches this exception and prints the root exception's message rather than
	 * passing it on.
	 */
	public void resetStat()
			throws CommException;

	/**
	 * RTDMClientAPI forwards its own flag here both at construction and on every setDebug call.
	 */
	public void setDebug(boolean debugEnabled);

	public Vector getAppTaskEventDataList(String appTaskReportType)
			throws CommException;

	public Vector getAppEventDataList(String appReportType)
			throws CommException;

	public Vector getContactEventDataList(String contactReportType)
			throws CommException;

	public Vector getDetailInfo(String reportType, String id)
			throws CommException;

	public Vector getHeaderList(String reportType)
			throws CommException;

	public Vector getAppTasksByAppName(String applicationName)
			throws CommException;

	public Vector getContactsByAppTaskId(String applicationTaskId)
			throws CommException;

	public Vector getSessionEventDataList(String sessionReportType)
			throws CommException;

	public Vector getContactsBySessionId(String sessionId)
			throws CommException;

	public Vector getCoreReportList()
			throws CommException;

	public String getStartTIme()
			throws CommException;

	public String getCurrentTime()
			throws CommException;

	public Hashtable getClusterNodes()
			throws CommException;

	public TimeZone getTimeZone()
			throws CommException;

	public Boolean cashReportToDisk(URL fileLocation, String fileName, String data)
			throws CommException;

	/**
	 * RTDMClientAPI casts every element to DBStatisticsInfo when it builds its table.
	 */
	public Vector getDBStatistics()
			throws CommException;

	public boolean getNodeStatus()
			throws CommException;

	public Hashtable getIvrObStats() throws CommException;

	public OverallIVRStatsClient getOverallIvrObStats() throws CommException;
}
