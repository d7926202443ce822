/*
 * Keeps a pool of database data sources keyed by DSN name and records which connections each
 * workflow task has checked out, so they can be returned when the task ends or aborts. init reads
 * a local properties file into static settings and loads a JDBC driver. It then binds an RMI
 * object, starts a pool-watching thread, builds an executor, registers for task events, fills the
 * pool from the LDAP DB configuration and probes every DSN. checkConnectivity maps the number of
 * failing DSNs to IN_SERVICE, PARTIAL_SERVICE or OUT_OF_SERVICE. The static instance and tLog stay
 * null until the constructor and init run.
 */
package com.cisco.wf.subsystems.edbs;

import com.cisco.executor.Executor;
import com.cisco.executor.ParallelExecutor;
import com.cisco.services.alarm.ParameterList;
import com.cisco.text.ThrowableFormat;
import com.cisco.wf.admin.db.DBInfo;
import com.cisco.wf.admin.db.LDAPDBConfiguration;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.Settings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Besides being a subsystem, it listens for task events; taskEnded and taskAborted trigger the
 * return of a task's connections.
 */
public class SubsystemEDBS extends WFGenericSubsystem implements WFTaskListener
{
    private final static String MS_JDBC_DRIVER = "com.ms.jdbc.odbc.JdbcOdbcDriver";
    private final static String SUN_JDBC_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
    /**
     * Used as a properties key, not as a class name; the value stored under it in the properties
     * file becomes otherJdbcDriver.
     */
    private final static String OTHER_JDBC_DRIVER = "com.cisco.wf.subsystems.edbs.OtherJdbcDriver";

    private final static String RETRY_CONNECT_INTERVAL =
        "com.cisco.wf.subsystems.edbs.RetryConnectInterval";

    private final static String NUM_ATTEMPT =
        "com.cisco.wf.subsystems.edbs.NumAttempt";

    private final static String LOGIN_TIMEOUT =
        "com.cisco.wf.subsystems.edbs.LoginTimeout";

    private final static String UNSUPPORTED_DB_SQL_STATE =
        "com.cisco.wf.subsystems.edbs.SQLState";

    /**
     * Returned by getUnsupportedDbSQLState and replaced as a whole by the properties value when
     * one is present; it is never parsed here.
     */
    private static String unsupportedDbSQLState = "|HY000|";

    static String otherJdbcDriver = null;
    /**
     * 1000 * 10 = 10000, handed to MonitorEDBSStatus in init unless the properties file overrides
     * it.
     */
    static int retryConnectInterval = 1000 * 10;
    static int numAttempt = 3;
    /**
     * Passed to DriverManager.setLoginTimeout, where the unit is seconds and 0 means no limit.
     */
    static int loginTimeout = 0;
    private final static int CLIENTS = 2;
    /**
     * Set by the first constructor call only; later instances leave it pointing at the first.
     */
    private static SubsystemEDBS instance = null;
    private final static String SUB_FACILITY_NAME = "SS_DB";
    private final static String SUBSYS_DB_DETAIL_NAME = "Database SubSystem";
    /**
     * Static and null until init creates it, so readLocalProperties and every other trace call
     * depend on init having reached that point.
     */
    private static WFTracingLog tLog = null;
    private final static String PROPERTIES_FILE = "SubsystemEDBS.properties";

    private MonitorEDBSStatus monitorThread = null;
    private Executor executor = null;

    /**
     * Returns null if no SubsystemEDBS has been constructed yet.
     */
    public static synchronized SubsystemEDBS instance() {
	return instance;
    }

    // holds DSN instances
    protected Hashtable dataSourcePool = new Hashtable();
    /**
     * Bound in the RMI registry by init; stays null if its construction throws.
     */
    private RemoteSubsystemEDBSImpl remoteEDBS = null;
    // holds a reference of TaskId -> Vector of Connection descriptors
    private Hashtable connectionsHeld = new Hashtable();

    public SubsystemEDBS() throws WFSubsystemException, WFExecutionException
    {
        // A second construction does not replace the registered instance.
        if (instance == null) {
            instance = this;
	}
    }

    /**
     * Order matters: tracing first, then properties, driver, RMI, threads, executor and listener,
     * then the pool. Any early return leaves the later steps undone.
     */
    public void init() throws WFSubsystemException
    {
	super.init();
        // Init the trace service Implementation

        WFSubsystemContainer subsysContainer =
            ((WFGenericSubsystem)SubsystemEDBS.instance()).getContainer();
        // Must precede readLocalProperties, whose error branches trace through tLog.
        tLog = subsysContainer.addTracingService(SUB_FACILITY_NAME);
	tLog.trace(" Initializing EDBS Subsystem");
        tLog.sendAlarm("INITIALIZING_EDBS_SS", null);

        // init for performance counters:
        PerfConnectionCounter.init();

	// Runs before the driver is loaded because otherJdbcDriver and loginTimeout come from this
	// file.
	readLocalProperties();

	try {
            // An explicitly configured driver takes precedence over choosing one by JVM vendor.
            if (otherJdbcDriver != null) {
                 Class.forName(otherJdbcDriver);
                 tLog.trace("Other JDBC Driver Open Success");
            }
            else {
                // An unknown vendor or a missing driver class sets SHUTDOWN and returns, so no
                // executor, listener or monitor thread exists afterwards.
                String javaVendor = System.getProperty("java.vendor");
		if (javaVendor.startsWith("Microsoft")) {
		    Class.forName(MS_JDBC_DRIVER);
		    tLog.trace("Microsoft JDBC Driver Open Success");
                    tLog.sendAlarm(
                        "MICROSOFT_JDBC_DRIVER_OPEN_SUCCESSFUL", null);
		}
		else if (javaVendor.startsWith("Sun")) {
		    Class.forName(SUN_JDBC_DRIVER);
		    tLog.trace("Sun JDBC Driver Open Success");
                    tLog.sendAlarm(
                        "SUN_JDBC_DRIVER_OPEN_SUCCESSFUL", null);
		}
		else {
                    tLog.trace(" Unknown javaVendor " + javaVendor);
		    setState(WFSubsystem.STATE.SHUTDOWN);
		    return;
                }
            }
        }
	catch (ClassNotFoundException e) {
            tLog.trace(" forName failed: " + e.toString());
	    setState(WFSubsystem.STATE.SHUTDOWN);
	    return;
	}

	try {
	    // A failure here is only traced; init continues with the default timeout of the driver
	    // manager.
	    DriverManager.setLoginTimeout(loginTimeout);
        }
        catch (Exception e)
        {
            tLog.trace("Failed to set login timeout for JDBC driver.");
        }

	// RMI problems are reported but do not stop the subsystem from serving local callers.
	try {
	    remoteEDBS = new RemoteSubsystemEDBSImpl();
	    int nPortNumber = Settings.instance().getRMIPort();
            Registry registry;
            registry = LocateRegistry.getRegistry(nPortNumber);

            registry.rebind("com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS", remoteEDBS);
        }
        catch (Exception e) {
            tLog.trace("RMI Init failure in subsystem EDBS: ", e);
            tLog.sendAlarm("RMI_INIT_FAILED_IN_EDBS", null);
        }

        // The thread receives the same Hashtable, so DSNs added or removed later are visible to
        // it; as a daemon it does not keep the JVM alive.
        final DBMonitorThread dbMonThread = new DBMonitorThread(dataSourcePool);
	dbMonThread.setDaemon(true);
        dbMonThread.start();
        if (tLog.isDebugTraceEnabled()) {
            tLog.trace("Creating new thread: Thread=" + dbMonThread.getName());
        }

        // Create/Instantiate the session based executor service with 
	// MAX_VALUE of sessions having 5 threads each.
	
        final ParallelExecutor pooledExe =  
	ParallelExecutor.create("MIVR",
			        SUB_FACILITY_NAME, Integer.MAX_VALUE, 5);
	pooledExe.waitUponMaxSession();
	
	// Assigned before addTaskListener so that task events, which call cleanUpConnections, always
	// find an executor.
	executor = pooledExe;
        subsysContainer.addTaskListener(this);
        try {
            LDAPDBConfiguration  ldapConfig = new LDAPDBConfiguration();
            Vector ldapInfo = ldapConfig.getDBInfoVector();
  	    DBInfo dbInfo = null;
            String dsn = null;

            int size = ldapInfo.size();

            // With no DSNs, init returns here, so MonitorEDBSStatus is not started in this case.
            if (size == 0) {
                tLog.trace("No DSNs configured");
                tLog.sendAlarm("NO_DSN_CONFIGURED", null);
                ParameterList paramList = tLog.createNewParameterList();
                paramList.addParameter("ModuleName", SUBSYS_DB_DETAIL_NAME);
                paramList.addParameter("ModuleRunTimeFailureCause", 
				Integer.toString(WFTracingLog.INIT_FAILURE));
                paramList.addParameter("ModuleFailureName", SUBSYS_DB_DETAIL_NAME);
		paramList.addParameter("ModuleFailureMessage", "No DSN Configured");
		tLog.sendAlarm("ModuleRunTimeFailure", paramList);
	      	setState(WFSubsystem.STATE.OUT_OF_SERVICE);
		return;
            }

            for (int i=0; i<size; i++) {
                dbInfo = (DBInfo) ldapInfo.elementAt(i);
                dsn = dbInfo.getDSN();
                // addToDataSourcePool swallows construction failures, so the pool can end up
                // smaller than size. The isEmpty check below covers the case where all of them
                // fail.
                addToDataSourcePool(dsn, dbInfo);
            }

            if (dataSourcePool.isEmpty()) {
	       setState(WFSubsystem.STATE.OUT_OF_SERVICE);

               ParameterList paramList = tLog.createNewParameterList();
               paramList.addParameter("ModuleName", SUBSYS_DB_DETAIL_NAME);
               paramList.addParameter("ModuleRunTimeFailureCause", 
 				Integer.toString(WFTracingLog.INIT_FAILURE));
               paramList.addParameter("ModuleFailureName", SUBSYS_DB_DETAIL_NAME);
	       paramList.addParameter("ModuleFailureMessage", "DSN not configured properly");
	       tLog.sendAlarm("ModuleRunTimeFailure", paramList);
            }
	    else {
	 	// Probed only when at least one data source was created; this sets the initial service
	 	// state.
	 	checkConnectivity();
            }
	}
        catch (Exception e) {
            // Any failure reading LDAP or filling the pool lands here. Unlike the no-DSN case,
            // init falls through and still starts the status monitor.
            tLog.trace(" Error initializing DataSourcePool: ", e);
            tLog.sendAlarm("ERROR_INITIALIZING_DATASOURCEPOOL", null);
            ParameterList paramList = tLog.createNewParameterList();
            paramList.addParameter("ModuleName", SUBSYS_DB_DETAIL_NAME);
            paramList.addParameter("ModuleRunTimeFailureCause", 
	    		Integer.toString(WFTracingLog.INIT_FAILURE));
            paramList.addParameter("ModuleFailureName", SUBSYS_DB_DETAIL_NAME);
	    paramList.addParameter("ModuleFailureMessage", "DSN not configured properly");
	    tLog.sendAlarm("ModuleRunTimeFailure", paramList);
	    setState(WFSubsystem.STATE.OUT_OF_SERVICE);
	}

	try {
            // Reached after every pool outcome except the no-DSN return, including OUT_OF_SERVICE,
            // so a later retry can bring the subsystem back.
            monitorThread = new MonitorEDBSStatus(retryConnectInterval);
            monitorThread.start();
        }
        catch (Exception ex) {
            tLog.trace("Unable to spawn thread to monitor Database Subsystem status.", ex);
        }
    }

    public void destroy()
    {
	// State changes first, so anything that checks it sees the shutdown before the listener and
	// counters go away.
	setState(WFSubsystem.STATE.SHUTTING_DOWN);

        ParameterList paramList = tLog.createNewParameterList("ModuleName", SUBSYS_DB_DETAIL_NAME);
        tLog.sendAlarm(WFTracingLog.ALERT, "ModuleStop", paramList);

        ((WFGenericSubsystem)SubsystemEDBS.instance()).getContainer().removeTaskListener(this);

        // shutdown performance counters
        PerfConnectionCounter.dispose();

	// the monitor thread is not started when init returns early
	if (monitorThread != null) {
	    // Null when init returned early.
	    monitorThread.stopThread();
	}
        super.destroy();
    }

    // The state has changed. Dump the state change to trace 
    protected void setState(int state)
    {
        // The old state is read before the change so a real transition can be traced. The tLog
        // check avoids failing if this runs before init creates the log.
        int old = getState();
	super.setState(state);
	if( old != state && tLog != null && tLog.isDebugTraceEnabled()) {
	    tLog.trace( WFSubsystem.STATE.toString(old) + " -> " + WFSubsystem.STATE.toString(state) );
        }
    }

    /**
     * The file name is relative, so it is resolved against the JVM working directory. A missing
     * file keeps every default. A non-numeric value makes Integer.valueOf throw
     * NumberFormatException, which neither catch handles, so it propagates out of init.
     */
    private static void readLocalProperties()
    {
	FileInputStream file = null;
	try {
	    Properties props = new Properties();
	    file = new FileInputStream(PROPERTIES_FILE);
            props.load(file);

	    String prop = props.getProperty(RETRY_CONNECT_INTERVAL);
	    if (prop != null) {
		// Integer.valueOf is auto-unboxed into the static int.
		retryConnectInterval = Integer.valueOf(prop);
	    }

	    prop = props.getProperty(NUM_ATTEMPT);
	    if (prop != null) {
		numAttempt = Integer.valueOf(prop);
	    }

	    prop = props.getProperty(OTHER_JDBC_DRIVER);
	    if (prop != null) {
		otherJdbcDriver = prop;
	    }

            prop = props.getProperty(LOGIN_TIMEOUT);
	    if (prop != null) {
                loginTimeout = Integer.valueOf(prop);
            }

            prop = props.getProperty(UNSUPPORTED_DB_SQL_STATE);
            if (prop != null) {
                unsupportedDbSQLState = prop;
            }
        }
	catch (FileNotFoundException e) {
	    tLog.trace("No SubsystemEDBS properties file found. Using default values..."+e);
        }
	catch (IOException e) {
	    tLog.trace("I/O Exception in reading SubsystemEDBS properties: "+e);
        }
	finally {
	    // The stream is closed whether loading succeeded or not; a close failure is only traced.
	    if (file != null) {
		try {
		    file.close();
                }
		catch (IOException e) {
		    tLog.trace("I/O Exception in closing SubsystemEDBS properties: "+e);
                }
            }
        }
    }

    public final String getUnsupportedDbSQLState() {
        return unsupportedDbSQLState;
    }

    public static final WFTracingLog getTracingLog()
    {
	return tLog;
    }

    // Adds a DSN to the data source pool
    public void addToDataSourcePool(String dsn, DBInfo dbInfo)
    {
	try {
	    // A DSN already present is replaced by the new entry. A null dsn makes Hashtable.put
	    // throw, which is reported like a failed construction.
	    dataSourcePool.put(dsn, new EDBSDataSource(dsn, dbInfo));
	}
        catch (Exception e) {
            tLog.trace(" Cannot create DataSource for DSN: " + dsn);
            ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dsn);
            tLog.sendAlarm("CANNOT_CREATE_DATASOURCE_FOR_DSN", paramList);
        }
    }

    // Updates DSN related info
    public void updateDataSourcePool(String dsn, DBInfo dbInfo)
    {
	EDBSDataSource ds = null;

	ds = (EDBSDataSource)dataSourcePool.get(dsn);

	// An unknown DSN is reported through an alarm and nothing changes.
	if (ds == null) {
            tLog.trace(" Attempting to update datasource for DSN  " + dsn + ". Not found.");
            ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dsn);
            tLog.sendAlarm("DATASOURCE_FOR_DSN_NOT_FOUND", paramList);
	    return;
	}

	ds.updateDBInfo(dbInfo);
    }

    // Removes a DSN from the data source pool
    public void removeFromDataSourcePool(String dsn)
    {
	EDBSDataSource ds = null;

	// The entry is removed before its resources are destroyed, so new checkouts can no longer
	// reach a data source that is being torn down.
	ds =(EDBSDataSource)dataSourcePool.remove(dsn);
	if (ds == null) {
	    tLog.trace(" Attempting to remove " + dsn +
			" from data source pool, not found");
	    return;
	}

	tLog.trace(" Removing DSN  " + dsn);
        ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dsn);
        tLog.sendAlarm("REMOVING_DSN", paramList);

	// Only an empty pool changes state here; otherwise the state stays until the next
	// checkConnectivity.
	if(dataSourcePool.isEmpty()) {
	    setState(WFSubsystem.STATE.OUT_OF_SERVICE);
    	}

	ds.destroyResources();
    }

    /**
     * Checks out a connection and records it under the task. An unknown DSN makes get return null,
     * the call throws, and the catch reports it; null is returned and nothing is recorded.
     */
    public EDBSConnection checkoutConnection(String dsn, long taskID)
    {
	EDBSDataSource ds = null;
	EDBSConnection eCon = null;

        try {
            ds = (EDBSDataSource)dataSourcePool.get(dsn);
	    eCon = ds.checkoutConnection();
        }
        catch (Exception e) {
            tLog.trace("Task:" + taskID + "Error in checkout from unknown DSN, "+ dsn );
            ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(taskID));
            paramList.addParameter("DSN_NAME", dsn);
            tLog.sendAlarm("ERROR_IN_CHECKOUT_FROM_DSN", paramList);
        }

	if ( eCon != null) {
            // Recording the connection lets taskEnded or taskAborted return it if the task never
            // checks it in.
            putConnectionHeld(taskID, eCon);
	}

	return eCon;
    }

    /**
     * Untracked variant: the caller must check the connection in itself. checkConnectivity uses it
     * for its probes.
     */
    public EDBSConnection checkoutConnection(String dsn)
    {
	EDBSDataSource ds = null;
	EDBSConnection eCon = null;

        try {
            ds = (EDBSDataSource)dataSourcePool.get(dsn);
	    eCon = ds.checkoutConnection();
        }
        catch (Exception e) {
            tLog.trace("Error in checkout from DSN, "+ dsn );
            ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dsn);
            tLog.sendAlarm("ERROR_IN_CHECKOUT_FROM_DSN", paramList);
        }

	return eCon;
    }

    EDBSDataSource getDataSource(String dsn)
    {
        return (EDBSDataSource)dataSourcePool.get(dsn);
    }

    /**
     * Returns null only if keys() throws; an empty pool yields an empty enumeration.
     */
    Enumeration getDSNs()
    {
 	Enumeration enumeration = null;

 	try {
    	    enumeration = dataSourcePool.keys();
 	} catch (Exception e) {
	    tLog.trace("Error in getting DSN list");
	    tLog.sendAlarm("ERROR_IN_GETTING_DSN_LIST", null);
	}

	return enumeration;
    }

    /**
     * The connection goes back to its own data source first, then the task record is dropped. If
     * the check-in throws, the record is kept, so task cleanup tries again.
     */
    public void checkinConnection(EDBSConnection eCon, long taskID)
    {
 	try {
   	    EDBSDataSource ds = eCon.getDataSource();
    	    ds.checkinConnection(eCon);
   	    removeConnectionHeld(taskID, eCon);
	} catch (Exception ex) {
	    tLog.trace("Task:" + taskID + "Error in checking in DB Connection");
        }
    }

    /**
     * Does not touch connectionsHeld. A connection checked out with a task ID and returned here
     * stays recorded until the task ends.
     */
    public void checkinConnection(EDBSConnection eCon)
    {
 	try {
   	    EDBSDataSource ds = eCon.getDataSource();
    	    ds.checkinConnection(eCon);
	} catch (Exception ex) {
	    tLog.trace("Error in checking in DB Connection");
            }
         }

    /**
     * An unknown DSN throws inside the try and produces an alarm, as does any failure of the data
     * source itself.
     */
    public void addConnection(String dsn)
    {
	EDBSDataSource ds =null;
	EDBSConnection eCon = null;

 	try {
   	   ds = (EDBSDataSource)dataSourcePool.get(dsn);
   	   ds.addConnection();
	} catch (Exception ex) {
	    tLog.trace("Error in Creating New Connection for DSN"+dsn);
            ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dsn);
            tLog.sendAlarm("ERROR_IN_CREATING_NEW_CONNECTION", paramList);
        }
    }

    /**
     * Failures here are only traced, with no alarm, unlike addConnection.
     */
    public void removeConnection(String dsn)
    {
	EDBSDataSource ds =null;
	EDBSConnection eCon = null;

 	try {
   	   ds = (EDBSDataSource)dataSourcePool.get(dsn);
   	   ds.removeConnection();
	} catch (Exception ex) {
	    tLog.trace("Error in Removing Connection for DSN"+dsn);
        }
    }

    /**
     * Returns null when no DSN exists, or one statistics entry per DSN. An exception partway
     * through returns the entries gathered so far.
     */
    Vector getDBStatistics()
    {
      	Enumeration enumeration = null;
	EDBSDataSource ds = null;
	Vector result = new Vector();
	String dsn = null;

      	enumeration = dataSourcePool.keys();

      	if (! enumeration.hasMoreElements()) {
            tLog.trace("Statistics requested for DB, but no DSNs are configured");
	    tLog.sendAlarm("NO_DSN_CONFIGURED", null);
	    return null;
      	}

	try {
	    while (enumeration.hasMoreElements()) {
		dsn = (String) enumeration.nextElement();
		System.out.println(getInfo()+ " DSN: " + dsn);

		ds = (EDBSDataSource)dataSourcePool.get(dsn);
		result.addElement(ds.getDBStatistics());
      	    }
	}
	catch (Exception e) {
	    tLog.trace("Error in getting DBStatistics Data list: ", e);
	    tLog.sendAlarm("ERROR_IN_GETTING_DBSTATS", null);
	}

	return result;
    }

  /**
   *	Get subsystem detail info
   */
    public String getInfo()
    {
        return "Database Subsystem";
    }

// multiple tasks may place their connections

    private void putConnectionHeld(long taskID, EDBSConnection eCon)
    {
	// Long compares by value, so a new Long for the same ID finds the existing entry.
	Long longTask = new Long( taskID );
	Vector v;
	if ( (v=(Vector)connectionsHeld.get(longTask) ) == null )
	    v = new Vector();
	// Locks the task's vector. The put on each call stores the vector just created for a first
	// connection and re-stores an existing one.
	synchronized(v) { 
	    v.addElement( eCon );
	    connectionsHeld.put( longTask , v );
	}
    }

    private void removeConnectionHeld(long taskID, EDBSConnection eCon)
    {
	Long longTask = new Long( taskID );
	Vector v;
	if ( (v=(Vector)connectionsHeld.get(longTask) ) == null )
	    return;
	synchronized(v) {
	    v.removeElement( eCon );
	    // The entry for a task with no remaining connections is dropped, so connectionsHeld only
	    // holds tasks with outstanding connections.
	    if (v.isEmpty()){
		connectionsHeld.remove(longTask);
	    }
	}
    }
/*****************************************************************/
/**  WFTaskListener interface implementation         **/
/*****************************************************************/
    public void taskStarted(WFTaskEvent event)
    {

    }

    /**
     * Returns any connections the task still holds.
     */
    public void taskEnded(WFTaskEvent event)
    {
        WFTask task = event.getTask();

        if (tLog.isDebugTraceEnabled()) {
            tLog.trace(" Task:" + task.getID() + " taskEnd");
        }
        cleanUpConnections(task);
    }

    /**
     * Aborted tasks get the same cleanup as ended ones.
     */
    public void taskAborted(WFTaskAbortedEvent event)
    {
        WFTask task = ((WFTaskEvent)event).getTask();

        if (tLog.isDebugTraceEnabled()) {
            tLog.trace(" Task:" + task.getID() + " taskAbort");
        }
        cleanUpConnections(task);
    }

    public void taskStop(WFTaskEvent event)
    {

    }

     /**
      * The task's vector is removed from the map right away on the event thread. The check-ins
      * then run asynchronously on the executor under the CLEANUP session.
      */
     private void cleanUpConnections(final WFTask  task)
     {
	final Long taskID = new Long( task.getID() );
        // After this removal, a late checkinConnection with this task ID finds no record and only
        // returns the connection to its pool.
        final Vector v = (Vector)connectionsHeld.remove(taskID);
	if ( v== null || v.isEmpty() )
	    return;

        try {
            executor.execute("CLEANUP", new Runnable() {
            public void run() {
		if (tLog.isDebugTraceEnabled()) {
		    tLog.trace(" Task:" + task.getID() +
	                       " Database connections being cleared" );
		}

     		EDBSConnection eCon = null;

                try {
                   synchronized( v ) {
	               int size = v.size();
                       for(int i=0 ; i <size ; i++) {
                           eCon = (EDBSConnection)v.elementAt(i);
                           // Connections flagged bad are not checked in; they are dropped from the
                           // vector with the rest below.
                           if (eCon != null && (!eCon.isBadConnection())) {
			       // The untracked overload is used because the task's map entry is already gone.
			       checkinConnection(eCon);
			   }
                       }
		       v.removeAllElements();
                    }

		    if (tLog.isDebugTraceEnabled() ) {
			tLog.trace(" Task:" + taskID +
			    " Cleared Connections for task" );
		    }
                 }
                 catch (Exception e) {
		      tLog.trace(" Task:" + taskID +
                        " Exception Occured in cleanUpConnections: ",e );
                      ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
		      tLog.sendAlarm("EXCEPTION_DURING_CLEANUPCONNECTIONS", paramList);
	          }
	     }
            });
	}
        catch(InterruptedException e) {
            tLog.trace(" Task:" + taskID  +
                        " Exception Occured in cleanUpConnections: ", e );
            ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
            tLog.sendAlarm("EXCEPTION_DURING_CLEANUPCONNECTIONS", paramList);
        }
        return;
      }

    /**
	Trace the stack trace of the exception.
    */
    private void printStackTrace(Exception e)
    {
	tLog.trace(ThrowableFormat.getStackTrace(e));
    }

    /**
	Checks every DSN's connection and updates the subsystem state.
    */
    public void checkConnectivity() {
	// Probes every DSN and sets state from the count of bad ones. For example, 3 DSNs with 1 bad
	// gives PARTIAL_SERVICE, 3 bad gives OUT_OF_SERVICE and 0 bad gives IN_SERVICE. An empty pool
	// has 0 == 0, so it goes to OUT_OF_SERVICE.
	int badCounter = 0;
	int prevState;

	String dsn = null;
	EDBSDataSource ds = null;
	EDBSConnection con = null;
	boolean isBad = false;

	Enumeration enumeration = dataSourcePool.elements();
	while (enumeration.hasMoreElements()) {
            ds = (EDBSDataSource)enumeration.nextElement();
	    dsn = ds.getDSN();

	    isBad = false;
	    try {
		// checkoutConnection returns null on failure; the next call then throws, and the catch
		// counts the DSN as bad.
		con = checkoutConnection(dsn);
		con.checkConnectionState();
		isBad = con.isBadConnection();
                if (!isBad) {
                    checkinConnection(con);
                }
                else {
                    // A bad probe gets one more try after the data source is reset with retries
                    // turned off; the DSN counts as bad only if that second connection is also
                    // bad.
                    ds.setRetry(false);
                    ds.resetDSN();
                    con = checkoutConnection(dsn);
                    con.checkConnectionState();
                    isBad = con.isBadConnection();
                    if (!isBad) {
                        checkinConnection(con);
                    }
                }
	    }
	    catch (Exception e) {
                isBad = true;
                tLog.trace("checkConnectivity error: " + e);
	    }

	    if (isBad) {
		badCounter++;

            	tLog.trace("CheckConnectivity, bad connection for " + dsn);
		ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dsn);
		tLog.sendAlarm("BAD_CONNECTION", paramList);
	    }
        }

	prevState = getState();
	if (badCounter == dataSourcePool.size()) {
	    // The failure alarm is sent only on the transition into OUT_OF_SERVICE, not on every
	    // repeated check.
	    if (prevState != WFSubsystem.STATE.OUT_OF_SERVICE) {
            	setState(WFSubsystem.STATE.OUT_OF_SERVICE);

		ParameterList paramList = tLog.createNewParameterList();
		paramList.addParameter("ModuleName", SUBSYS_DB_DETAIL_NAME);
		paramList.addParameter("ModuleRunTimeFailureCause",
                            	Integer.toString(WFTracingLog.INIT_FAILURE));
		paramList.addParameter("ModuleFailureName", SUBSYS_DB_DETAIL_NAME);
		paramList.addParameter("ModuleFailureMessage",
                                                "OUT_OF_SERVICE or DSN not configured properly.");
            	tLog.sendAlarm("ModuleRunTimeFailure", paramList);
	    }
        } else if (badCounter == 0) {
            setState(WFSubsystem.STATE.IN_SERVICE);
            // IN_SERVICE is set on every check, but ModuleStart is only sent when coming from a
            // state that was neither IN_SERVICE nor PARTIAL_SERVICE.
            if (prevState != WFSubsystem.STATE.IN_SERVICE &&
                prevState != WFSubsystem.STATE.PARTIAL_SERVICE) {
		ParameterList paramList = tLog.createNewParameterList("ModuleName",
	                                                SUBSYS_DB_DETAIL_NAME);
       		tLog.sendAlarm("ModuleStart", paramList);
	    }
        } else {
            // Moving between IN_SERVICE and PARTIAL_SERVICE changes the state without a
            // ModuleStart alarm.
            setState(WFSubsystem.STATE.PARTIAL_SERVICE);
	    if (prevState != WFSubsystem.STATE.IN_SERVICE &&
                prevState != WFSubsystem.STATE.PARTIAL_SERVICE)
	    {
		ParameterList paramList = tLog.createNewParameterList("ModuleName",
	                                                SUBSYS_DB_DETAIL_NAME);
       		tLog.sendAlarm("ModuleStart", paramList);
            }
        }
    }

}
