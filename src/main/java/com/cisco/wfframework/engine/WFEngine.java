/*
 * Runs the workflow engine as a startable service whose start call blocks for the whole life of
 * the engine. start parses the engine domain and, when the SDK license is present, a custom
 * domain. It then initialises Settings, records the calling thread and calls run. run brings up
 * the task manager, real-time data manager, historical manager and subsystems in nested try
 * blocks, so each is torn down in reverse order, and then waits on waitLock_ until doShutDown sets
 * shutDownCalled. stop triggers that wake-up and joins the recorded thread, while the static
 * engine_status tracks each phase for keepAlive.
 */
package com.cisco.wfframework.engine;

import com.cisco.cluster.Cluster;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;
import com.cisco.services.Services;
import com.cisco.services.alarm.ParameterList;
import com.cisco.uccx.contextservice.ContextServiceLifecycleManager;
import com.cisco.wf.subsystems.corereporting.CoreRemoteReport;
import com.cisco.wf.subsystems.corereporting.CoreRemoteReportImpl;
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

/**
 * The WFEngine class implements the engine startable interface.
 */
public final class WFEngine implements Startable
{
    /**
     * Constants pertaining to this class
     */
    private static final String SYSTEM_NAME = "Cisco Application Engine";
    /**
     * Passed alone to WFEngineConfig, so the main engine domain never depends on command-line
     * arguments.
     */
    private static final String DEFAULT_CONFIG_FILE = "engine.xml";
    /**
     * Always the first entry of the custom file list; any "-config" files from the arguments
     * follow it.
     */
    private static final String DEFAULT_CUSTOM_CONFIG_FILE = "CustomSubsystem.properties";
    private static final String PID_TAG = "-processId";
    /**
     * Evaluated once when the class is initialised, so the license result is fixed for the life of
     * the process and decides whether start reads custom config files at all.
     */
    private final static boolean sdkInstalled = Cluster.getCluster().getLicense().checkout("CRS_SDK",false);

    /**
     * Thread
     */
    private static Thread thread = null;

    /**
     * engine service status code.
     */
    public static final int ENGINE_SERVICE_STOPPED       = 1;
    /**
     * Status codes run from 1 to 7, with -1 for unknown; keepAlive treats 2 and 5 as still
     * starting and 4 as running.
     */
    public static final int ENGINE_SERVICE_START_PENDING = 2;
    public static final int ENGINE_SERVICE_STOP_PENDING  = 3;
    public static final int ENGINE_SERVICE_RUNNING       = 4;
    public static final int ENGINE_SERVICE_CONTINUE_PENDING = 5;
    public static final int ENGINE_SERVICE_PAUSE_PENDING    = 6;
    public static final int ENGINE_SERVICE_PAUSED           = 7;
    public static final int ENGINE_SERVICE_UNKNOWN_STATE    = -1;

    /**
     * Static, so every instance reads and writes the same status; it starts at 1 (stopped) before
     * any start call.
     */
    private static int engine_status = WFEngine.ENGINE_SERVICE_STOPPED;

    /**
     * Interface implemented methods
     */
    public int getServiceStatus()
    {
        // Reads the shared static status, so any instance reports the phase of whichever engine
        // last changed it.
        return WFEngine.engine_status;
    }

    /**
     * Stays null on a command-line start, in which case run substitutes a LocalController for the
     * remote engine.
     */
    private StartableController controller = null ;

    public void keepAlive() throws ManagerException
    {
        // This basically, tells the process manager that we're alive so don't
        // kill the process.
        try
        {
            // Three outcomes: running (4) delegates to the subsystems, start or continue pending
            // (2 or 5) passes silently, and any other state throws; e.g. status 1 (stopped) throws
            // a WFEngineStateException that the catch below wraps.
            int engineState = getServiceStatus();
            if (engineState == WFEngine.ENGINE_SERVICE_RUNNING)
            {
                SubsystemManager.instance().keepAlive();
            }
            else if (engineState != WFEngine.ENGINE_SERVICE_START_PENDING && engineState != WFEngine.ENGINE_SERVICE_CONTINUE_PENDING)
            {
                throw new WFEngineStateException("Engine is not in the running state.", engineState);
            }
        }  catch  (Exception e)
        {
            // Wraps both the state exception and anything thrown by SubsystemManager.keepAlive in
            // the single exception type the interface declares.
            throw new ManagerException("KeepAlive exception!", e);
        }
    }

    /**
     * Does not return until the engine has shut down, because run waits inside it; the calling
     * thread becomes the engine thread that stop later joins. args must be non-null, since getPID
     * reads its length.
     */
    public void start(StartableController controller, String[] args) throws com.cisco.manager.ManagerException 
    {
        // Set first, so keepAlive calls arriving during the slow startup below pass without error.
        WFEngine.engine_status = WFEngine.ENGINE_SERVICE_START_PENDING;

        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

		this.controller = controller;

        // The returned process id is not kept; only the scan of args happens.
        getPID(args);
        
        // The caller's context class loader is handed to both the main and the custom config
        // parsers.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        WFEngineDomain domain = getDomain(new String[] { DEFAULT_CONFIG_FILE }, loader, "Cisco Application Engine Domain");
        if ( domain == null )
        {
            // Thrown before Settings or any manager is touched, so nothing needs tearing down.
            throw new com.cisco.manager.ManagerException("WFEngineDomain is null!");
        }
       
        WFEngineDomain customDomain = null;
     
        if (sdkInstalled)
        {
            tLog.trace("*** SDK is installed...");
            // Reads CustomSubsystem.properties plus every file named after a "-config" argument.
            WFConfigProperties myCustomProp = new WFConfigProperties(getCustomEngineFiles(args), loader, "Cisco Application Engine Custom Domain");
            customDomain = myCustomProp.getDomain();
        }
        ParameterList paramList = null;

        try {
            // Must succeed before run, because run sizes the task manager from Settings.
            Settings.instance().init();
        } catch (Exception e) {
            tLog.trace("Cisco Application EngineService stopped");
            paramList = tLog.createNewParameterList("ModuleName", SYSTEM_NAME );
            tLog.sendAlarm(WFTracingLog.ALERT, "ModuleStop", paramList);
            engine_status = WFEngine.ENGINE_SERVICE_STOPPED;
            // Returns without throwing and before setThread, so the caller sees a normal return
            // with status stopped and only a ModuleStop alert as evidence.
            return;
        }
        // log starting information
        tLog.trace("Cisco Application Engine Service starting...");
        paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
        tLog.sendAlarm(WFTracingLog.INFO, "SERVICE_STARTING", paramList);

        // get thread
        setThread(Thread.currentThread());

        tLog.trace("Cisco Application Engine Service started");
        paramList = tLog.createNewParameterList("ModuleName", SYSTEM_NAME );
        tLog.sendAlarm("ModuleStart", paramList);

        // Set the domain
        setDomain(domain);
        // customDomain is null when the license is absent, so the framework then gets a
        // WFEngineDomainNull whose name can still be logged.
        if ( customDomain != null )
            setCustomDomain(customDomain);
        else
            setCustomDomain(new WFEngineDomainNull() );

       
        StringWriter debugWriter;
        PrintWriter pw;  

        // perform the startup logic (i.e. make object based on configs)
        // run() exceptions are logged, otherwise they get lost when
        // run from a thread.
        try
        {
            // Blocks until doShutDown wakes it; run catches its own manager failures, so only
            // exceptions outside those blocks reach the catch here.
            run();
        }
        catch (Exception e)
        {
            debugWriter = new StringWriter();
            pw  = new PrintWriter (new BufferedWriter(debugWriter), true);
            // Renders the stack trace into a string so it goes to the trace log rather than
            // standard error.
            e.printStackTrace(pw); 
            pw.flush();
            tLog.trace(debugWriter.toString());  
            // Briefly marks stopping; the finally below overwrites it with stopped in every case.
            WFEngine.engine_status = WFEngine.ENGINE_SERVICE_STOP_PENDING;
        }
        finally {
            tLog.trace("Cisco Application Engine Service stopped");
            ParameterList stopParamList = tLog.createNewParameterList("ModuleName", SYSTEM_NAME );
            tLog.sendAlarm(WFTracingLog.INFO, "ModuleStop", stopParamList);
             
            // Whether run ended normally or failed, the engine is reported stopped once start is
            // about to return.
            WFEngine.engine_status = WFEngine.ENGINE_SERVICE_STOPPED;
        }

        if (tLog.isEnabled(WFTracingLog.DEBUG))
        {
            // By now thread was set by setThread, so getName is safe; it names the thread that ran
            // the engine.
            tLog.trace("creating new thread: \"" + thread.getName() + "\"");
        }
    }

    /**
     * Meant to be called from a thread other than the one blocked in start, since it joins that
     * thread.
     */
    public void stop () throws com.cisco.manager.ManagerException
    {
        // log service terminate
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
        tLog.trace("Cisco Application Engine Service stopping...");
        ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
        tLog.sendAlarm(WFTracingLog.INFO, "SERVICE_STOPPING", paramList);
        // Marks stopping before anything else, so keepAlive starts throwing from this point.
        WFEngine.engine_status = WFEngine.ENGINE_SERVICE_STOP_PENDING;

        try
        {
            Settings.instance().teminate();
            // A null thread means start never reached setThread, so there is no waiting run to
            // wake or join.
            if (getThread()!=null ) 
            {
                tLog.trace("doShutdown() is called...");
                // Sets shutDownCalled and notifies, letting run leave its wait and perform its
                // teardown.
                doShutDown();
                try
                {
                    //wait to call completion until shutdown actually done
                    getThread().join();
                    tLog.trace("doShutdown() completed...");
                }
                catch(InterruptedException ie)
                {
                    // Restores the interrupt flag; stop then returns without waiting for teardown
                    // to complete.
                    Thread.currentThread().interrupt();
                }
            }
        }
        finally 
        {
            // Runs even if Settings termination throws, so the status always ends at stopped.
            WFEngine.engine_status = WFEngine.ENGINE_SERVICE_STOPPED;
        }
    }


    /**
     * Set the thread
     *
     * @param th thread
     */
    private void setThread(Thread th)
    {
        // The field is static, so a later start on any instance replaces the recorded thread.
        thread = th;
    }

    /**
     * Get the thread
     *
     * @return Thread
     */
    private Thread getThread()
    {
        // Returns whatever thread was last recorded by any instance.
        return thread;
    }


    /**
     * Set the WFEngineDomain utilized by this process.
     *
     * @param  domain the WFEngineDomain utilized by this process.
     * @see    WFEngineDomain
     */
    private void setDomain(WFEngineDomain domain)
    {
        //set the domain for the engine framework
        if ( domain != null )
            WFEngineFramework.instance().setDomain(domain);

        //log the new domain
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
        // Logs the framework's current domain, which stays the previous one when null was passed,
        // because the framework ignores null.
        tLog.trace("Cisco Application Engine Domain: " + WFEngineFramework.instance().getDomain().getName());
        ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
        paramList.addParameter("DOMAIN_NAME", WFEngineFramework.instance().getDomain().getName());
        tLog.sendAlarm(WFTracingLog.INFO, "SYSTEM_AND_DOMAIN", paramList);
    }


    /**
     * Sets the Engine's Custom Domain.
     * @param domain the WFEngine Custom Domain utilized by this process.
     */
    private void setCustomDomain(WFEngineDomain domain)
    {
        //set the domain for the Custom framework
        if ( domain != null )
            WFEngineFramework.instance().setCustomDomain(domain);

        //log the new domain
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
        // The name comes from the custom domain the framework holds; for the null domain it is
        // supplied by WFFrameworkDomainNull.
        tLog.trace("Cisco Application EngineCustom Domain: " + WFEngineFramework.instance().getCustomDomain().getName());
        ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
        paramList.addParameter("DOMAIN_NAME", WFEngineFramework.instance().getCustomDomain().getName());
        tLog.sendAlarm(WFTracingLog.INFO, "SYSTEM_AND_DOMAIN", paramList);
    }


    /**
     * Run the engine.
     *
     * @throws WFException Workflow exception
     */
    private void run() throws WFException 
    {
        // get the trace log
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

        // Started on its own thread before any manager, and no reference to it is kept.
        Thread th = new Thread(new KnockKnockServer(tLog));
        th.start();

        // make sure we are in runtime mode
        Beans.setDesignTime(false);

        // tell the container to use the RT container
        WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
        // The runtime container is installed before the remote engine is published, so remote
        // callers find it in place.
        tLog.trace("Workflow RT Container set");
        tLog.sendAlarm(WFTracingLog.INFO, "WORKFLOW_RT_CONTAINER_SET", null);

        try
        {
            // Publishes the engine before any manager starts; the controller it receives decides
            // how remote shutdown requests are carried out.
            RemoteWorkflowEngineImpl remoteObj = new RemoteWorkflowEngineImpl(controller != null ? controller : new LocalController());
            Services.getServices().getRegistry().rebind("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine", remoteObj);

            // Each nested try below owns one manager, and its finally undoes that manager, so
            // teardown runs in the reverse order of startup.
            TaskManager.instance().init(Settings.instance().getMaxAdditionalTaskThreads());
            tLog.trace("Task Manager initialized");
            tLog.sendAlarm(WFTracingLog.INFO, "TASK_MANAGER_INITIALIZED", null);
            try
            {
                // If this throws, the historical and subsystem blocks are skipped, but the finally
                // still stops the real-time manager.
                WFRealTimeDataManager.instance().start();
                tLog.trace("Realtime Data Manager started");
                tLog.sendAlarm(WFTracingLog.INFO, "REALTIME_DATA_MANAGER_INITIALIZED", null);

                // Create Historical Reporting Manager
		        try {
                    HistoricalManager.instance().init();
                    // init is called unconditionally; only the log and alarm depend on whether
                    // historical reporting is enabled.
                    if(HistoricalManager.instance().isEnabled()) {
    			        tLog.trace("Historical Reporting Manager initialized");
                        tLog.sendAlarm(WFTracingLog.INFO, "HISTORICAL_REPORTING_MANAGER_INITIALIZED", null);
                    }
                    try {
                    	try {
                            // Failures are traced with full stack and rethrown, so the enclosing
                            // finally still stops subsystems and the outer catch raises an alarm.
                            SubsystemManager.instance().start();
                            tLog.trace("Subsystems started");
                            tLog.sendAlarm(WFTracingLog.INFO, "SUBSYSTEMS_STARTED", null);
                            // the core reports read the managers the subsystems made
                            Services.getServices().getRegistry().rebind(CoreRemoteReport.SERVICE_NAME, new CoreRemoteReportImpl());
                        } catch (WFException wfe) {
                            printStackTrace(wfe);
                            throw wfe;
                        } catch (RuntimeException rte) {
                            printStackTrace(rte);
                            throw rte;
                        }
                        //now write the closing statement
                        System.out.println(SYSTEM_NAME + " ready");
                        tLog.trace(SYSTEM_NAME  + " ready");
                        ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME );
                        tLog.sendAlarm(WFTracingLog.INFO,"SYSTEM_READY", paramList);
                        // Running is reported only after every manager and the subsystems are up
                        // and the ready alarm has been sent.
                        WFEngine.engine_status = WFEngine.ENGINE_SERVICE_RUNNING;
                        // Context service set-up runs only on a successful start, and its
                        // destruction happens in the finally below.
                        ContextServiceLifecycleManager.getInstance().handleContextServiceInitialization();
                        // wait until shutdown is called
                        try
                        {
                            synchronized (waitLock_)
                            {
                                // Checked under the lock so a doShutDown that ran before this
                                // point is not missed; otherwise wait() would block forever. The
                                // loop means a spurious wakeup goes back to waiting.
                                while (!shutDownCalled)
                                {
                                    waitLock_.wait();
                                }
                            }
                            // Reached only after shutDownCalled is seen as true; an interrupt
                            // skips this trace and goes straight to teardown.
                            tLog.trace("run(): waking up from wait(). Begin shutdown...");
                        }
                        catch (InterruptedException e)
                        {
                            // Keeps the interrupt flag set and falls through to the finally, so
                            // subsystems are still stopped.
                            Thread.currentThread().interrupt();
                        }
        
                    } finally {
                        // Runs on normal shutdown, on interrupt and after a failed subsystem
                        // start.
                        try {
                            // make sure all subsystems are shutdown
                            SubsystemManager.instance().stop();
                            tLog.trace("Subsystems stopped");
                            ParameterList paramList = tLog.createNewParameterList();
        	                paramList.addParameter("ModuleName", "Cisco Application Engine");
        	                paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(WFTracingLog.INIT_FAILURE));
        	                paramList.addParameter("ModuleFailureName", "SubSystem Manager");
        	                // This alarm is sent on every pass through the finally, normal
        	                // shutdown included.
        	                tLog.sendAlarm("ModuleRunTimeFailure", paramList );
                            //perform context service cleanup
                            ContextServiceLifecycleManager.getInstance().handleContextServiceDestruction();
                        } catch (RuntimeException rte) {
                            printStackTrace(rte);
                            // Rethrowing skips context service destruction and is caught by the
                            // catch below, after the historical manager is destroyed.
                            throw rte;
                        }
                    } 
		        }  catch  (Exception e)  {
		            // Catches failures from historical init and anything escaping the nested
		            // subsystem block; the alarm names the historical manager module.
		            tLog.trace("Error in initializing Historical Reporting Manager", e);
                    ParameterList paramList = tLog.createNewParameterList();
        	        paramList.addParameter("ModuleName", "Cisco Application Engine");
        	        paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(WFTracingLog.INIT_FAILURE));
        	        paramList.addParameter("ModuleFailureName", "Historical Reporting Manager");
        	        tLog.sendAlarm("ModuleRunTimeFailure", paramList );

               } finally { 
		            // Runs whether or not init succeeded.
		            HistoricalManager.instance().destroy();
		            tLog.trace("Historical Reporting Manager destroyed");
                }
            } catch  (Exception e)  {
                // Also receives any exception thrown while destroying the historical manager in
                // the finally above.
                tLog.trace("Error in initializing Real Time Data Manager", e);
                ParameterList paramList = tLog.createNewParameterList();
        	    paramList.addParameter("ModuleName", "Cisco Application Engine");
        	    paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(WFTracingLog.INIT_FAILURE));
        	    paramList.addParameter("ModuleFailureName", "RealTime Data Manager");
        	    tLog.sendAlarm("ModuleRunTimeFailure", paramList );

            } finally {
                // Stops the real-time manager even if its own start failed.
                WFRealTimeDataManager.instance().stop();
                tLog.trace("Realtime Data Manager stopped");
            }
        } catch (Exception e) {
            // Catches failures from publishing the remote engine, initialising the task manager
            // and anything escaping the blocks above.
            tLog.trace("Error in initializing Task Manager", e);
            ParameterList paramList = tLog.createNewParameterList();
            paramList.addParameter("ModuleName", "Cisco Application Engine");
            paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(WFTracingLog.INIT_FAILURE));
            paramList.addParameter("ModuleFailureName", "Task Manager");
            tLog.sendAlarm("ModuleRunTimeFailure", paramList );
        } finally {
            // Last teardown step; it runs on every path out of run.
            TaskManager.instance().destroy();
            tLog.trace("Task Manager destroyed");
        }
    }

    /**
     * Lock object used for shutting down the engine
     */
    private Object waitLock_ = new Object();
    /**
     * Volatile and written under waitLock_, so the waiting thread sees it either when it checks
     * before waiting or after the notify.
     */
    private volatile boolean shutDownCalled = false;
    /**
    * method to shut down the engine
    */
    private void doShutDown()
    {
        // get the trace log
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

        tLog.trace("WFEngine.doShutDown() called");
        ParameterList paramList = tLog.createNewParameterList("MODULE_NAME", SYSTEM_NAME);
        tLog.sendAlarm(WFTracingLog.INFO, "ENGINE_SHUTDOWN_CALLED", paramList);
        try
        {
            // Called before the flag is set, so it has completed before run can leave its wait and
            // stop subsystems.
            SubsystemManager.setStopping();
            // wake up wait() so that engine can terminate 
            synchronized (waitLock_)
            {
                // Setting the flag inside the same lock the waiter holds means a call made before
                // run reaches wait is not lost.
                shutDownCalled = true;
                waitLock_.notifyAll();
            }

        }
        catch (IllegalMonitorStateException e)
        {
            // Only traced; doShutDown never throws this to stop.
            tLog.trace(e.toString());
        }
    }

    /**
     * Controller of a start without a process manager (command line): shutdown stops this engine
     * from its own thread, so the remote caller returns at once.
     */
    private final class LocalController implements StartableController
    {
        /**
         * Status updates and registry retry settings have no process manager to report to, so both
         * are ignored.
         */
        public void update(String status) {}

        public void setRegistryRetry(boolean retry) {}

        public void shutdown()
        {
            new Thread("WFEngine stop")
            {
                public void run()
                {
                    try
                    {
                        // stop joins the engine thread, so it blocks here on this helper thread
                        // instead of on the caller's.
                        WFEngine.this.stop();
                    }
                    catch (ManagerException e)
                    {
                        // The failure is only traced, because this thread has no caller to throw
                        // to.
                        printStackTrace(e);
                    }
                }
            }.start();
        }
    }

    private void printStackTrace(Throwable t) {
        StringWriter debugWriter;
        PrintWriter pw;  
        // get the trace log
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

        debugWriter = new StringWriter();
        pw  = new PrintWriter (new BufferedWriter(debugWriter), true);
        t.printStackTrace(pw); 
        // The flush pushes text still held by the BufferedWriter into the StringWriter before
        // toString reads it.
        pw.flush();
        tLog.trace(debugWriter.toString());  
    }

    /**
     * Get the command line arguments for config file list.
     *
     * @param  args     the command line arguments
     * @return          array of strings identifying File names used to load.
     */
    private String[] getCustomEngineFiles(String[] args)
    {
         //dynamically select both default and custom configuration properties
         ArrayList list = new ArrayList();
         list.add( DEFAULT_CUSTOM_CONFIG_FILE );

         // Takes the argument after each "-config"; a trailing "-config" with nothing after it is
         // skipped, and repeated files are kept twice. For example, {"-config", "a.props"} gives
         // {"CustomSubsystem.properties", "a.props"}.
         for ( int i = 0; i < args.length; i++ )
         {
             if ( (args[i].equals("-config")) && (i < args.length-1) )
             {
                 list.add( args[i+1] );
             }
         }
         // Converts the raw list to a String array of exactly its size.
         return (String[]) list.toArray(new String[list.size()]);
    }


    /**
     * Get the Engine Domain, as parsed from the given configuration files.
     *
     * @param  filename names of engine configuration files
     * @param  loader the classloader to utilize
     * @param  name the domain name
     * @return         the parsed engine domain.
     */
    private WFEngineDomain getDomain(final String[] filename, final ClassLoader loader, final String name)
    {
        WFEngineConfig cfg = new WFEngineConfig(filename, loader, name);
        // May return null, which start rejects with a ManagerException.
        return cfg.getDomain();
    }

    private String getPID(String[] args)
    {
        String pid = null;

        // Stops one short of the end, so a "-processId" given as the last argument has no value
        // and is ignored; an empty args array runs no iterations.
        for ( int i = 0; i < (args.length-1); i++ )
        {
            if ( (args[i].equals(PID_TAG)) )
            {
                // The first match wins; later "-processId" flags are not read.
                pid = args[i+1];
                break;
            }
        }
        // Null when no usable "-processId" pair was found.
        return pid;
    }
}
