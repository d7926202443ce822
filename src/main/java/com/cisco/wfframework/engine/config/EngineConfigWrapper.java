/*
 * Reads and writes engine settings held in two stores: a property set loaded once from
 * wfengine.properties through Config, and a SystemParamsConfig object that holds the step and task
 * limits. Each getter looks up one key and falls back to a built-in default when the key is
 * missing. Most numeric getters also fall back when the text does not parse or is out of range,
 * and most of them log the failure through tLog. Setters turn values into strings and put them
 * back under the same key, and most of them skip the write when props is null. Both stores are
 * fetched in the constructor; if loading fails, the error is logged and the fields stay null.
 */
package com.cisco.wfframework.engine.config;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.crs.sysparams.SystemParamsConfig;
import com.cisco.log.Log;
import com.cisco.services.Services;
import com.cisco.util.Properties;
import com.cisco.util.password.PasswordUtils;
import com.cisco.wfframework.engine.core.Mnemonics;

import java.io.IOException;

/**
 * This provides wrapper methods for accessing and modifying the values in the
 * wfengine.properties file
 */
public class EngineConfigWrapper implements Mnemonics
{
    /**
     * Logger for the engine channel; messages go out as keys such as
     * EXCEPTION_READING_ENGINE_PROPERTY_FILE with an argument array, usually the property key and
     * the exception.
     */
    protected final Log tLog = Log.getLog("ENG");
    
    /**
     * Port returned by getRMIPort when the key is absent, holds only spaces, or is not an integer.
     */
    protected static final int DEFAULT_RMI_PORT = 1099;
	protected static final int DEFAULT_MAX_STEPS = 1000;
	protected static final int DEFAULT_MAX_TASKS = 120;
    protected static final int DEFAULT_ADDITIONAL_TASKS = 0;
    protected static final int DEFAULT_TASKS = 40;
    /**
     * Name handed to Config.getProperties in the constructor.
     */
    private static final String ENGINE_CONFIG_FILE = "wfengine.properties";
    private static final int MAX_DIRECTORY_LENGTH = 256;
	private static final String DEFAULT_HR_DATABASE = "db_cra";
	private static final String DEFAULT_HR_JDBC_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
	private static final String DEFAULT_HR_ODBC_DRIVER = "SQL Server";
	private static final Integer DEFAULT_HR_MAX_CONNECTION = new Integer(10);
	private static final String DEFAULT_HR_POOLED = "true";
	private static final String DEFAULT_HR_SERVER = "";
	private static final String DEFAULT_HR_UID = "db_cra";
	private static final String DEFAULT_HR_PWD = "db_cra";
	private static final String DEFAULT_HR_URL = "jdbc:odbc:LocalServer";
	/**
	 * Fallback for getHistQueueSize when its key is absent.
	 */
	private static final int DEFAULT_HR_QUEUE_SIZE = 100000; 
	private static final int DEFAULT_HR_CLIENT_MAX_CONNECTION = 5;
	private static final String DEFAULT_HR_SERVER_PWD = "db_cra";
	private static final String DEFAULT_HR_SERVER_UID = "db_cra";
	private static final int DEFAULT_LOCAL_DB_WRITING_THRESHOLD = 10;
	private static final int DEFAULT_HR_QUEUE_FILE_WRITING = 100000;
	private static final long DEFAULT_DATA_FILE_SIZE = 4096000;
	private static final int DEFAULT_DATA_FILE_MAX_COUNT = 99;
	private static final String DEFAUL_DATA_INDEX_FILE_NAME = "sqldata.index";
	/**
	 * Returned verbatim by getDataFileDir; the Java literal holds one backslash before the folder
	 * name and one after it.
	 */
	private static final String DEFAULT_DATA_FILE_FOLDER = "\\SQLdata\\";
	private static final int DEFAULT_HISTORICAL_DATA_BATCH_MAX_LIMIT = 100;
	private static final long DEFAULT_HISTORICAL_RECORDS_GROUPING_INTERVAL = 1000;
	private static final boolean DEFAULT_HISTORICAL_REPORTING_WFTR_STATUS = false;

    /**
     * Fallback of getMaxSteps when spc is null or reports a negative value.
     */
    private static final int DEFAULT_MAX_EXECUTED_STEPS = 256;
	/**
	 * Fallback of getAdditionalTasks, so it also feeds getMaxAdditionalTasks when spc is null.
	 */
	private static final int DEFAULT_MAX_ADD_TASK_THREADS = 40;
	private static final int DEFAULT_MAX_RETRY_TIMES = 30;
	private static final int DEFAULT_RETRY_PERIOD_MILLS = 10000;


    /**
     * The keys below are looked up in props; each getter pairs its key with one of the defaults
     * above.
     */
    private static final String HISTORICAL_REPORTING = "com.cisco.wfframework.HISTORICAL_REPORTING";
	private static final String HISTORICAL_REPORTING_UI = "com.cisco.wfframework.HISTORICAL_REPORTING_UI";
	private static final String HISTORICAL_REPORTING_WFTR_STATUS = "com.cisco.wfframework.HISTORICAL_REPORTING_WFTR_STATUS";
	private static final String HISTORICAL_DATA_BATCH_MAX_LIMIT = "com.cisco.wfframework.HISTORICAL_DATA_BATCH_MAX_LIMIT";
	private static final String HISTORICAL_RECORDS_GROUPING_INTERVAL = "com.cisco.wfframework.HISTORICAL_RECORDS_GROUPING_INTERVAL";
	private static final String HISTORICAL_REPORTING_DIR = "com.cisco.wfframework.HISTORICAL_REPORTING_DIR";
    private static final String HISTORICAL_REPORTING_FILE_PURGING = "com.cisco.wfframework.HISTORICAL_REPORTING_FILE_PURGING";
    private static final String HISTORICAL_REPORTING_URL = "com.cisco.wfframework.HISTORICAL_REPORTING_URL";
	private static final String HISTORICAL_REPORTING_IS_CRITICAL = "com.cisco.wfframework.HISTORICAL_REPORTING_IS_CRITICAL";
	private static final String HISTORICAL_REPORTING_JDBC_DRIVER = "com.cisco.wfframework.HISTORICAL_REPORTING_JDBC_DRIVER";
	private static final String HISTORICAL_REPORTING_ODBC_DRIVER = "com.cisco.wfframework.HISTORICAL_REPORTING_ODBC_DRIVER";
	private static final String HISTORICAL_REPORTING_DATABASE = "com.cisco.wfframework.HISTORICAL_REPORTING_DATABASE";
	private static final String HISTORICAL_REPORTING_UID = "com.cisco.wfframework.HISTORICAL_REPORTING_UID";
	private static final String HISTORICAL_REPORTING_PWD = "com.cisco.wfframework.HISTORICAL_REPORTING_PWD";
	private static final String HISTORICAL_REPORTING_POOLED = "com.cisco.wfframework.HISTORICAL_REPORTING_POOLED";
	private static final String HISTORICAL_REPORTING_MAX_CONNECTION = "com.cisco.wfframework.HISTORICAL_REPORTING_MAX_CONNECTION";
	private static final String HISTORICAL_REPORTING_SERVER = "com.cisco.wfframework.HISTORICAL_REPORTING_SERVER";
	private static final String HISTORICAL_REPORTING_QUEUE_SIZE = "com.cisco.wfframework.HISTORICAL_REPORTING_QUEUE_SIZE";
	private static final String HISTORICAL_REPORTING_CLIENT_MAX_CONNECTION = "com.cisco.wfframework.HISTORICAL_REPORTING_CLIENT_MAX_CONNECTION";
	private static final String HISTORICAL_REPORTING_SERVER_UID = "com.cisco.wfframework.HISTORICAL_REPORTING_SERVER_UID";
	private static final String HISTORICAL_REPORTING_SERVER_PWD = "com.cisco.wfframework.HISTORICAL_REPORTING_SERVER_PWD";
	private static final String HISTORICAL_REPORTING_SERVER_URL = "com.cisco.wfframework.HISTORICAL_REPORTING_SERVER_URL";
	/**
	 * The key text ends in _PERCENTAGE; getLocalDBthreshold and setLocalDBthreshold use this exact
	 * string, so the file entry has to match it.
	 */
	private static final String HISTORICAL_REPORTING_LOCAL_DB_WRITING_THRESHOLD = "com.cisco.wfframework.HISTORICAL_REPORTING_LOCAL_DB_WRITING_THRESHOLD_PERCENTAGE";
	private static final String FILE_WRITING_QUEUE_SIZE = "com.cisco.wfframework.FILE_WRITING_QUEUE_SIZE";
	private static final String SQL_DATA_FILE_SIZE = "com.cisco.wfframework.SQL_DATA_FILE_SIZE";
	private static final String DATA_FILE_MAX_COUNT = "com.cisco.wfframework.DATA_FILE_MAX_COUNT";
	private static final String DATA_INDEX_FILE_NAME = "com.cisco.wfframework.DATA_INDEX_FILE_NAME";
	private static final String DATA_FILE_FOLDER = "com.cisco.wfframework.DATA_FILE_FOLDER";

    /**
     * Read by getRMIPort and isCreateRMIRegistry respectively.
     */
    private static final String RMI_PORT_KEY = "com.cisco.wfframework.engine.RMI_PORT";
    private static final String CREATE_RMI_REGISTRY_KEY = "com.cisco.wfframework.engine.CREATE_RMI_REGISTRY";

    private static final String MAX_EXECUTED_STEPS_KEY = "com.cisco.wfframework.engine.MAX_EXECUTED_STEPS";
	private static final String MAX_TASK_THREADS = "com.cisco.wfframework.engine.MAX_TASK_THREADS";
	/**
	 * These key texts differ from their constant names: getMaxRetryAttempts reads MAXNUMOFRETRY
	 * and getRetryInterval reads RETRYPERIOD.
	 */
	private static final String MAX_RETRY_TIMES = "com.cisco.wfframework.engine.MAXNUMOFRETRY";
	private static final String RETRY_PERIOD_MILLS = "com.cisco.wfframework.engine.RETRYPERIOD";
   

	/**
	 * Set once by the constructor and left null if loading failed; setters check it, but several
	 * getters dereference it directly.
	 */
	private Properties props = null;
    /**
     * Source of the step and task limits; it is fetched only after props has loaded, so a failure
     * there also leaves this null.
     */
    private SystemParamsConfig spc = null;

    /**
     * Create an EngineConfigWrapper
     */
    public EngineConfigWrapper()
    {
        // None of the three caught exception types escapes: each is logged and the object is still
        // built, possibly with null fields.
        try
        {
            props = Config.getProperties(ENGINE_CONFIG_FILE);
            // Reached only if the properties call returned normally.
            spc = SystemParamsConfig.getSystemParamsConfig();
        }
        catch(IOException ioe)
        {
            // For a read failure only the exception message is logged, not the exception itself.
            tLog.log("FAILURE_TO_READ_ENGINE_PROPERTIES_FILE", new Object[]{ioe.getMessage()});
        }
        catch (ClassNotFoundException e)
        {
            tLog.log("CLASS_NOT_FOUND_EXCEPTION",new Object[]{e});
        }
        catch(ConfigException ce)
        {
            tLog.log("FAILURE_TO_READ_ENGINE_CONFIG", new Object[]{ce});
        }
    }
	
	/**
	 * Returns the configured interval, or 1000 when the key is missing, the text is not a long, or
	 * the value is zero or negative; for example "250" gives 250, while "0" and "abc" give 1000,
	 * and only the parse failure is logged.
	 */
	public long getHistRecordsGroupingInterval() { 
		String value = props.getProperty(HISTORICAL_RECORDS_GROUPING_INTERVAL);
		long interval = DEFAULT_HISTORICAL_RECORDS_GROUPING_INTERVAL;
		if ( value == null ) {
			return interval;
		} else {
			try {
				interval = (new Long(value)).longValue();
				if ( interval <= 0 ) {
					interval = DEFAULT_HISTORICAL_RECORDS_GROUPING_INTERVAL;
				}
			} catch (Exception e) {
				interval = DEFAULT_HISTORICAL_RECORDS_GROUPING_INTERVAL; //leave as default value
				tLog.log("EXCEPTION_READING_ENGINE_PROPERTY_FILE", 
				  new Object[]{HISTORICAL_RECORDS_GROUPING_INTERVAL, e });
			}
			return interval;
		}
	}
	/**
	 * Follows the grouping-interval pattern for an int: "0", "-5" or "x" all yield 100, and any
	 * parse exception is logged with the key.
	 */
	public int getHistDataBatchMaxLimit() { 
		String value = props.getProperty(HISTORICAL_DATA_BATCH_MAX_LIMIT);
		int limit = DEFAULT_HISTORICAL_DATA_BATCH_MAX_LIMIT;
		if ( value == null ) {
			return limit;
		} else {
			try {
				// Text beyond int range, such as "99999999999", also throws here and lands in the
				// catch.
				limit = (new Integer(value)).intValue();
				if ( limit <= 0 ) {
					limit = DEFAULT_HISTORICAL_DATA_BATCH_MAX_LIMIT;
				}
			} catch (Exception e) {
				limit = DEFAULT_HISTORICAL_DATA_BATCH_MAX_LIMIT; //leave as default value
				tLog.log("EXCEPTION_READING_ENGINE_PROPERTY_FILE", 
				  new Object[]{HISTORICAL_DATA_BATCH_MAX_LIMIT, e });
			}
			return limit;
		}
	}
	/**
	 * Stores the flag as the text true or false, without checking props for null.
	 */
	public void setHistReportWFTRStatus(boolean status) { 
		props.setProperty(HISTORICAL_REPORTING_WFTR_STATUS,status?"true":"false");
	}
	/**
	 * Boolean.valueOf is true only for the text true in any letter case, so "yes" or "1" read as
	 * false; a missing key gives false.
	 */
	public boolean getHistReportWFTRStatus() {
		String status = props.getProperty(HISTORICAL_REPORTING_WFTR_STATUS);
		if( status!=null  )
			return Boolean.valueOf(status).booleanValue();
		else
			return DEFAULT_HISTORICAL_REPORTING_WFTR_STATUS;
	}

    /**
     * set the maximum number of steps allowed for a workflow
     **/
    public void setMaxSteps(int max)
    {
        // Delegates to spc without the null check that getMaxSteps makes, so it depends on the
        // constructor having fetched spc.
        spc.setMaxSteps(max);
    }

    /**
     * get the maximum number of steps allowed for a workflow
     **/
    public int getMaxSteps()
    {
        int maxSteps = DEFAULT_MAX_EXECUTED_STEPS;
        // A zero from spc is kept; only a negative value or a null spc yields 256.
        if(spc != null)
        {
            maxSteps = spc.getMaxSteps();
			if( maxSteps < 0 )
				maxSteps = DEFAULT_MAX_EXECUTED_STEPS;

        }
        return maxSteps;
    }

    /**
     * set the max number of additional tasks allowed for a workflow
     **/
    public void setMaxTasks(int max)
    {
        // Writes the additional-task count, the same value getAdditionalTasks reads, not a total;
        // getMaxAdditionalTasks adds 40 on top of it.
        spc.setAdditionalTasks(max);

    }

    /**
     * get the value of additional tasks from config file
     **/
    public int getAdditionalTasks()
    {
        // A null spc or a negative count gives 40; zero is accepted as is.
        int maxTaskThread = DEFAULT_MAX_ADD_TASK_THREADS; 
        if( spc != null )
		{
            maxTaskThread = spc.getAdditionalTasks();
			if( maxTaskThread < 0 ) 
				maxTaskThread = DEFAULT_MAX_ADD_TASK_THREADS;
        }

        return maxTaskThread;
    }

    /**
     * Default number of tasks plus the configured additional tasks
     **/
    public int getMaxAdditionalTasks()
    {
        // Example: spc reports 10, giving 40 + 10 = 50; with spc null the fallback of 40 is added
        // instead, giving 80.
        return DEFAULT_TASKS + getAdditionalTasks(); 
    }

    /**
     * The default number of tasks associated with a workflow is 0.
     **/
    public int getDefaultMaxTasks()
    {
         // Constant 0, independent of both stores.
         return DEFAULT_ADDITIONAL_TASKS;
    }

	/**
	 * Set the UI-activation parameter
	 */
	public void setHistRepoUIStatus(boolean status) {
        props.setProperty(HISTORICAL_REPORTING_UI,status?"true":"false");
	}

    /**
     * Is historical reporting user interface enabled?
     * If it does not exist, equate to true.
     * @return True if user interface is enabled
     */
	public boolean getHistRepoUIStatus() {
		// A missing key means enabled; any present text other than true, in any letter case, means
		// disabled.
		String status = props.getProperty(HISTORICAL_REPORTING_UI);
		if( status!=null  )
			return Boolean.valueOf(status).booleanValue();
		else
			return true;
	}
    
	/**
	 * Set the usage parameter
	 */
	public void setHistRepoStatus(boolean status) {
        props.setProperty(HISTORICAL_REPORTING,status?"true":"false");
	}
    
    /**
     * Is historical reporting enabled?
     * If it does not exist, equate to true.
     * @return True if historical reporting is enabled
     */
	public boolean getHistRepoStatus() {
		// Same rule as getHistRepoUIStatus: an absent key reads as true, and present text is
		// parsed by Boolean.valueOf.
		String status = props.getProperty(HISTORICAL_REPORTING);
		if( status!=null  )
			return Boolean.valueOf(status).booleanValue();
		else
			return true;
	}

    /**
     * Is the historical repository a critical resource that the engine must
     * rely on to run workflows?
     * @returns true if historical repository is critical
     */
	public boolean getHistIsCritical() {
		// Unlike the two status getters above, an absent key here reads as false.
		String status = props.getProperty(HISTORICAL_REPORTING_IS_CRITICAL);
		if( status!=null  )
			return Boolean.valueOf(status).booleanValue();
		else
			return false;
	}
	
	
    /**
     * Set the historical reporting directory.
     */
	public void setHistRepoDirectory(String dirname) {
		// Unlike the database setters below, there is no props null check here.
		props.setProperty(HISTORICAL_REPORTING_DIR,dirname);
	}
    
    /**
     * Get the historical reporting directory.
     * Return user.dir if it does not exist.
     * @returns directory name
     */
	public String getHistRepoDirectory() {
		String dirname = props.getProperty(HISTORICAL_REPORTING_DIR);
		if( dirname == null )
			dirname = System.getProperty("user.dir");
		return dirname;
	}
    
    /**
     * Get the url of the historical reporting database
     * @returns database url
     */    
    public String getHistURL()
    {
        String url = props.getProperty(HISTORICAL_REPORTING_URL);
        if( url == null )
            return DEFAULT_HR_URL;
        else
            return url;
    }
	public String getHistJDBCDriver()
	{
		String driver = props.getProperty(HISTORICAL_REPORTING_JDBC_DRIVER);
		if( driver == null )
			return DEFAULT_HR_JDBC_DRIVER;
		else
			return driver;
	}
	public String getHistODBCDriver()
	{
		String driver = props.getProperty(HISTORICAL_REPORTING_ODBC_DRIVER);
		if( driver == null )
			return DEFAULT_HR_ODBC_DRIVER;
		else
			return driver;
	}
	public String getHistDatabase()
	{
		String db = props.getProperty(HISTORICAL_REPORTING_DATABASE);
		if( db == null )
			return DEFAULT_HR_DATABASE;
		else
			return db;
	}
	public String getHistUID()
	{
		String uid = props.getProperty(HISTORICAL_REPORTING_UID);
		if( uid == null )
			return DEFAULT_HR_UID;
		else
			return uid;
	}
	public String getHistPWD()
	{	
		// A stored value is passed through decryptPassword, while the built-in default is returned
		// as it is, without decryption.
		String pwd = props.getProperty(HISTORICAL_REPORTING_PWD);
		if( pwd == null )
			return DEFAULT_HR_PWD;
		else
			return PasswordUtils.decryptPassword(pwd);
	}
	public boolean getHistPooled()
	{
		// An absent key falls back to the text true, so pooling is on unless the file says
		// otherwise.
		String pooled = props.getProperty(HISTORICAL_REPORTING_POOLED);
		if( pooled == null )
			pooled = DEFAULT_HR_POOLED;
		return Boolean.valueOf(pooled).booleanValue();
	}
	public Integer getHistMaxConnection()
	{
		// A non-numeric value is not caught here, so NumberFormatException reaches the caller; no
		// range check is applied.
		String maxCon = props.getProperty(HISTORICAL_REPORTING_MAX_CONNECTION);
		if( maxCon != null )
			return new Integer(maxCon);
		else
			return DEFAULT_HR_MAX_CONNECTION;
	}
	public String getHistServer()
	{
		String server = props.getProperty(HISTORICAL_REPORTING_SERVER);
		if( server == null )
			return DEFAULT_HR_SERVER;
		else
			return server;
	}
	
	public void setHistURL(String hrURL) {
		// This setter and the ones after it skip the write silently when props is null.
		if (props != null) {
			props.setProperty(HISTORICAL_REPORTING_URL,hrURL);
		}
	}
	public void setHistDriver(String hrDriver)
	{
		if( props != null )
		{
			props.setProperty(HISTORICAL_REPORTING_JDBC_DRIVER, hrDriver);
		}
	}
	public void setHistDatabase(String hrDatabase)
	{
		if( props != null )
		{
			props.setProperty(HISTORICAL_REPORTING_DATABASE, hrDatabase);
		}
	}
	public void setHistUID(String hrUID)
	{
		if( props != null )
		{
			props.setProperty(HISTORICAL_REPORTING_UID, hrUID);
		}
	}
	public void setHistPWD(String hrPWD)
	{
		if(props!=null)
		{
			// Stores hrPWD exactly as given, with no encryption, whereas getHistPWD passes any
			// stored value through decryptPassword.
			props.setProperty(HISTORICAL_REPORTING_PWD, hrPWD);
		}
	}
	public void setHistPooled(boolean hrPooled)
	{
		if( props != null )
		{
			// Written as true or false, so Boolean.valueOf in getHistPooled reads it back
			// unchanged.
			props.setProperty(HISTORICAL_REPORTING_POOLED, hrPooled? "true":"false");
		}
	}
	public void setHistMaxConnection(int hrMaxConnection)
	{
		if( props != null )
		{
			props.setProperty(HISTORICAL_REPORTING_MAX_CONNECTION,Integer.toString(hrMaxConnection));
		}
	}
	public void setHistServer(String hrServer)
	{
		if( props != null )
		{
			props.setProperty(HISTORICAL_REPORTING_SERVER, hrServer);
		}
	}
    public void setHistRepoFilePurging(int value) 
    {
		if( props != null )
		{
            // Stored as decimal text; getHistRepoFilePurging parses it back without a catch.
            props.setProperty(HISTORICAL_REPORTING_FILE_PURGING, Integer.toString(value) );
        }
    }
	public long getDataFileSize()
	{
		// Unlike the grouping interval, there is no range check: zero or a negative number is
		// returned as parsed, and only missing or unparseable text gives 4096000.
		String value = props.getProperty(SQL_DATA_FILE_SIZE);
		long size = DEFAULT_DATA_FILE_SIZE;
		if ( value == null ) {
			return size;
		} else {
			try {
				size = (new Long(value)).longValue();
			} catch (Exception e) {
				size = DEFAULT_DATA_FILE_SIZE; //leave as default value
				tLog.log("EXCEPTION_READING_ENGINE_PROPERTY_FILE", new Object[]{SQL_DATA_FILE_SIZE, e});
			}
			return size;
		}
	}
	public void setDataFileSize(long value)
	{
		if( props != null )
		{
			// Stored through Long.toString, so the Long parse in getDataFileSize reads it back.
			props.setProperty(SQL_DATA_FILE_SIZE, Long.toString(value));
		}
	}
	public int getFileWritingQSize()
	{
		// Same handling as getDataFileSize for an int: "abc" is logged and gives 100000, while
		// "-1" is returned unchanged.
		String value = props.getProperty(FILE_WRITING_QUEUE_SIZE);
		int queueSize = DEFAULT_HR_QUEUE_FILE_WRITING;
		if ( value == null ) {
			return queueSize;
		} else {
			try {
				queueSize = (new Integer(value)).intValue();
			} catch (Exception e) {
				queueSize = DEFAULT_HR_QUEUE_FILE_WRITING; //leave as default value
				tLog.log("EXCEPTION_READING_ENGINE_PROPERTY_FILE", new Object[]{FILE_WRITING_QUEUE_SIZE, e});
			}
			return queueSize;
		}
	}
	public void setFileWritingQSize(int value)
	{
		if( props != null )
		{
			props.setProperty(FILE_WRITING_QUEUE_SIZE, Integer.toString(value));
		}
	}
	public int getDataFileMaxCount()
	{
		// Missing or unparseable text gives 99; no bounds are applied to a parsed value.
		String value = props.getProperty(DATA_FILE_MAX_COUNT);
		int maxCount = DEFAULT_DATA_FILE_MAX_COUNT;
		if ( value == null ) {
			return maxCount;
		} else {
			try {
				maxCount = (new Integer(value)).intValue();
			} catch (Exception e) {
				maxCount = DEFAULT_DATA_FILE_MAX_COUNT; //leave as default
				tLog.log("EXCEPTION_READING_ENGINE_PROPERTY_FILE", new Object[]{DATA_FILE_MAX_COUNT, e});
			}
			return maxCount;
		}
	}
	public void setDataFileMaxCount(int value)
	{
		if( props != null )
		{
			props.setProperty(DATA_FILE_MAX_COUNT, Integer.toString(value));
		}
	}
	public String getDataFileIndexName()
	{
		String value = props.getProperty(DATA_INDEX_FILE_NAME);
		if ( value != null ) {
			return value;
		} else {
			return DEFAUL_DATA_INDEX_FILE_NAME;
		}
	}
	public void setDataFileIndexName(String s)
	{
		if( props != null )
		{
			props.setProperty(DATA_INDEX_FILE_NAME, s);
		}
	}
	public String getDataFileDir()
	{
		String value = props.getProperty(DATA_FILE_FOLDER);
		if ( value != null ) {
			return value;
		} else {
			return DEFAULT_DATA_FILE_FOLDER;
		}
	}
	public void setDataFileDir(String s)
	{
		if( props != null )
		{
			props.setProperty(DATA_FILE_FOLDER, s);
		}
	}
	public void setHistQueueSize(int value)
	{
		if( props != null )
		{
			props.setProperty(HISTORICAL_REPORTING_QUEUE_SIZE, Integer.toString(value));
		}
	}
	public int getHistQueueSize()
	{
		// Parses without a catch: a non-numeric value throws NumberFormatException to the caller,
		// and no range check is made.
		String value = props.getProperty(HISTORICAL_REPORTING_QUEUE_SIZE);
		if ( value != null ) {
			return new Integer(value).intValue();
		} else {
			return DEFAULT_HR_QUEUE_SIZE;
		}	
	}

    public int getHistRepoFilePurging() {
        int days = 0;
        String value = props.getProperty(HISTORICAL_REPORTING_FILE_PURGING);
        // A missing key gives 0 days; a non-numeric value throws NumberFormatException to the
        // caller.
        if (value != null)
            days = new Integer(value).intValue();
        return days;
    }

	public void setHistClientMaxConnection(int hrMaxConnection)
	{
		if( props != null )
		{
			props.setProperty(HISTORICAL_REPORTING_CLIENT_MAX_CONNECTION,Integer.toString(hrMaxConnection));
		}
	}
	public int getHistClientMaxConnection()
	{
		int retValue = DEFAULT_HR_CLIENT_MAX_CONNECTION;
		// Passes the text "5" as the fallback argument of the lookup; the null check below still
		// guards whatever comes back.
		String maxCon = props.getProperty(HISTORICAL_REPORTING_CLIENT_MAX_CONNECTION,Integer.toString(DEFAULT_HR_CLIENT_MAX_CONNECTION));
		if( maxCon != null )
		{
			try
			{
				retValue = (new Integer(maxCon)).intValue();
				// Zero is kept; a negative value such as -2 becomes 5, and text such as "ten" is
				// logged and becomes 5.
				if( retValue < 0 )
					retValue = DEFAULT_HR_CLIENT_MAX_CONNECTION;
			}
			catch(NumberFormatException e)
			{
				retValue = DEFAULT_HR_CLIENT_MAX_CONNECTION;
				tLog.log("EXCEPTION_READING_ENGINE_PROPERTY_FILE", new Object[]{HISTORICAL_REPORTING_CLIENT_MAX_CONNECTION, e});
			}
		}
		
		return retValue;
	}
	public void setLocalDBthreshold(int threshold) 
	{
		if( props != null )
		{
			props.setProperty(HISTORICAL_REPORTING_LOCAL_DB_WRITING_THRESHOLD,Integer.toString(threshold));
		}
	}
	public int getLocalDBthreshold()
	{
		int retValue = DEFAULT_LOCAL_DB_WRITING_THRESHOLD;
		// Same scheme as getHistClientMaxConnection with a fallback of 10: "-1" becomes 10, "0"
		// stays 0, and "x" is logged and becomes 10.
		String thresh = props.getProperty(HISTORICAL_REPORTING_LOCAL_DB_WRITING_THRESHOLD, Integer.toString(DEFAULT_LOCAL_DB_WRITING_THRESHOLD));
		if( thresh != null )
		{
			try
			{
				retValue = (new Integer(thresh)).intValue();
				if( retValue < 0 )
					retValue = DEFAULT_LOCAL_DB_WRITING_THRESHOLD;
			}
			catch(NumberFormatException e)
			{
				// error reading threshold value, use default one
				retValue = DEFAULT_LOCAL_DB_WRITING_THRESHOLD;
				tLog.log("EXCEPTION_READING_ENGINE_PROPERTY_FILE", new Object[]{HISTORICAL_REPORTING_LOCAL_DB_WRITING_THRESHOLD, e});
			}

		}
		return retValue;
	}
	public String getHistServerPWD(boolean returnEncrypted) {
        String pwd = props.getProperty(HISTORICAL_REPORTING_SERVER_PWD);
        if (pwd == null){
            // The default is encrypted first, so both branches hold encrypted text at this point;
            // returnEncrypted then decides whether it is decrypted back, so with the key absent
            // and the flag false the default comes out of an encrypt-then-decrypt round trip.
            pwd = PasswordUtils.encryptPassword(DEFAULT_HR_SERVER_PWD);
        }
        if (! returnEncrypted) {
            pwd = PasswordUtils.decryptPassword(pwd);
        }
        return pwd;
	}
	public void setHistServerPWD(String hrPWD, boolean pwdAlreadyEncrypted) {
		// A null password is replaced by an empty string before the optional encrypt step.
		if(hrPWD == null)
            hrPWD = "";
        // When pwdAlreadyEncrypted is true the text is stored untouched, so getHistServerPWD can
        // later decrypt it.
        if (! pwdAlreadyEncrypted){
            hrPWD = PasswordUtils.encryptPassword(hrPWD);
        }
		if(props!=null)
		{
			props.setProperty(HISTORICAL_REPORTING_SERVER_PWD, hrPWD);
		}
	}
	public String getHistServerUID()
	{
		String uid = props.getProperty(HISTORICAL_REPORTING_SERVER_UID);
		if( uid == null )
			return DEFAULT_HR_SERVER_UID;
		else
			return uid;
	}
	public void setHistServerUID(String hrUID)
	{
		if( props != null )
		{
			props.setProperty(HISTORICAL_REPORTING_SERVER_UID, hrUID);
		}
	}
	public String getHistServerURL()
	{
		// Passes DEFAULT_HR_URL, the same fallback getHistURL uses, as the second argument of the
		// lookup.
		return props.getProperty(HISTORICAL_REPORTING_SERVER_URL, DEFAULT_HR_URL);
		
	}
	public void setHistServerURL(String hrURL) 
	{
		if (props != null) 
		{
			props.setProperty(HISTORICAL_REPORTING_SERVER_URL, hrURL);
		}
	}
    /**
     * Get the hostname for the current machine.
     */
    public String getHostname()
    {
        Node node = null;
		// Reads the computer name of the local cluster node; props and spc play no part.
		node = Cluster.getCluster().getLocalNode();
        return node.getComputerName();
    }

    /**
     * Get the installation path, i.e. the absolute path of the services root.
     */
    public static String getInstallPath()
    {
        // Static, so it needs no instance; the result is the absolute path of the Services root
        // directory.
        return Services.getServices().getRoot().getAbsolutePath();
    }
    
    /**
     * @return the port of the RMI registry, DEFAULT_RMI_PORT when unset or not a number.
     */
    public int getRMIPort()
    {
        try
        {
            // trim lets values with surrounding spaces parse; a missing key makes trim throw
            // NullPointerException and bad text makes parseInt throw NumberFormatException, both
            // RuntimeExceptions caught below, as is the exception from a null props.
            return Integer.parseInt(props.getProperty(RMI_PORT_KEY).trim());
        }
        catch(RuntimeException e)
        {
            // Falls back without logging, unlike the other numeric getters that catch parse
            // errors.
            return DEFAULT_RMI_PORT;
        }
    }

    /**
     * @return Returns the createRMIRegistry.
     */
    public boolean isCreateRMIRegistry()
    {
        //default to true
        boolean createRMIRegitry = true;
        
        if(props != null)
        {
            String value = props.getProperty(CREATE_RMI_REGISTRY_KEY);
            // Boolean.valueOf(null) is false, so with props loaded a missing key gives false; the
            // default of true holds only when props is null.
            createRMIRegitry = Boolean.valueOf(value).booleanValue();
        }
        
        return createRMIRegitry;
    }

	public int getMaxRetryAttempts()
	{
		int maxRetry = DEFAULT_MAX_RETRY_TIMES;
		if( props != null )
		{
			String value = props.getProperty(MAX_RETRY_TIMES);
			try
			{
				// new Integer(null) throws NumberFormatException, so a missing key is logged and
				// gives 30 just as bad text does; a negative count also gives 30, and zero is
				// kept.
				maxRetry = (new Integer(value)).intValue();
				if( maxRetry < 0 )
					maxRetry = DEFAULT_MAX_RETRY_TIMES;
			}
			catch(NumberFormatException e )
			{
				maxRetry = DEFAULT_MAX_RETRY_TIMES;
                tLog.log("EXCEPTION_READING_ENGINE_PROPERTY_FILE",new Object[]{MAX_RETRY_TIMES,e });
			}
		}
		return maxRetry;
	}

	public int getRetryInterval()
	{
		int retryInterval = DEFAULT_RETRY_PERIOD_MILLS;

		if( props != null )
		{
			String value = props.getProperty(RETRY_PERIOD_MILLS);
			try
			{
				// Handled like getMaxRetryAttempts with a fallback of 10000: missing, unparseable
				// or negative values give 10000, and the missing and unparseable cases are logged.
				retryInterval = (new Integer(value)).intValue();
				if( retryInterval < 0 )
					retryInterval = DEFAULT_RETRY_PERIOD_MILLS;
			}
			catch(NumberFormatException e )
			{
				retryInterval = DEFAULT_RETRY_PERIOD_MILLS;
                tLog.log("EXCEPTION_READING_ENGINE_PROPERTY_FILE",new Object[]{RETRY_PERIOD_MILLS,e });
			}

		}

		return retryInterval;

	}
   
}
