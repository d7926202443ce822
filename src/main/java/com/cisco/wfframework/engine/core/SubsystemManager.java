package com.cisco.wfframework.engine.core;

import com.cisco.archive.Archive;
import com.cisco.archive.ArchiveNotRecoveringException;
import com.cisco.archive.ArchiveRecoveryEvent;
import com.cisco.archive.ArchiveRecoveryListener;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.License;
import com.cisco.services.alarm.ParameterList;
import com.cisco.util.SerializableEnumeration;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFKeepAliveException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFInvoking;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfframework.engine.WFEngineDomain;
import com.cisco.wfframework.engine.WFEngineFramework;
import com.cisco.wfframework.system.WFEngineTraceService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The SubsystemManager is responsible for managing the life cycle of the various Work Flow subsystems.
 *
 * Subsystems are not started while an archive recovery is ongoing unless the recovery property
 * allows it; in that case start up waits until the recovery is complete or the engine is stopped.
 */

public class SubsystemManager { 
    /** 
     * Archive recovery property stating whether the engine may start its subsystems
     * while a recovery is still in progress.
     */
    public static String START_ENGINE_DURING_RECOVERY_KEY = "com.cisco.wfframework.engine.StartDuringRecovery";
    
    /**
     * Created eagerly at class load, so instance() never returns null and setStopping can lock on
     * it at any time.
     */
    private static SubsystemManager instance = new SubsystemManager();
     /**
     * Obtain the instance of the subsystem manager
     */
    public static SubsystemManager instance() {
        return instance;
    }

    /**
     * Set the configuration requested.
     *
     * @param   subsystemconfig   the configuration to load.
     */
    public static void setConfig(WFSubsystemConfig subsystemconfig) {
        SubsystemManager.subsystemconfig = subsystemconfig;
    }
    
    /**
     * Sets the value of stopping to true.  This should be used on engine shutdown so that
     * a <code>start</code> blocked by an ongoing recovery does not go on to start subsystems.
     * 
     * This method notifies the SubsystemManager in case it is waiting that it can continue
     * through and shutdown and not actually start subsystems
     */
    public static void setStopping() {
        // Locks the same monitor that start waits on, so the flag change and the notify cannot be
        // missed between its recovery check and its wait.
        synchronized (instance) {
            isStopping = true;
            instance.notify();
        }
    }
    
    /**
     * Read and written only under the instance monitor; once true it is never reset, so a later
     * start during recovery bails out at once.
     */
    static boolean isStopping = false;

    protected WFSubsystem       appSS         = null;
    protected Vector            subsystems          = new Vector();
    protected Vector            invokablesubsystems = new Vector();
    protected Set               customSSName        = new HashSet();    // set of subsystems in /custom
    protected static WFSubsystemConfig subsystemconfig = null;
    protected License           license = Cluster.getCluster().getLicense();
    protected WFInvoker         invoker = new Invoker();
    private static ServiceCreator serviceCreator;
    
    /**
     * Sets the service creator; it can be assigned only once.
     *
     * @param sc the service creator
     */
    public static void setServiceCreator(ServiceCreator sc) {
        // First assignment wins; a second call throws even when given the same creator.
        if(serviceCreator == null) {
            serviceCreator = sc;
        }
        else {
            throw new SecurityException("ServiceCreator can not be re-assigned");
        }        
    }
    
    /**
     * there is only one instance
     */
    protected SubsystemManager() {
    }

    /**
     *  Get the <code>WFInvoker</code> for invoking to the system.
     *
     *  @return the loaded WFInvoker.
     *
     */
    public final WFInvoker getInvoker() {

        return invoker;
    }

    /**
     *    Set the invoker.
     */
    public final void setInvoker(WFInvoker invoker) {

        this.invoker = invoker;
    }

    /**
     * Returns an enumeration of the Subsystems.
     *
     * @return an enumeration of the Subsystems.
     *
     */
    public final synchronized Enumeration getSubsystems() {

        return new SerializableEnumeration(subsystems.elements());
    }

    /**
     * Keepalive this VM
     *
     * @exception WFKeepAliveException engine threads not running
     */
    public void keepAlive() throws WFKeepAliveException {

        Enumeration ssEnum = getSubsystems();

        while (ssEnum.hasMoreElements()) {

            WFSubsystem ss = (WFSubsystem) ssEnum.nextElement();

            ss.keepAlive();
        }
    }

    /**
     * Starts the subsystems of the engine and custom domains and initializes
     * the <code>WFInvoking</code> ones.
     *
     * @exception WFException WFException error raising the engine
     *
     */
    public synchronized void start() throws WFException {
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
    
        // The listener only wakes the waiting start; start itself re-checks Archive.isRecovering
        // before going on, so a notify from any other source is harmless.
        ArchiveRecoveryListener archiveListener = new ArchiveRecoveryListener() {

            @Override
            public void archiveRecovering(ArchiveRecoveryEvent event) {
                tLog.trace("Received " + event.toString() + ", ignoring it");
            }

            @Override
            public void archiveRecovered(ArchiveRecoveryEvent event) {
                tLog.trace("Received " + event.toString() + ", waking up and starting subsystems");
                synchronized (instance) {
                    instance.notify();
                }
            }
        };
        
        // wakes up the wait below once the recovery is complete
        Archive.addArchiveRecoveryListener(archiveListener);

        // in general, we should not start subsystems while recovering from snapshot
        boolean canStart = true;
        
        // An exception here means no recovery is running, and canStart stays true.
        try {
            String canStartEngineDuringRestore = Archive.getRecoveryProperty(START_ENGINE_DURING_RECOVERY_KEY);
            
            // A missing property is treated the same as a false one: start-up waits for the
            // recovery to end.
            if (canStartEngineDuringRestore == null) {
                tLog.trace("Unable to retrieve recovery property; therefore will not start subsystems");
                canStart = false;
            } else {
                canStart = canStartEngineDuringRestore.equalsIgnoreCase("true");
                tLog.trace("The recovery property has start flag set to "+canStart);
            }
        } catch (ArchiveNotRecoveringException e) {
            tLog.trace("There is no ongoing recovery activity, so proceed with start up");
        }
        
        if (!canStart) {
            // Severity 4 alarm raised before blocking, matched by the severity 6 continue alarm
            // after the wait ends.
            tLog.sendAlarm(WFTracingLog.WARNING, "SUBSYSTEMS_START_HALTED_IN_RECOVERY", null);

            // wait here for the archive to be recovered
            synchronized (instance) {
                // The loop guards against spurious and early wakeups; it leaves only when stopping
                // or when recovery has ended.
                while (true) {
                    try {
                        instance.wait();
                    } catch (InterruptedException e) {
                        tLog.trace("Archive restore wait is interrupted, " + (isStopping ? "because engine is stopped, " : "") + e);
                        printStackTrace(e);
                    }
                    if (isStopping) {
                        tLog.trace("Engine is stopped while waiting for recovery to complete, bailing out");
                        // Returns without removing the recovery listener and without starting any
                        // subsystem.
                        return;
                    }
                    
                    if (Archive.isRecovering()) {
                        // we consider the system to still be recovering; continue waiting
                        tLog.trace("System is being recovered. Wait until it is complete before starting subsystems");
                    } else {
                        break;
                    }
                }
            }

            tLog.sendAlarm(WFTracingLog.INFO, "SUBSYSTEMS_START_CONTINUED", null);
        }
        
        // the system is not recovering anymore
        Archive.removeArchiveRecoveryListener(archiveListener);
        
        ProcessBuilder subProc = null;
        BufferedReader ivricdportctlOutput = null;
        // Index order matters: sudo, script path, then the icd or ivr argument as the third
        // element.
        List<String> commandArgs = new ArrayList<String>(3);
        
        commandArgs.add(0,SUDO_EXE);
        commandArgs.add(1,PORT_ENABLE_SCRIPT);
        try {

            // run the port control script for icd when the ICD license is available, otherwise for ivr
            if(license.checkout("ICD")){
                commandArgs.add(2,ICD_ARG);
                subProc = new ProcessBuilder(commandArgs);
                
            }else{
                commandArgs.add(2,IVR_ARG);
                subProc = new ProcessBuilder(commandArgs);
            }
            
            // redirect the errors to our normal output stream.
            subProc.redirectErrorStream(true);
            final Process process = subProc.start();

            ivricdportctlOutput = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = ivricdportctlOutput.readLine()) != null) {
                tLog.trace(line);
            }          
            // Waits only after the output reaches end of stream; the script's exit code is traced
            // but never stops start-up.
            process.waitFor();
            if (0 == process.exitValue()) {
                tLog.trace("Successfully ran the ivricdportctl script ");
            }else{
                tLog.trace("Got failure response from ivricdportctl script exitCode=" + process.exitValue());
            }
            
            
        } catch (Exception e) {
            tLog.trace("Exception while running the script ivricdportctl"+e);
        } finally{
            if(ivricdportctlOutput != null)
                try {
                    ivricdportctlOutput.close();
                } catch (IOException ioe) {
                    tLog.trace("Exception while closing the stream",ioe);
                }
        }        
                                
        if (tLog.isEnabled(WFTracingLog.DEBUG)) {
            tLog.trace("*** Starting subsystems for domain = "  + WFEngineFramework.instance().getDomain());
        }

        /**
         * subsystems internal to the engine
         */
        startSubsystems(WFEngineFramework.instance().getDomain(), false);

        if (tLog.isEnabled(WFTracingLog.DEBUG)) {
            tLog.trace("*** Starting subsystems for custom domain = "  + WFEngineFramework.instance().getCustomDomain());
        }

        /**
         * subsystems found from /custom directory, some may be 3rd party
         * custom subsystems are subject to failure. all throwables
         * are only printed for custom subsystems
         */
        try {
            // Custom subsystem failures are swallowed so third-party code cannot stop the engine
            // from starting.
            startSubsystems(WFEngineFramework.instance().getCustomDomain(), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        /**
         * Full list of subsystems
         */
        Enumeration subsystemEnum = subsystems.elements();

        /**
         * Initialize all the <code>WFInvoking</code> subsystems.
         */
        while (subsystemEnum.hasMoreElements()) {

            WFSubsystem sub = (WFSubsystem) subsystemEnum.nextElement();

            // Walks every started subsystem from both domains; order follows the start order.
            if (sub instanceof WFInvoking) {
                try {
                   
                    if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("Initializing Subsystem invokable: " + sub.getInfo());
                    }

                    ((WFInvoking) sub).initInvoking(invoker);

                    if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("Subsystem invokable initialized: " + sub.getInfo());
                    }
                    
                    
                        // Only subsystems whose initInvoking succeeded are added, so stop calls
                        // destroyInvoking only on those.
                        invokablesubsystems.addElement(sub);
                    
                }
                catch(OutOfMemoryError e) {
                    throw e;
                }
                catch (StackOverflowError e) {
                    throw e;
                }
                catch (ThreadDeath e) {
                    throw e;
                }
                catch(Throwable th) {
                    ParameterList paramList = tLog.createNewParameterList("SUBSYSTEM_NAME",sub.getInfo());
                    tLog.sendAlarm(WFTracingLog.ERROR, "SUBSYSTEM_START_ERROR",paramList);
                    tLog.trace("Subsystem failed to start: " + sub.getClass().getName() + ": " + th.getMessage());
                    printStackTrace(th);
                    // Only engine subsystems abort start-up; a custom subsystem that fails
                    // initInvoking is logged and skipped.
                    if(!customSSName.contains(sub.getClass().getName())) {
                        // engine internal subsystem (reason: not in the customSSName: subsystems found from customDomain)
                        WFException wfe = new WFException("Invoking Subsystem failed to start: " + sub.getClass().getName(), th);
                        throw wfe;
                    }
                } // try catch
            } // if
            
        }// while 
    }

    /**
     * Start subsystems from the subsystem config domain
     *
     * @param domain of subsystem config
     * @param customFlag whether the domain holds the custom subsystems
     * @exception WFException
     */
    synchronized void startSubsystems(WFEngineDomain domain, boolean customFlag) throws WFException {
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
        // Each domain supplies its own class loader, so custom subsystem classes load apart from
        // engine ones.
        ClassLoader loader = domain.getClassLoader();

        if (tLog.isEnabled(WFTracingLog.DEBUG)) {
            tLog.trace("*** Subsystem class loader = "  + loader);
        }

        Enumeration subsystemEnum = domain.getSubsystems();

        List enabledSubsystems = new ArrayList();
        List services = new ArrayList();

        WFSubsystem sub = null;
        String strSubsystemClassName = null;

        try {

            while (subsystemEnum.hasMoreElements()) {
                strSubsystemClassName = (String) subsystemEnum.nextElement();
                // Reset each pass so the error handler reports the class name, not a previous
                // subsystem, when loading fails.
                sub = null;
                
                if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                    tLog.trace("Checking license for Subsystem class: "  +  strSubsystemClassName);
                }

                // An unlicensed class is skipped silently apart from the trace.
                if (license.checkout(strSubsystemClassName)) {
                    if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("Loading Subsystem class: "  +  strSubsystemClassName);
                    }
                    
                    Class subsystemClass = loader.loadClass(strSubsystemClassName);
                    
                    if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("Instantiating Subsystem class: "  +  strSubsystemClassName);
                    }
                    
                    sub = (WFSubsystem) subsystemClass.newInstance();
                    
                    enabledSubsystems.add(sub);
                    services.add(new NameTypePairImpl(sub.getInfo(),"Subsystem"));
                    
                    if(customFlag) {
                    	// Recorded by class name so start can tell custom from engine subsystems
                    	// when initInvoking fails.
                    	customSSName.add(strSubsystemClassName);
                    }
                } else {
                    if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("license refused for Subsystem class: "  +  strSubsystemClassName);
                    }
                }
            } // while

             // Services for all enabled subsystems are created in one call before any init, so
             // each init can rely on them.
             if(serviceCreator != null) {
                 if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                     tLog.trace("try to create Cluster Services Subsystems");
                 }
                 serviceCreator.create((NameTypePairImpl[])services.toArray(new NameTypePairImpl[0]));
             }

             // initialize the subsystems after the cluster services were created
             Iterator i = enabledSubsystems.iterator();
             
             while(i.hasNext()) {
                 sub = (WFSubsystem) i.next();

                 if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                     tLog.trace("Initializing Subsystem: " + sub.getInfo());
                 }
                 sub.init(subsystemconfig);
                 if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                     tLog.trace("Subsystem initialized: " + sub.getInfo());
                 }
                 // Added only after init succeeds, so a subsystem whose init threw is never
                 // destroyed by stop.
                 subsystems.addElement(sub);
             }
        } catch (OutOfMemoryError e) {
                throw e;
        } catch (StackOverflowError e) {
                throw e;
        } catch (ThreadDeath e) {
                throw e;
        } catch (Throwable th) {
                // use the class name when the subsystem was not instantiated yet
                String info = sub == null ? strSubsystemClassName : sub.getInfo();
                ParameterList paramList = tLog.createNewParameterList("SUBSYSTEM_NAME", info);
                tLog.sendAlarm(WFTracingLog.ERROR, "SUBSYSTEM_START_ERROR", paramList);
                tLog.trace("Subsystem failed to start: " + strSubsystemClassName + ": " + th.getMessage());
                // Need the stacktrace to help isolate the issue.
                printStackTrace(th);
                // One failure aborts the whole domain; subsystems initialized before it stay in
                // the subsystems list.
                WFException wfe = new WFException("Subsystem failed to start: " + strSubsystemClassName, th);
                throw wfe;
        } // exception
        
    }

    /**
     * Stops the invokable subsystems and then destroys all subsystems
     * except the application subsystem, in the order they were started.
     *
     */
    public synchronized void stop() {
    	WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

        Enumeration invokableEnum = invokablesubsystems.elements();

        /**
         * Call destroyInvoking() on all of the <code>WFInvoking</code> subsystems.
         */
        while (invokableEnum.hasMoreElements()) {
            WFSubsystem sub = (WFSubsystem) invokableEnum.nextElement();
            // Always true for entries added by start; kept as a guard on the cast.
            if (sub instanceof WFInvoking) {

                try {

                    if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("Destroying Subsystem invokable: " + sub.getInfo());
                    }
                    ((WFInvoking) sub).destroyInvoking();

                    if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("Subsystem invokable destroyed: " + sub.getInfo());
                    }
                } catch(OutOfMemoryError e) {
                        throw e;
                } catch (StackOverflowError e) {
                        throw e;
                } catch (ThreadDeath e) {
                        throw e;
                } catch (Throwable th) {
                    tLog.trace("Invoking Subsystem failed to stop: " + sub.getClass().getName() + ": " + th.getMessage());
                    printStackTrace(th);
                }
            }
        }

        Enumeration subsystemEnum = subsystems.elements();
        while (subsystemEnum.hasMoreElements()) {

            WFSubsystem sub = (WFSubsystem) subsystemEnum.nextElement();

            // The application subsystem is left out of destruction here.
            if (sub != appSS) {

                try {
                    if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("destroying Subsystem: " + sub.getInfo());
                    }
                    sub.destroy();
                    if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("Subsystem destroyed: " + sub.getInfo());
                    }
                } catch(OutOfMemoryError e) {
                        throw e;
                } catch (StackOverflowError e) {
                        throw e;
                } catch (ThreadDeath e) {
                        throw e;
                } catch (Throwable th) {
                    tLog.trace("Subsystem failed to stop: " + sub.getClass().getName() + ": " + th.getMessage());
                    printStackTrace(th);
                }
            }
        }
        tLog.sendAlarm(WFTracingLog.INFO, "SUBSYSTEMS_STOPPED",null);
    }
    
    /**
     * Writes the stack trace of the throwable to the trace log.
     * @param e the throwable to trace
     */
    private void printStackTrace(Throwable e) {
    	WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
        StringWriter debugWriter = new StringWriter();
        // Autoflush plus the explicit flush push the buffered trace into the StringWriter before
        // it is read.
        PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);
        e.printStackTrace(pw);
        pw.flush();
    	tLog.trace(debugWriter.toString());

    }

    
    
    /**
     * Name and type of a service handed to the service creator.
     */
    class NameTypePairImpl implements Serializable,ServiceCreator.NameTypePair {
        private final String name;
        private final String type;

        /**
         * @param n name 
         * @param t type
         */
        NameTypePairImpl(String n, String t) {
            this.name = n;
            this.type = t;
        }
        /**
         * @return name
         */
        @Override
        public  String getName() {
            return name;
        }
        
        /**
         * @return type
         */
        @Override
        public String getType() {
            return type;
        }
        
        /**
         * @return name and type
         */
        @Override
        public String toString() {
            return "name=" + name + ", type=" + type;
        }
    }
    
    /**
     * executable used to run the port control script with root privileges
     */
    private static final String SUDO_EXE           = "sudo";
    
    /**
     * port control script argument used when the ICD license is available
     */
    private static final String ICD_ARG           = "icd";
    
    /**
     * port control script argument used without the ICD license
     */
    private static final String IVR_ARG           = "ivr";
    
    /**
     * port control script run on start up
     */
    private static final String PORT_ENABLE_SCRIPT  = "/opt/cisco/uccx/bin/ivricdportctl";
}
