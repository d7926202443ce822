/*
 * Launches a Swing window that hosts a real-time reporting panel configured from command-line
 * flag/value pairs. main takes the single eagerly built frame and redirects output to a log file.
 * runReport then checks the JRE version, reads the flags into static fields, pushes feature
 * toggles into Settings, builds the Report, sets trace flags for admins and registers the frame
 * with MultipleServerDataHandler. The data host string is split into host/value pairs, each
 * becoming one Configuration on the shared data port. Closing the window unregisters the frame
 * from the handler.
 */
package com.cisco.wfframework.reporting.ui.startup;

import com.cisco.common.api.reporting.Configuration;
import com.cisco.common.api.reporting.ConfigurationResult;
import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.MultipleServerHandlerMetaData;
import com.cisco.common.api.reporting.State;
import com.cisco.common.ui.reporting.datacollector.Settings;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ReportingImpl extends JFrame  {
	private static final long serialVersionUID = -7336860799107109921L;
	/**
	 * Shared between runReport, which builds it, and main and generateHTMLReport, which read it;
	 * it stays null until runReport gets that far.
	 */
	static Report report;
	private MultipleServerDataHandler handler = MultipleServerDataHandler
			.instance();
	private static String host = "";
	/**
	 * -1 marks "not given"; runReport replaces -1 and 0 with 1099 before any configuration is
	 * built.
	 */
	static int dataPort = -1;
	private static String mdiInterfaceStr = null;
	private static String dataPortStr = null;
	private static String iaqInstalledStr = null;
	private static String enableIcdStatsStr = null;
	private static String enableObStatsStr = null;
	private static String enableObivrStatsStr = null;
	private static String enableChatStatsStr = null;
	private static String enableDbStr = null;
	private static String primaryTimezone = null;
	private static String isHostNameStr = null;
	private static String ipHostNameList = null;
	private static String traceInfo = null;
	private static String traceDebug = null;
	private static String traceCoreRTR = null;
	private static String traceEdbs  = null;
	private static String urlString = null;
	private static String settings = null;
	/**
	 * Created during class initialisation; with the private constructor, instance() hands out this
	 * one frame every time.
	 */
	private static final ReportingImpl reportImpl = new ReportingImpl();
	
	private ReportingImpl()
	{
		
	}

	/**
	 * redirectLog runs before runReport, so the JRE check, argument echoes and trace output all go
	 * to the log file rather than the console. runReport catches its own exceptions, so the frame
	 * is still laid out and shown after a failed setup.
	 */
	public static void main(String args[])
	{
		instance();
		reportImpl.setTitle("UCCX Real Time Reporting");
		reportImpl.redirectLog();
		try{
			runReport(reportImpl, args);
			// The listener only unregisters from the data handler; the frame itself keeps JFrame's
			// own close behaviour.
			reportImpl.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					System.out.println("windowClosing");
					reportImpl.handlerStop();
				}
			});
			reportImpl.getContentPane().setLayout(new BorderLayout());
			reportImpl.getContentPane().add(report,BorderLayout.CENTER);
			reportImpl.setPreferredSize(new Dimension(1600, 1200));
			reportImpl.pack();
			reportImpl.setLocationRelativeTo(null);	
			reportImpl.setVisible(true);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}

	
	/**
	 * Flags are read as name/value pairs such as "-DATA_PORT 2099". Boolean flags go through
	 * Boolean.parseBoolean, so a missing flag or any value other than "true" (ignoring case) means
	 * false.
	 */
	private static void runReport(ReportingImpl reportImpl, String args[])
	{
		try{
			if (!reportImpl.checkJREVersion())
				return;
			if (args.length == 0) 
			{
				printUsage();
				throw (new Exception("No arguments for ReportingImpl"));
			}
			mdiInterfaceStr = getArgVal(args, "-MDI_INTERFACE");
			host = getArgVal(args, "-DATA_HOST");
	  	 	dataPortStr = getArgVal(args, "-DATA_PORT");
	  	 	iaqInstalledStr = getArgVal(args, "-IAQ_INSTALLED");
	  	 	enableIcdStatsStr = getArgVal(args, "-ENABLE_ICD_STATS");
	  	 	enableObStatsStr = getArgVal(args, "-ENABLE_OB_STATS");
	  	 	enableObivrStatsStr = getArgVal(args, "-ENABLE_OBIVR_STATS");
	  	 	enableChatStatsStr = getArgVal(args, "-ENABLE_CHAT_STATS");
	  	 	enableDbStr = getArgVal(args, "-ENABLE_DB");
	  	 	primaryTimezone = getArgVal(args, "-PRIMARY_TIMEZONE");
	  	 	isHostNameStr = getArgVal(args,"-DATA_IS_HOST_NAME");
	  	 	ipHostNameList = getArgVal(args, "-DATA_IP_HOST_NAME");
			traceInfo = getArgVal(args, "-RTR_TRACE_INFO");
			traceDebug =  getArgVal(args, "-RTR_TRACE_DEBUG");
			traceCoreRTR =  getArgVal(args, "-RTR_TRACE_CORERTR");
			traceEdbs  = getArgVal(args, "-RTR_TRACE_EDBS");
	  	 	urlString = getArgVal(args, "-URL");
	  	 	settings = getArgVal(args, "-SETTINGS");	  	 	
			// Built before any Settings call, so a missing or malformed -URL throws here and
			// leaves Settings untouched; the catch below only prints the trace.
			URL url = new URL(urlString);
			// A missing -DATA_PORT, zero or -1 fall back to port 1099; a non-numeric value throws
			// and aborts the whole setup.
			dataPort = (dataPortStr != null) ? Integer.valueOf(dataPortStr) : -1;
			boolean mdiInterface = Boolean.parseBoolean(mdiInterfaceStr);
			boolean iaqInstalled = Boolean.parseBoolean(iaqInstalledStr);
			Settings.setIaqInstalled(iaqInstalled);
			boolean enableIcdStats = Boolean.parseBoolean(enableIcdStatsStr);
			boolean enableOBStats = Boolean.parseBoolean(enableObStatsStr);
			Settings.setOBEnabled(enableOBStats);
			boolean enableOBIVRStats = Boolean.parseBoolean(enableObivrStatsStr);
			Settings.setIvrOBEnabled(enableOBIVRStats);
			boolean enableChatStats = Boolean.parseBoolean(enableChatStatsStr);
			Settings.setChatEnabled(enableChatStats);
			boolean dbEnabled = Boolean.parseBoolean(enableDbStr);
			Settings.setDbEnabled(dbEnabled);
			if(dataPort == -1 || dataPort == 0)
			{
				dataPort = 1099;
			}
			String primaryTZ = primaryTimezone;
			System.out.println("Primary Time Zone: " + primaryTZ);
			boolean isHostName = Boolean.valueOf(isHostNameStr);
			System.out.println("isHostName: " + isHostName);
			System.out.println("IphostNameList: " + ipHostNameList);
			// Only a -SETTINGS value of exactly 7 characters, e.g. "1010101", selects the Report
			// constructor that takes it; any other length is ignored.
			if(settings == null || settings.length() != 7)
			{
				// ICD statistics are passed as enabled only when both IAQ is installed and ICD
				// stats are enabled; non-short-circuit & gives the same result as && for two
				// booleans.
				report = new Report("Reporting", reportImpl, mdiInterface, host, dataPort, primaryTZ, iaqInstalled & enableIcdStats, enableOBStats, enableOBIVRStats, enableChatStats, url);
			}
			else
			{
				report = new Report("Reporting", reportImpl, mdiInterface, host, dataPort, primaryTZ, settings, url, iaqInstalled & enableIcdStats, enableOBStats, enableOBIVRStats, enableChatStats);
			}
			// Trace flags are applied only for an admin user; for others the handler's trace
			// statics keep whatever values they already had, and adminName is cleared.
			if(report.isLoggedInUserAdmin())
			{
				setRTRTraceSettings(traceInfo, traceDebug, traceCoreRTR, traceEdbs);
				MultipleServerDataHandler.adminName=report.getUserName();
			}
			else
				MultipleServerDataHandler.adminName=null;
			
			System.out.println("Logged in Administrator - " + MultipleServerDataHandler.adminName);
			if (isHostName) 
			{
				report.initIPHostNameList(ipHostNameList);
			}
			// Runs after adminName is set and the Report exists, so registration happens with the
			// final user and trace settings.
			reportImpl.handlerStart();
			report.setVisible(true);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

/**
 * Returns the token right after the first exact, case-sensitive match of the flag, or null when
 * the flag is absent. A flag given as the last argument throws ArrayIndexOutOfBoundsException,
 * which runReport catches.
 */
private static String getArgVal(String []args, String argName)
  {
  	String val = null;
  	if (getIndex(args, argName) >= 0)
  	  {
  		val = args[getIndex(args, argName) + 1];
  	  }
  	  return val;
  }  

	private static void printUsage()
	{
		System.out.println("Usage: ReportingImpl [-property <properties file name>] [-cp <classpath>] <class name> [arguments]");
	}

	/**
	 * Each flag is true only when its string parses as "true"; a null value from an absent flag
	 * yields false.
	 */
	private static void setRTRTraceSettings(String traceInfo, String traceDebug, String traceCoreRTR, String traceEdbs )
	{
		MultipleServerDataHandler.info	= Boolean.parseBoolean(traceInfo);
		System.out.println("RTR Client Trace Settings :");
		System.out.println("ALARM_TRACING: " + MultipleServerDataHandler.info);
		if(MultipleServerDataHandler.info == false)
			MultipleServerDataHandler.info =false;

		MultipleServerDataHandler.debug	= Boolean.parseBoolean(traceDebug);
		System.out.println("DEBUG: " + MultipleServerDataHandler.debug); //This one will be false if trace settings not provided in properties file
		if(MultipleServerDataHandler.debug == false)
			MultipleServerDataHandler.debug =false;
		
		MultipleServerDataHandler.coreRTRDebug	= Boolean.parseBoolean(traceCoreRTR);
		System.out.println("CORERTRDebug: " + MultipleServerDataHandler.coreRTRDebug); //This one will be false if trace settings not provided in properties file
		if(MultipleServerDataHandler.coreRTRDebug == false)
			MultipleServerDataHandler.coreRTRDebug =false;
		
		MultipleServerDataHandler.edbsDebug	= Boolean.parseBoolean(traceEdbs);
		System.out.println("EDBSDebug: " + MultipleServerDataHandler.edbsDebug); //This one will be false if trace settings not provided in properties file
		
	}

	public static ReportingImpl instance()
	{
		return reportImpl;
	}

	/**
	 * Returns the position of the first element equal to argName, or -1 when none matches.
	 */
	public static int getIndex(String args[], String argName) {
		return Arrays.asList(args).indexOf(argName);
	}

	/**
	 * Delegates to the shared Report, so it needs runReport to have built one first.
	 */
	public String generateHTMLReport() {
		return report.generateHTMLReport();
	}

	/**
	 * Metadata is cleared before new configurations are stored, so entries from an earlier start
	 * do not remain. success stays true only if every configuration result reports the
	 * out-of-service state name; the first other status stops the loop, and an empty result list
	 * counts as success.
	 */
	private void handlerStart()
	{
		MultipleServerHandlerMetaData.clear();
		setStandardConfigurationData();
		MultipleServerDataHandler.addMultipleServerDataHandler(this);
		Vector cfgResultList= MultipleServerHandlerMetaData.getConfigurationResult();
		boolean success=true;
		for(int i=0;i<cfgResultList.size();i++){
			ConfigurationResult cfgResult =(ConfigurationResult) cfgResultList.elementAt(i);
			if(!cfgResult.getServerStatus().equals((new State.OutOfServiceImpl()).getName())){
				success=false;
				break;
			}
		}
		if(MultipleServerDataHandler.info)
		  System.out.println("handlerStart is successful: "+success);
	}

	/**
	 * Same status scan as handlerStart, but done after unregistering, so success here means every
	 * server ended up out of service; the result is printed without checking the info trace flag.
	 */
	private void handlerStop()
	{
		MultipleServerDataHandler.removeMultipleServerDataHandler(this);
		Vector cfgResultList= MultipleServerHandlerMetaData.getConfigurationResult();
		boolean success=true;
		for(int i=0;i<cfgResultList.size();i++){
			ConfigurationResult cfgResult =(ConfigurationResult) cfgResultList.elementAt(i);
			if(!cfgResult.getServerStatus().equals((new State.OutOfServiceImpl()).getName())){
				success=false;
				break;
			}
		}
		System.out.println("handler Stop is successful?  "+success);
	}


	/**
	 * Nothing is configured when the host is null or empty. For host "h1|a||h2" with port 1099
	 * this builds Configuration(h1, 1099, a) and Configuration(h2, 1099, ""), in HashMap iteration
	 * order rather than input order.
	 */
	private void setStandardConfigurationData(){
		if(host == null || host.equals("" ) || dataPort == -1){
			return;
		}
		HashMap<String, String> connections = new HashMap<String, String>();
		parseString(host, connections);
		if(MultipleServerDataHandler.info)
		  System.out.println("connection size is "+connections.size());
		// Sized from the map, so a host repeated in the input yields one Configuration, carrying
		// the value parsed last.
		Configuration[] cfgList = new Configuration[connections.size()];
		int index=0;
		String key;
		String value;
		for(Map.Entry<String, String> entry: connections.entrySet()){
			key = entry.getKey();
			value = entry.getValue();
			if(MultipleServerDataHandler.info)
			  System.out.println("Connection "+key+" is "+connections.get(key));
			Configuration connection=new Configuration(key, dataPort, value);
			cfgList[index]=connection;
			index++;
		}

		MultipleServerHandlerMetaData.setNewConfigurations(cfgList);
	}

/**
 * Splits java.version on '.', '_' and '-' and compares up to three tokens as strings against 1, 7,
 * 0; the first unequal token decides. "1.8.0_202" returns true at "8" > "7", while "1.6.0_45"
 * shows the error dialog and returns false at "6" < "7". If every compared token is equal, the
 * result is true.
 */
private boolean checkJREVersion(){
	try {	
			String jreVersion = System.getProperty("java.version");
			System.out.println("jreVersion="+jreVersion);
			if (jreVersion == null)
				return false;
			String[] requiredVersion = new String[]{"1", "7", "0"};
			StringTokenizer st = new StringTokenizer(jreVersion, "._-");
			for (int i = 0; st.hasMoreTokens() && i < requiredVersion.length; i++){
				// compare each version part once against the required one
				String token = st.nextToken();
				if (requiredVersion[i].compareToIgnoreCase(token) > 0){
					JOptionPane.showMessageDialog(this, "You are using JRE "+jreVersion+". Please exit, uninstall "+jreVersion+ " and install JRE 1.7.0 or above.", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if (requiredVersion[i].compareToIgnoreCase(token) < 0){
					return true;
				}
			}
			return true;
		}catch(Exception e){
			System.out.println("Exception occured="+e);
			return false;
		}
}


/**
 * Logs go to <home>/Application Data/Sun/Java/Deployment/log/uccxrtr.log when that folder exists,
 * otherwise to ./uccxrtr.log; with no user.home the name alone is used, relative to the working
 * directory. The file is truncated on each launch, and the auto-flushing stream receives both
 * System.out and System.err.
 */
private void redirectLog()
  {
  	
      String userhome = System.getProperty("user.home");
      System.out.println("user.home="+userhome);
      StringBuilder logPath = new StringBuilder();
      if(userhome!=null){
    	logPath.append(userhome);
    	// A separator is added only when the home path lacks a trailing slash or backslash,
    	// avoiding a doubled separator.
    	if ( !(userhome.endsWith("\\") || userhome.endsWith("/")))
    		logPath.append(File.separator);
    	logPath.append("Application Data");
    	logPath.append(File.separator);
    	logPath.append("Sun");
    	logPath.append(File.separator);
    	logPath.append("Java");
    	logPath.append(File.separator);
    	logPath.append("Deployment");
    	logPath.append(File.separator);
    	logPath.append("log");
    	logPath.append(File.separator);
    	String logFolder = logPath.toString();
    	File file = new File(logFolder);
    	// The builder is emptied and restarted as "." plus a separator, so the file name appended
    	// below lands in the current directory.
    	if (!file.exists())
    	{
    		int cnt = logPath.length();
    		logPath.delete(0, cnt);
    		logPath.append('.');
    		logPath.append(File.separator);
    	}
      }
      try {	
    	 String logfile = logPath.append("uccxrtr.log").toString();
         System.out.println("logfile is " + logfile);
         FileOutputStream fos = new FileOutputStream(logfile, false);
         PrintStream ps = new PrintStream(fos, true);
         System.setOut(ps);
         System.setErr(ps);
         System.out.println("time: "+new Date().toString());
         } 
       catch (FileNotFoundException fnfe) 
        {
    	  System.err.println("!!!!!**** file not found exception: " + fnfe);
          fnfe.printStackTrace();
        }
  }

	/**
	 * Splits at the first "||" and recurses on both sides; each piece without "||" is split at its
	 * first "|" into key and value, or mapped to "" when it has no "|". Empty pieces, such as
	 * after a trailing "||", add nothing. "h1|a||h2" gives h1→a and h2→"".
	 */
	private void parseString(String s, HashMap<String, String> result) {
	    int i = s.indexOf("||");
	    if (i == -1) {
	    	int j = s.indexOf("|");
	    	if (j == -1) {
	    		if(!s.equals(""))
	    			result.put(s, "");
	    	}
	    	else {
	    		if(!s.equals(""))
	    			result.put(s.substring(0, j), s.substring(j+1));
	    	}
	    	return;
	    }
	
	    String frontString= s.substring(0,i);
	    parseString(frontString, result);
	    // Skips the two separator characters; the left part holds no "||", so only the right part
	    // can recurse further.
	    parseString(s.substring(i+2), result);
	}

}
