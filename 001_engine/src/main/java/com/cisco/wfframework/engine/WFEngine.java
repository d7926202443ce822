/*
 * Runs the application engine as a service managed through the Startable contract, with start()
 * blocking the calling thread for the engine's whole life. start() loads the main and optional
 * custom domain configuration, initializes Settings, and then calls run(). run() brings up its
 * components in nested try/finally layers (remote registry binding and task manager, real-time
 * data manager, historical manager, subsystems), so each is torn down in reverse order when an
 * inner layer fails or returns. stop() comes from another thread: it sets the shared flag and
 * notifies waitLock_ through doShutDown(), then joins the thread that start() recorded. The static
 * engine_status field holds the lifecycle state that getServiceStatus() and keepAlive() read.
 */
package com.cisco.wfframework.engine;

import com.cisco.cluster.Cluster;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;
import com.cisco.services.Services;
import com.cisco.services.alarm.ParameterList;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.engine.config.WFConfigProperties;
import com.cisco.wfframework.engine.config.WFEngineConfig;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.engine.core.TaskManager;
import com.cisco.wfframework.engine.core.WFRealTimeDataManager;
import com.cisco.wfframework.engine.core.WFWorkflowRTContainerImpl;
import com.cisco.wfframework.engine.rmi.RemoteWorkflowEngineImpl;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.system.WFEngineTraceService;

import java.beans.Beans;
import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public final class WFEngine
	implements Startable {


	private static final String	SYSTEM_NAME = "Cisco Application Engine";


	private static final String DEFAULT_CONFIG_FILE = "engine.xml";
	private static final String DEFAULT_CUSTOM_CONFIG_FILE = "CustomSubsystem.properties";

	private static final String PID_TAG = "-processId";


	/**
	 * Evaluated once when the class is initialized; when true, start() also loads the custom
	 * subsystem configuration files into a custom domain.
	 */
	private static final boolean	sdkInstalled = Cluster.getCluster().getLicense().checkout("CRS_SDK", false);


	/**
	 * Static, so shared by every instance; start() sets it just before run(), and stop() joins it
	 * to wait for run()'s teardown.
	 */
	private static Thread	thread = null;


//
// --- public integers representing the state of the workflow engine
//
	public static final int	ENGINE_SERVICE_STOPPED = 1;
	public static final int	ENGINE_SERVICE_START_PENDING = 2;
	public static final int	ENGINE_SERVICE_STOP_PENDING = 3;
	public static final int	ENGINE_SERVICE_RUNNING = 4;
	public static final int	ENGINE_SERVICE_CONTINUE_PENDING = 5;
	public static final int	ENGINE_SERVICE_PAUSE_PENDING = 6;
	public static final int	ENGINE_SERVICE_PAUSED = 7;
	public static final int	ENGINE_SERVICE_UNKNOWN_STATE = -1;

	/**
	 * Goes to START_PENDING in start(), RUNNING once subsystems are up in run(), STOP_PENDING in
	 * stop() or when run() throws, and back to STOPPED when start() returns or stop() finishes.
	 */
	private static int engine_status = ENGINE_SERVICE_STOPPED;
	


		/**
		 * Passed to RemoteWorkflowEngineImpl in run(), so it must be set before run() is reached.
		 */
		private StartableController	controller = null;

		// used by the stop() method to wake up the startup thread
		// and beging shutting down
		private Object waitLock_=new Object();

		// set by doShutDown() under waitLock_ so run() does not miss an early wake-up
		private volatile boolean shutdownRequested_ = false;

	public int getServiceStatus()
	{
		return engine_status;
	}

	/**
	 * RUNNING delegates to SubsystemManager, the two pending states pass silently, and any other
	 * state throws; the catch below rewraps everything, including the state exception, so callers
	 * only ever see ManagerException.
	 */
	public void keepAlive()
		throws ManagerException
	{
		try
		{
			int engineState = this.getServiceStatus();
			if(engineState == WFEngine.ENGINE_SERVICE_RUNNING)
			{ 
				SubsystemManager.instance().keepAlive(); 
			}
			else if (engineState == WFEngine.ENGINE_SERVICE_START_PENDING || engineState ==  WFEngine.ENGINE_SERVICE_CONTINUE_PENDING)
			{}
			else
			{
				// For example STOPPED (1), STOP_PENDING (3) or PAUSED (7) end here, carrying the
				// state value.
				throw new WFEngineStateException("Engine is not in the running state.", engineState);
			}
		}
		catch(Exception ex)
		{
			throw new ManagerException("KeepAlive exception!",ex);
		}
	}



//-------------------------------------------------------------------
//  TITLE:              start()
//  PURPOSE:            Start workflow engine
//  PARAMETERS:         controller the manager thread used to communicate
//                        with service manager
//                      args command line arguments
//  RETURN:
//  NOTES:
//-------------------------------------------------------------------
	public void start(StartableController controller, String[] args)
		throws ManagerException
	{
		engine_status = ENGINE_SERVICE_START_PENDING;
		// Cleared so a flag left over from an earlier stop() does not make the next run() skip its
		// wait and shut down at once.
		shutdownRequested_ = false;

		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
		
		// set the local controller
		this.controller=controller;

		// get the process id form the incoming parameters
		getPID(args);

		WFEngineDomain domain=null;
		WFEngineDomain customDomain=null;
		// The context class loader locates the files for both the main and the custom domain.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		domain=getDomain(new String[] { DEFAULT_CONFIG_FILE }, loader, "Cisco Application Engine Domain");
		// Throwing here happens before any alarm is sent, and engine_status stays START_PENDING.
		if  ( domain == null )
		{
			throw new ManagerException( "WFEngineDomain is null!" );
		}
		if(sdkInstalled){
			tLog.trace("*** SDK is installed...");
			// Files are CustomSubsystem.properties followed by each value given after -config.
			WFConfigProperties myCustomProp = new WFConfigProperties(getCustomEngineFiles(args), loader, 
				"Cisco Application Engine Custom Domain");
			customDomain = myCustomProp.getDomain();
		}


		ParameterList paramList=null;
		// On failure start() returns with status STOPPED and without recording the thread, so a
		// later stop() skips the join.
		try {
			Settings.instance().init();
		} 
		catch( Exception e ) {
			tLog.trace("Cisco Application EngineService stopped");
			paramList = tLog.createNewParameterList("ModuleName",	SYSTEM_NAME);
			tLog.sendAlarm(1, "ModuleStop", paramList);
			engine_status = ENGINE_SERVICE_STOPPED;
			return;
		}
		// we are done with the init, announce the service start
		tLog.trace("Cisco Application Engine Service starting...");
		paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
		tLog.sendAlarm(6, "SERVICE_STARTING", paramList);
		// Recorded before run() blocks, so stop() can find and join this thread.
		setThread(Thread.currentThread());
		tLog.trace("Cisco Application Engine Service started");
		paramList = tLog.createNewParameterList("ModuleName",	SYSTEM_NAME);
		tLog.sendAlarm("ModuleStart", paramList);
		setDomain(domain);
		if (customDomain != null) {
			setCustomDomain(customDomain);
		} else {
			// A placeholder domain is installed when no custom domain was built, so the framework
			// always gets a custom domain set here.
			setCustomDomain(new WFEngineDomainNull());
		}
		try {
			// Blocks until doShutDown() sets the flag; initialization failures are caught and
			// reported inside run(), which then returns normally.
			run();
		} 
		catch( Exception e ) {
			StringWriter debugWriter = new StringWriter();
			PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);
			e.printStackTrace(pw);
			pw.flush();
			tLog.trace(debugWriter.toString());
			// Only exceptions that escape run()'s own catch blocks arrive here, such as one from
			// the final TaskManager.destroy().
			engine_status = ENGINE_SERVICE_STOP_PENDING;
		} 
		finally {// report that we are stopping
			tLog.trace("Cisco Application Engine Service stopped");
			ParameterList paramList1 = tLog.createNewParameterList("ModuleName",SYSTEM_NAME);
			tLog.sendAlarm(
				6,
					"ModuleStop", paramList1);
					// Reached on both normal return and failure, so start() always ends with the
					// engine marked STOPPED.
					engine_status = ENGINE_SERVICE_STOPPED;
		}
		if( tLog.isEnabled( 7 ) )
			tLog.trace( "creating new thread: \"" + thread.getName() + "\"" );
	}

//-------------------------------------------------------------------
//  TITLE:              stop()
//  PURPOSE:            Stop workflow engine
//  PARAMETERS:
//  RETURN:
//  NOTES:
//-------------------------------------------------------------------
	public void stop()
		throws ManagerException
	{
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

		tLog.trace("Cisco Application Engine Service stopping...");
		ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
		tLog.sendAlarm(6, "SERVICE_STOPPING", paramList);

		// Set before Settings is terminated and the startup thread is woken, so keepAlive() sees a
		// non-running state and throws during shutdown.
		engine_status = ENGINE_SERVICE_STOP_PENDING;

	    try {
	      Settings.instance().teminate();

	      // only shut down if start() recorded the startup thread
	      if( getThread() != null ) {
	        tLog.trace("doShutdown() is called...");
	        // Wakes the thread blocked in run(); its finally blocks then stop subsystems and
	        // managers in reverse order.
	        doShutDown();

	        // join() returns only after start() has fully unwound, including its final STOPPED
	        // alarm.
	        try {
	          // wait for the startup thread to finish
	          getThread().join();
	          tLog.trace("doShutdown() completed...");
	        }
	        catch( InterruptedException ie ) {
	          // Restores the interrupt status; the finally below still marks the engine STOPPED.
	          Thread.currentThread().interrupt();
	        }
	      }

	    } finally {
	      engine_status = ENGINE_SERVICE_STOPPED;
	    }
	}

	private void setThread(Thread thread) {
		WFEngine.thread=thread;
	}

	private Thread getThread() {
		return WFEngine.thread;
	}

	/**
	 * A null domain leaves the framework's current domain in place; the name traced and alarmed is
	 * read back from the framework, so it reflects whichever domain is current.
	 */
	private void setDomain(WFEngineDomain domain) {
		if (domain != null) {
			WFEngineFramework.instance().setDomain(domain);
		}
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
		tLog.trace("Cisco Application Engine Domain: "+ WFEngineFramework.instance().getDomain().getName());
		ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
		paramList.addParameter("DOMAIN_NAME", WFEngineFramework.instance().getDomain().getName());
		tLog.sendAlarm(6, "SYSTEM_AND_DOMAIN", paramList);
	}

	private void setCustomDomain(WFEngineDomain domain) {
		if (domain != null) {
			WFEngineFramework.instance().setCustomDomain(domain);
		}
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
		tLog.trace("Cisco Application EngineCustom Domain: " + WFEngineFramework.instance().getCustomDomain().getName());
		ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
		paramList.addParameter("DOMAIN_NAME", WFEngineFramework.instance().getCustomDomain().getName());
		tLog.sendAlarm(6, "SYSTEM_AND_DOMAIN", paramList);
	}

	private void run() throws WFException {
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

		// start the KnockKnockServer in its own thread
		Thread th = new Thread(new KnockKnockServer(tLog));
		// This thread runs independently of run()'s teardown layers; nothing here joins it.
		th.start();

		// Puts the JavaBeans runtime into run mode rather than design mode before workflows are
		// loaded.
		Beans.setDesignTime(false);

		// set the workflow runtime container
		WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
		tLog.trace("Workflow RT Container set");
		tLog.sendAlarm(6,	"WORKFLOW_RT_CONTAINER_SET", null);


		// Each layer pairs a catch that sends a ModuleRunTimeFailure alarm naming its component
		// with a finally that tears that component down. For example, if
		// WFRealTimeDataManager.start() throws, the catch sends a failure alarm naming it, the
		// manager is stopped, TaskManager is destroyed, and run() returns normally.
		try {
			RemoteWorkflowEngineImpl remoteObj=new RemoteWorkflowEngineImpl(controller);

			// rebind replaces any object already bound under this name rather than failing.
			Services.getServices().getRegistry()
				.rebind("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine", remoteObj);
			// The extra task thread limit comes from Settings, which start() must have initialized
			// first.
			TaskManager.instance().init(Settings.instance().getMaxAdditionalTaskThreads());
			tLog.trace("Task Manager initialized");
			tLog.sendAlarm(6,	"TASK_MANAGER_INITIALIZED", null);

			try {
				WFRealTimeDataManager.instance().start();
				tLog.trace("Realtime Data Manager started");
				tLog.sendAlarm(6,	"REALTIME_DATA_MANAGER_INITIALIZED", null);

				try {
						HistoricalManager.instance().init();
	
					// The alarm is sent only when enabled, but destroy() in the matching finally
					// runs either way.
					if(HistoricalManager.instance().isEnabled()){
						tLog.trace("Historical Reporting Manager initialized");
						tLog.sendAlarm(6,	"HISTORICAL_REPORTING_MANAGER_INITIALIZED", null);
					}

					try {
						try {
							SubsystemManager.instance().start();
							tLog.trace("Subsystems started");

							tLog.sendAlarm(6,	"SUBSYSTEMS_STARTED", null);
						} 
						catch( WFException wfe ) {
							printStackTrace( wfe );
							throw wfe;
						} 
						catch( RuntimeException re ) {
							printStackTrace( re );
							throw re;
						}

						System.out.println("Cisco Application Engine ready");
						tLog.trace("Cisco Application Engine ready");
						ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
						tLog.sendAlarm(6, "SYSTEM_READY", paramList);

						// set the status pending to running
						engine_status = ENGINE_SERVICE_RUNNING;

						   // block until doShutDown() wakes us up
					        try 
					        {
					        	// The wait is guarded by a flag that doShutDown() sets, so a
					        	// notifyAll() that arrives before this thread reaches wait() is
					        	// not lost and stop() can still join this thread.
					        	synchronized(waitLock_){
					        	// The loop re-checks the flag, so a notify that came before this
					        	// thread waited is not lost, and a spurious wake-up waits again.
					        	while (!shutdownRequested_) {
					        	waitLock_.wait();
					        	}
					        	}
					        	tLog.trace("run(): waking up from wait(). Begin shutdown...");
					        } catch (InterruptedException e) {
					        	// An interrupt ends the wait early and goes straight to teardown,
					        	// keeping the interrupt status set.
					        	Thread.currentThread().interrupt();
					          }
					}

					finally {
						try {
							// Runs on normal shutdown and after a failed start alike; the alarm
							// that follows names the subsystem manager as the failed module.
							SubsystemManager.instance().stop();
							tLog.trace("Subsystems stopped");
						      ParameterList paramList = tLog.createNewParameterList();
						      paramList.addParameter("ModuleName", SYSTEM_NAME);
						      paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(7));
						      paramList.addParameter("ModuleFailureName", "SubSystem Manager");
						      tLog.sendAlarm("ModuleRunTimeFailure", paramList);

						} 
						catch( RuntimeException re ) {
							printStackTrace( re );
							throw re;
						}
					}
				}
				catch( Exception e ) {
					tLog.trace("Error in initializing Historical Reporting Manager", e);
					ParameterList paramList = tLog.createNewParameterList();
				      paramList.addParameter("ModuleName", SYSTEM_NAME);
				      paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(7));
				      paramList.addParameter("ModuleFailureName", "Historical Reporting Manager");

				      tLog.sendAlarm("ModuleRunTimeFailure", paramList);
				}
				finally {
					HistoricalManager.instance().destroy();
					tLog.trace("Historical Reporting Manager destroyed");
				}
			}
			catch( Exception e ) {
				tLog.trace("Error in initializing Real Time Data Manager", e);
				ParameterList paramList = tLog.createNewParameterList();
			      paramList.addParameter("ModuleName", SYSTEM_NAME);
			      paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(7));
			      paramList.addParameter("ModuleFailureName",	"RealTime Data Manager");

			      tLog.sendAlarm("ModuleRunTimeFailure", paramList);
			}
			finally {
				WFRealTimeDataManager.instance().stop();
				tLog.trace("Realtime Data Manager stopped");
			}
		}
		catch( Exception e ) {
			tLog.trace("Error in initializing Task Manager", e);
			ParameterList paramList = tLog.createNewParameterList();
		      paramList.addParameter("ModuleName", SYSTEM_NAME);
		      paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(7));
		      paramList.addParameter("ModuleFailureName",	"Task Manager");

		      tLog.sendAlarm("ModuleRunTimeFailure", paramList);
			// The finally below still destroys the task manager before returning.
			return;
		}
		finally {
			TaskManager.instance().destroy();
			tLog.trace("Task Manager destroyed");
		}
	}


	// flags the subsystems as stopping and wakes up the thread waiting in run()
	private void doShutDown()
	{
		// Called only from stop(); it does not wait for teardown itself, since stop() joins the
		// startup thread afterwards.
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
		tLog.trace("WFEngine.doShutDown() called");
		ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
		tLog.sendAlarm(6,	"ENGINE_SHUTDOWN_CALLED", paramList);

		try
		{
			// flag that SubsystemManager is shutting down
			SubsystemManager.setStopping();

			// notify the engine startup thread's OK to shutdown sequence
			synchronized (waitLock_)
			{
				// The flag is set under the same lock that run() waits on, before notifyAll(), so
				// run()'s loop condition sees it on waking.
				shutdownRequested_ = true;
				waitLock_.notifyAll();
			}

		}
		catch (IllegalMonitorStateException ex)
		{
			// The exception is traced rather than rethrown, so stop() carries on to the join.
			tLog.trace(ex.toString());
		}
	}

	/**
	 * Renders the whole trace into one string so it is written as a single trace entry.
	 */
	private void printStackTrace (Throwable t) {
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
		// print the sub-system stack trace
		StringWriter debugWriter = new StringWriter();
		PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);
		t.printStackTrace(pw);
		pw.flush();
		tLog.trace(debugWriter.toString());
	}
	
	/**
	 * For example args {"-config", "a.properties", "-config"} give ["CustomSubsystem.properties",
	 * "a.properties"]; a trailing -config with no value is ignored.
	 */
	private String[] getCustomEngineFiles(String[] args) { 
		ArrayList list = new ArrayList();
		list.add(DEFAULT_CUSTOM_CONFIG_FILE);
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-config")) {
				if (i < args.length - 1) {
					list.add(args[i + 1]);
				}
			}
		}
		return (String[])((String[])list.toArray(new String[list.size()]));
	}

	/**
	 * Builds a WFEngineConfig from the given files and returns its domain, which may be null, as
	 * start() checks.
	 */
	private WFEngineDomain getDomain( String[] configFiles, ClassLoader loader, String name )
	{
		WFEngineConfig cfg = new WFEngineConfig( configFiles , loader, name);
		return cfg.getDomain( );
	}

	/**
	 * For example {"-processId", "1234"} gives "1234"; the loop stops one short of the end, so a
	 * trailing tag with no value gives null, and only the first tag counts.
	 */
	private String getPID(String[] args)
	{
		String pid=null;

		for ( int i = 0; i < args.length-1; i++ )
		{
			if ( args[i].equals(PID_TAG))
			{
				pid = args[i+1];
				break;
			}
		}

		return pid;
	}
}
