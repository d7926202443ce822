package com.cisco.wfframework.engine;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.engine.config.EngineConfigWrapper;
import com.cisco.wfframework.system.WFEngineTraceService;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class contains the various Setting values.
 * 
 */
public final class Settings {

	private static Settings instance = new Settings();

	/**
	 * Get the singleton instance.
	 * 
	 * @return The singleton instance.
	 */
	public static Settings instance() {
		return instance;
	}

	/*
	 * RMI Registry settings.
	 */
	private boolean isCreateRMIRegistry = true;
	private int rmiPort = 1099;

	/*
	 * Workflowinstance specific settings.
	 */
	private int maxNumberOfExecutedSteps;
	private int maxAdditionalTaskThreads;

	/*
	 * Historical DB Settings.
	 */
	private boolean bHistorical = true;
	private boolean bHistoricalCritical = false;
	private String strHistoricalDatabase = null;
	private String strHistoricalJDBCDriver = null;
	private String strHistoricalODBCDriver = null;
	private String strHistoricalURL = null;
	private String strHistoricalUID = null;
	private String strHistoricalPWD = null;
	private String strHistoricalDir = ".";
	private String strHisoricalServer = null;

	private boolean bHistoricalPooled = true;
	private int intHistoricalQueueSize = 100000;
	private int maxHistoricalConnection = 0;

	/*
	 * Client Connection pooling attributes
	 */
	private int maxHistoricalClientConnections;

	private int maxNumOfRetry;
	private int maxRetryPeriodMills;
	/*
	 * Hostname of the engine server, Workflow Context Name.
	 */
	private String engineHostName = "";

	/*
	 * Remote Server DB Access settings.
	 */
	private String strHistoricalDataURL = null;
	private String strRemoteHistUID = null;
	private String strRemoteHistPWD = null;
	private boolean bRemoteHistPooled = true;
	private int maxRemoteHistConnection = 0;

	// Local Database Failover threshold
	private int localDBThreshold = 10;

	// Historical Data File Settings
	private int historicalQueueSizeFile = 100000;
	private long datafilesize = 4096000;
	private int datafileMaxCount = 99;
	private String dataFileIndexName = "sqldata.index";
	private String dataFileDir = "/SQLdata/";
	private boolean bWftrStatus = true;
	private int batchMaxLimit = 100;
	private long recordsGroupingInterval = 1000;

	/*
	 * Logging Service Settings.
	 */
	private final Log tLog = com.cisco.log.Log.getLog("ENG");

	private EngineConfigWrapper eCfg;

	/**
	 * Private so the eagerly created static instance is the only one; callers reach it through
	 * instance().
	 */
	private Settings() {
		/*
		 * Do nothing private constructor.
		 */
	}

	/**
	 * Initialize the class by creating the engine configuration wrapper and
	 * loading the settings from it.
	 * 
	 * @throws Exception
	 *             If the Configuration wrapper cannot be created.
	 */
	public void init() throws Exception {

		// The wrapper has to exist before ConfigSettings, which reads every value through it; if
		// its construction throws, the exception reaches the caller and no settings are loaded.
		eCfg = new EngineConfigWrapper();

		// Configure System Settings.
		ConfigSettings();

	}

	/**
	 * Logs that the EngineConfig should stop retrying.
	 */
	public void teminate() {
		if (tLog.isEnabled(LogLevels.DEBUG))
			tLog.debug("Inform the Engine Config to stop retrying.");

	}

	/**
	 * Loads the Settings from the Configuration.
	 */
	private void ConfigSettings() throws Exception {
		try {

			/*
			 * RMI Registry settings.
			 */
			isCreateRMIRegistry = eCfg.isCreateRMIRegistry();
			rmiPort = eCfg.getRMIPort();
			/*
			 * DB Retry Settings.
			 */
			maxNumOfRetry = eCfg.getMaxRetryAttempts();
			maxRetryPeriodMills = eCfg.getRetryInterval();
			/*
			 * Workflowinstance specific settings.
			 */
			maxNumberOfExecutedSteps = eCfg.getMaxSteps();
			maxAdditionalTaskThreads = eCfg.getMaxAdditionalTasks();

			/*
			 * Workflowcontext name.
			 */
			engineHostName = eCfg.getHostname();

			/*
			 * Historical DB settings.
			 */
			strHistoricalDir = eCfg.getHistRepoDirectory();
			bHistorical = eCfg.getHistRepoStatus();
			bHistoricalCritical = eCfg.getHistIsCritical();
			strHistoricalDatabase = eCfg.getHistDatabase();
			strHistoricalJDBCDriver = eCfg.getHistJDBCDriver();
			strHistoricalODBCDriver = eCfg.getHistODBCDriver();
			strHistoricalURL = eCfg.getHistURL();
			strHistoricalUID = eCfg.getHistUID();
			strHistoricalPWD = eCfg.getHistPWD();
			strHisoricalServer = eCfg.getHistServer();
			bHistoricalPooled = eCfg.getHistPooled();
			maxHistoricalConnection = eCfg.getHistMaxConnection();
			intHistoricalQueueSize = eCfg.getHistQueueSize();

			/*
			 * Client Connection pooling attributes
			 */
			maxHistoricalClientConnections = eCfg.getHistClientMaxConnection();

			/*
			 * Remote Historical DB Access Information
			 */
			strRemoteHistUID = eCfg.getHistServerUID();
			// The password is read with the argument false, unlike the local getHistPWD call,
			// which takes none.
			strRemoteHistPWD = eCfg.getHistServerPWD(false);
			strHistoricalDataURL = eCfg.getHistServerURL();
			// The remote pooling flag and remote connection limit come from the same getters as
			// the local ones, so they always match the local historical values after a successful
			// load.
			bRemoteHistPooled = eCfg.getHistPooled();
			maxRemoteHistConnection = eCfg.getHistMaxConnection();

			/*
			 * Local Database Failover threshold.
			 */
			localDBThreshold = eCfg.getLocalDBthreshold();

			/*
			 * Data file Settings.
			 */
			datafilesize = eCfg.getDataFileSize();
			historicalQueueSizeFile = eCfg.getFileWritingQSize();
			datafileMaxCount = eCfg.getDataFileMaxCount();
			dataFileIndexName = eCfg.getDataFileIndexName();
			dataFileDir = eCfg.getDataFileDir();

			bWftrStatus = eCfg.getHistReportWFTRStatus();
			batchMaxLimit = eCfg.getHistDataBatchMaxLimit();

			recordsGroupingInterval = eCfg.getHistRecordsGroupingInterval();
		} catch (Exception e) {
			// Any exception is traced and swallowed, so init completes normally even when the
			// configuration could only be partly read.
			WFTracingLog tLog = WFEngineTraceService.instance()
					.getTracingService();

			// Contnue processing., just log the exception
			tLog.trace("Problem in reading the engine configuration.", e);
		}
	}

	/**
	 * Interval for grouping historical records; defaults to 1000 until init loads the configured
	 * value.
	 */
	public long getHistRecordsGroupingInterval() {
		return recordsGroupingInterval;
	}

	public boolean getWftrStatus() {
		return bWftrStatus;
	}

	public int getHistDataBatchMaxLimit() {
		return batchMaxLimit;
	}

	public String getDataFileDir() {
		return dataFileDir;

	}

	public String getDataFileIndexName() {
		return dataFileIndexName;
	}

	/**
	 * @return Returns the datafileMaxCount.
	 */
	public int getDataFileMaxCount() {
		return datafileMaxCount;
	}

	/**
	 * @return Returns the Historical Queue for files.
	 */
	public int getFileWritingQSize() {
		return historicalQueueSizeFile;
	}

	/**
	 * @return Returns the dataFilesize.
	 */
	public long getDataFilesize() {
		return datafilesize;
	}

	/**
	 * Getter for isCreateRMIRegistry attribute of Settings.
	 * 
	 * @return Returns the isCreateRMIRegistry.
	 */
	public boolean isCreateRMIRegistry() {
		return isCreateRMIRegistry;
	}

	/**
	 * @return the port of the RMI registry of the engine.
	 */
	public int getRMIPort() {
		return rmiPort;
	}

	/**
	 * Getter for maxNumberOfExecutedSteps attribute of Settings.
	 * 
	 * @return Returns the maxNumberOfExecutedSteps.
	 */
	public int getMaxNumberOfExecutedSteps() {
		return maxNumberOfExecutedSteps;
	}

	/**
	 * Getter for maxAdditionalTaskThreads attribute of Settings.
	 * 
	 * @return Returns the maxAdditionalTaskThreads.
	 */
	public int getMaxAdditionalTaskThreads() {
		return maxAdditionalTaskThreads;
	}

	/**
	 * Getter for bHistorical attribute of Settings.
	 * 
	 * @return Returns the bHistorical.
	 */
	public boolean isHistorical() {
		return bHistorical;
	}

	/**
	 * Getter for bHistoricalCritical attribute of the Settings.
	 * 
	 * @return Returns the bHistoricalCritical.
	 */
	public boolean isHistoricalCritical() {
		return bHistoricalCritical;
	}

	/**
	 * Getter for strHistoricalURL attribute of Settings.
	 * 
	 * @return Returns the strHistoricalURL.
	 */
	public String getHistoricalURL() {
		return strHistoricalURL;
	}

	/**
	 * @return Returns the Historical DB Queue size.
	 */
	public int getHistoricalQueueSize() {
		return intHistoricalQueueSize;
	}

	/**
	 * Getter for strHistoricalJDBCDriver attribute of Settings.
	 * 
	 * @return Returns the strHistoricalJDBCDriver.
	 */
	public String getHistoricalJDBCDriver() {
		return strHistoricalJDBCDriver;
	}

	public String getHistoricalODBCDriver() {
		return strHistoricalODBCDriver;
	}

	/**
	 * Getter for strHistoricalDatabase attribute of Settings.
	 * 
	 * @return Returns the strHistoricalDatabase.
	 */
	public String getHistoricalDatabase() {
		return strHistoricalDatabase;
	}

	/**
	 * Getter for strHistoricalUID attribute of Settings.
	 * 
	 * @return Returns the strHistoricalUID.
	 */
	public String getHistoricalUID() {
		return strHistoricalUID;
	}

	/**
	 * Getter for strHistoricalPWD attribute of Settings.
	 * 
	 * @return Returns the strHistoricalPWD.
	 */
	public String getHistoricalPWD() {
		return strHistoricalPWD;
	}

	/**
	 * Getter for bHistoricalPooled attribute of Settings.
	 * 
	 * @return Returns the bHistoricalPooled.
	 */
	public boolean getHistoricalPooled() {
		return bHistoricalPooled;
	}

	/**
	 * Getter for maxHistoricalConnection attribute of Settings.
	 * 
	 * @return Returns the maxHistoricalConnection.
	 */
	public int getHistoricalMaxConnection() {
		return maxHistoricalConnection;
	}

	/**
	 * Getter for strHistoricalDir attribute of Settings.
	 * 
	 * @return Returns the strHistoricalDir.
	 */
	public String getHistoricalDir() {
		return strHistoricalDir;
	}

	/**
	 * @return Returns the strHisoricalServer.
	 */
	public String getHistoricalServer() {
		return strHisoricalServer;
	}

	/**
	 * @return Returns the Max. How many connections can be used for Historical
	 *         Client (RMIT) Caller.
	 */
	public int getMaxHistoricalClientConnections() {
		return maxHistoricalClientConnections;
	}

	/**
	 * Gets the maximum number of retries.
	 * 
	 * @return Returns the # of max. retries.
	 */
	public int getMaxNumberOfRetry() {
		return maxNumOfRetry;
	}

	/**
	 * Gets the maximum retry period.
	 * 
	 * @return Returns the maximum retry period in milli.
	 */
	public int getMaxRetryPeriod() {
		return maxRetryPeriodMills;
	}

	/**
	 * @return Returns the engineHostName.
	 */
	public String getEngineHostName() {
		return engineHostName;
	}

	/**
	 * @return Returns the Remote Historical DB URL.
	 */
	public String getRemoteHistURL() {
		return strHistoricalDataURL;
	}

	/**
	 * @return Returns the Remote Historical DB User ID.
	 */
	public String getRemoteHistUID() {
		return strRemoteHistUID;
	}

	/**
	 * @return Returns the Remote Historical DB Password.
	 */
	public String getRemoteHistPWD() {
		return strRemoteHistPWD;
	}

	/**
	 * @return Returns the Max Remote Historical DB Connection.
	 */
	public int getRemoteHistMaxConnection() {
		return maxRemoteHistConnection;
	}

	/**
	 * @return Returns the Pooled status of Remote Historical DB Connection.
	 */
	public boolean getRemoteHistPooled() {
		return bRemoteHistPooled;
	}

	/**
	 * @return Returns the local Database Threshold.
	 */
	public int getLocalDBthreshold() {
		return localDBThreshold;
	}

	/**
	 * Dumps the Engine Configuration Settings.
	 */
	public void dump() {
		// Only builds the summary when debug tracing is on, avoiding the string building
		// otherwise.
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
		if (tLog.isDebugTraceEnabled()) {
			StringWriter debugWriter = new StringWriter();
			// Autoflush is enabled, and the explicit flush before reading the buffer still ensures
			// the buffered writer has pushed everything into debugWriter.
			PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter),
					true);
			pw.println("");
			pw.println("***** Engine Settings Summary *****");
			pw.println("");
			pw.println("Engine Hostname :" + getEngineHostName());
			pw.println("Max. Number of Executed Steps :"
					+ getMaxNumberOfExecutedSteps());
			pw.println("Max. Number of Additional Task Threads :"
					+ getMaxAdditionalTaskThreads());
			pw.println("Max. Number of Retry :" + getMaxNumberOfRetry());
			pw.println("Max. Retry Period :" + getMaxRetryPeriod());
			pw.println("Historical Reporting Enabled :" + isHistorical());
			pw.println("Historical Reporting Database URL :"
					+ getHistoricalURL());
			pw.println("Historical Reporting JDBC Driver :"
					+ getHistoricalJDBCDriver());
			pw.println("Historical Reporting ODBC Driver :"
					+ getHistoricalODBCDriver());
			pw.println("Historical Reporting Default Database :"
					+ getHistoricalDatabase());
			pw.println("Historical Reporting Server :" + getHistoricalServer());
			// Only the user id is printed; the local and remote passwords never appear in this
			// summary.
			pw.println("Historical Reporting UserId :" + getHistoricalUID());
			pw.println("Historical Reporting Directory :"
					+ getHistoricalDir());
			pw.println("Historical Reporting Max Client Connections :"
					+ getMaxHistoricalClientConnections());
			pw.println("***********************************");
			pw.flush();
			tLog.trace(debugWriter.toString());
		}
	}
}
