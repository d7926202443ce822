package com.cisco.wfframework.reporting.ui.applet;

import com.cisco.common.api.reporting.Configuration;
import com.cisco.common.api.reporting.ConfigurationResult;
import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.MultipleServerHandlerMetaData;
import com.cisco.common.api.reporting.State;
import com.cisco.common.ui.reporting.datacollector.Settings;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

/**
 * This class is the entry point of the applet.
 *
 *
 */
public class ReportApplet extends JApplet {
	private static final long serialVersionUID = -7336860799107109921L;
	Report report;
	private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();
	String host = "";
	int dataPort = -1;
	/**
	 * Called when applet is first loaded. Checks for the jRE Version, reads all the 
	 * parameters and constructs a Reports object.
	 */
	public void init() {
		//redirect log to uccxrtr.log file under <user.home>/Application Data/Sun/Java/Deployment/log, or the current folder
		redirectLog();
		
		try {
			super.init();
			if(!checkJREVersion()){
				return;
			}
			URL url = getCodeBase();
			host = getParameter("DATA_HOST");
			// A missing DATA_PORT falls back to the default below; a non-numeric one throws here
			// and the catch below leaves the applet without a report.
			String dataPortParam = getParameter("DATA_PORT");
			dataPort = (dataPortParam != null) ? Integer.valueOf(dataPortParam) : -1;
			//read the value of mdi_interface
			boolean mdiInterface = Boolean.parseBoolean(getParameter("MDI_INTERFACE"));
			//read the value of IAQ Settings
			boolean iaqInstalled = Boolean.parseBoolean(getParameter("IAQ_INSTALLED"));
			Settings.setIaqInstalled(iaqInstalled);
			//read the value of ENABLE_ICD_STATS
			boolean enableIcdStats = Boolean.parseBoolean(getParameter("ENABLE_ICD_STATS"));
			//read the value of ENABLE_OB_STATS
			boolean enableOBStats = Boolean.parseBoolean(getParameter("ENABLE_OB_STATS"));
			//set it into settings which can be read later
			Settings.setOBEnabled(enableOBStats);
			//read the value of ENABLE_OBIVR_STATS
			boolean enableOBIVRStats = Boolean.parseBoolean(getParameter("ENABLE_OBIVR_STATS"));
			//set it into settings which can be read later
			Settings.setIvrOBEnabled(enableOBIVRStats);
			boolean enableChatStats = Boolean.parseBoolean(getParameter("ENABLE_CHAT_STATS"));
			//set it into settings which can be read later
			Settings.setChatEnabled(enableChatStats);
			//read the value of ENABLE_DB
			boolean dbEnabled = Boolean.parseBoolean(getParameter("ENABLE_DB"));
			//set it into settings which can be read later
			Settings.setDbEnabled(dbEnabled);
			String settings = getParameter("SETTINGS");	
			// Both -1 and 0 mean the port was not usable and fall back to 1099.
			if (dataPort == -1 || dataPort == 0) {
				dataPort = 1099;
			}
			String primaryTZ  = getParameter("PRIMARY_TIMEZONE");
			System.out.println("Primary Time Zone: "+ primaryTZ );
			//Read whether the IPAddress or the Hostname is sent
			boolean isHostName = (Boolean.valueOf(getParameter("DATA_IS_HOST_NAME"))).booleanValue();
			System.out.println("isHostName: "+isHostName);
			//Host name list handed to the report when host names are sent
			String iphostNameList = getParameter("DATA_IP_HOST_NAME");
			System.out.println("IphostNameList: "+iphostNameList);
				
			// Only a SETTINGS value of exactly 7 characters selects the constructor that takes
			// settings and the code base URL; anything else, including null, uses the defaults.
			if (settings != null && settings.length() == 7) {
				report = new Report("Reporting", this, mdiInterface, 
						host, dataPort, primaryTZ, settings, url, enableIcdStats &iaqInstalled, enableOBStats, enableOBIVRStats,enableChatStats);
			} else {
				report = new Report("Reporting", this, mdiInterface, 
						host, dataPort, primaryTZ, enableIcdStats & iaqInstalled, enableOBStats, enableOBIVRStats,enableChatStats);	
			}
			if (report.isLoggedInUserAdmin()) {
				//set Trace settings for RTR client if logged in user is administrator
				setRTRTraceSettings();
				// The administrator name is static and shared, so it is reset to null for
				// non-admin users rather than left from a previous load.
				MultipleServerDataHandler.adminName = report.getUserName();
			} else {
				MultipleServerDataHandler.adminName = null;
			}
			System.out.println("Logged in Administrator - " + MultipleServerDataHandler.adminName);
			if(isHostName){
				report.initIPHostNameList(iphostNameList);
			}
			// The handler must start after the report exists, since the report is added to the
			// content pane only once start returns.
			handlerStart();
			report.setVisible(true);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(report, "Center");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Reads Trace settings for RTR client based on the applet param values.
	 */
	private void setRTRTraceSettings() {
		MultipleServerDataHandler.info = Boolean.parseBoolean(getParameter("RTR_TRACE_INFO"));	
		System.out.println("RTR Client Trace Settings :");
		System.out.println("ALARM_TRACING: " + MultipleServerDataHandler.info);
		// parseBoolean never returns anything but true or false, so these checks leave the value
		// unchanged.
		if (MultipleServerDataHandler.info != true)  {
			MultipleServerDataHandler.info = false;
		}
		MultipleServerDataHandler.debug =  Boolean.parseBoolean(getParameter("RTR_TRACE_DEBUG"));
		System.out.println("DEBUG: "+ MultipleServerDataHandler.debug);
		if (MultipleServerDataHandler.debug != true)  {
			MultipleServerDataHandler.debug = false;
		}
		MultipleServerDataHandler.coreRTRDebug = Boolean.parseBoolean(getParameter("RTR_TRACE_CORERTR"));
		System.out.println("CORERTRDebug: "+ MultipleServerDataHandler.coreRTRDebug);
		if (MultipleServerDataHandler.coreRTRDebug != true)  {
			MultipleServerDataHandler.coreRTRDebug = false;
		}
		MultipleServerDataHandler.edbsDebug = Boolean.parseBoolean(getParameter("RTR_TRACE_EDBS"));
		System.out.println("EDBSDebug: "+ MultipleServerDataHandler.edbsDebug);
	}

	/**
	 * Does clean up of any resources. Called before a user agent destroys the applet.
	 */
	public void destroy() {
		handlerStop();
	}
	/**
	 * Returns HTML Report with the data shown currently in the UI
	 * 
	 * @return htmlreport
	 */
	public String generateHTMLReport(){		
		return report.generateHTMLReport();
	}

	/**
	 * Starts the Handler. All the configurations are retrieved from the user
	 * data members. Data Handler is started by setting User Configurations.
	 * 
	 */
	private synchronized void handlerStart() {
		// Metadata is static and cleared first so configurations from an earlier applet instance
		// are not reused.
		MultipleServerHandlerMetaData.clear();
		setStandardConfigurationData();
		handler.addMultipleServerDataHandler(this);
		Vector cfgResultList = MultipleServerHandlerMetaData.getConfigurationResult();
		boolean success = true;
		for (int i = 0; i < cfgResultList.size(); i++) {
			ConfigurationResult cfgResult = (ConfigurationResult) cfgResultList.elementAt(i);
			// Success here means every server reports the out-of-service state name; the result is
			// only logged.
			if (!cfgResult.getServerStatus()
				.equals((new State.OutOfServiceImpl()).getName()) ) {
				success = false;
				break;				
			}
		}
		if (MultipleServerDataHandler.info) {
			System.out.println("handlerStart is successful: " + success);			
		}
	} // method
	


	/**
	 * Stops the Handler. 
	 * 
	 */
	private synchronized void handlerStop() {
		handler.removeMultipleServerDataHandler(this);
		try {
			// Waits up to 10 seconds; nothing in this class calls notify, so the wait normally
			// runs its full time unless interrupted, and an interruption is ignored.
			wait(10000L);
		} catch (java.lang.InterruptedException ie) {
		}
		Vector cfgResultList = MultipleServerHandlerMetaData.getConfigurationResult();
		boolean success = true;
		for (int i = 0; i < cfgResultList.size(); i++) {
			ConfigurationResult cfgResult = (ConfigurationResult) cfgResultList.elementAt(i);
			if (!cfgResult.getServerStatus()
				.equals((new State.OutOfServiceImpl()).getName()) ) {
				success = false;
				break;				
			}
		}
		System.out.println("handler Stop is successful?  "+success);
	}
	
	/**
	 * Sets the Configuration data from the host list and the Port Number on which data
	 * server runs
	 */
	private void setStandardConfigurationData() {
		//Check for valid host name and port number.
		if (host != null && !host.equals("") && dataPort != -1) {
			HashMap<String,String> connections = new HashMap<String,String>();
			parseString(host, connections);	
			if (MultipleServerDataHandler.info) {System.out.println("connection size is " + connections.size());}

			Configuration[] cfgList = new Configuration[connections.size()];

			int index = 0;

			// HashMap order is unspecified, so the order of configurations does not follow the
			// order in the host string; duplicate keys keep only the last value.
			for (Map.Entry<String, String> entry: connections.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (MultipleServerDataHandler.info) {
					System.out.println("Connection " + key+" is " + connections.get(key));
				}
				Configuration connection  = new Configuration(key, dataPort, value);

				cfgList[index] = connection;
				index++;
			}
			MultipleServerHandlerMetaData.setNewConfigurations(cfgList);		
		}
	}	//method

	/**
	 * Checks for the JRE version.
	 * @return isOK
	 */
	private boolean checkJREVersion(){
		try {
			String jreVersion = System.getProperty("java.version");
			System.out.println("jreVersion="+jreVersion);
			if(null == jreVersion){
				return false;
			}			
			String[] requiredVersion = {"1","7","0"};
			StringTokenizer st = new StringTokenizer(jreVersion, "._-");
			boolean isOK=true;
			// Compares at most the first three tokens as strings against 1, 7, 0; the first token
			// that is greater ends the check as acceptable, one that is less rejects. For
			// 1.8.0_201 the second token 8 is greater than 7 and passes. String comparison means a
			// token like 10 is less than 7.
			for (int i = 0; st.hasMoreTokens() && i<requiredVersion.length; i++) {
				String token = st.nextToken();
				if(requiredVersion[i].compareToIgnoreCase(token) > 0){
					JOptionPane.showMessageDialog(this, 
						"You are using JRE "+jreVersion+". Please exit, uninstall " +
						""+jreVersion+" and install JRE 1.7.0 or above.", "Error", JOptionPane.ERROR_MESSAGE);
					isOK=false;
					break;
				}else if(requiredVersion[i].compareToIgnoreCase(token) < 0){
	                // A higher component makes the remaining components irrelevant.
	                break; // 1.x.y > 1.x'.y'(x'<x)
	            }
			}
			return isOK;
		} catch (Exception e) {
			System.out.println("Exception occured="+e);
			// Any failure while checking rejects the version without a dialog.
			return false;
		}
	}
	/**
	 * Redirects all the debug info to file uccxrtr.log under <user.home>/Application Data/Sun/Java/Deployment/log,
	 * or under the current folder if that folder does not exist.
	 * Sets the System.out and System.err to the file. Any further System.out.println will be redirected to the file.
	 */
	private void redirectLog() {
		String userhome = System.getProperty("user.home");
		System.out.println("user.home="+userhome);
		StringBuilder logPath = new StringBuilder();
		if(null != userhome){
			//Checks for the standard path Application Data/Sun/Java/Deployment/log files			
			logPath.append(userhome);
			// A separator is added only when user.home does not already end with one, avoiding a
			// doubled separator.
			if(!userhome.endsWith("\\") && !userhome.endsWith("/")){
				logPath.append(File.separator);
			}
			logPath.append("Application Data").append(File.separator)
				.append("Sun").append(File.separator)
				.append("Java").append(File.separator)
				.append("Deployment").append(File.separator)
				.append("log").append(File.separator);
			String logFolder = logPath.toString();
			File file = new File(logFolder);
			if(!file.exists()){				
				//In case of non standard path, out log under the current folder.
				int cnt=logPath.length();
				logPath.delete(0, cnt);
				// The fallback is the current working directory, relative to where the process was
				// started.
				logPath.append('.').append(File.separator);
			}
		}

		FileOutputStream fos; 
		PrintStream ps;
		try {
			String logfile = logPath.append("uccxrtr.log").toString();
			System.out.println("logfile is "+logfile);
			// The log is truncated on each load, and autoflush on the stream keeps lines written
			// if the applet is killed.
			fos = new FileOutputStream(logfile, false);
			ps = new PrintStream(fos, true);
			System.setOut(ps);
			System.setErr(ps);
			System.out.println("time: "+new Date().toString());

		} catch (FileNotFoundException fnfe) {
			// On failure System.out and System.err remain the console streams.
			System.err.println("!!!!!**** file not found exception: " + fnfe);
			fnfe.printStackTrace();
		}
	}

	/**
	 * Parses the input string of the form key1|value1||key2|value2 and puts
	 * each key and value into the result map. An entry without '|' gets an empty value.
	 * 
	 * @param s string which needs to be parsed
	 * @param result map receiving the parsed entries
	 */
	private void parseString(String s, HashMap<String,String> result) {

		// Splits on the first double bar and recurses on both halves, so a||b|c gives a with empty
		// value and b with value c.
		int i = s.indexOf("||");
		if (i == -1) {
		    int j = s.indexOf("|");
		    if (j == -1) {
		        if (!s.equals("")) result.put(s,"");
		    } else {
		        // Only the first single bar splits key and value; any further bars stay in the
		        // value.
		        if (!s.equals("")) result.put(s.substring(0,j),s.substring(j+1));
		    }
		} else {
		    String frontString = s.substring(0,i);
		    parseString(frontString,result);
		    parseString(s.substring(i+2),result);
		}
	
	}

}
