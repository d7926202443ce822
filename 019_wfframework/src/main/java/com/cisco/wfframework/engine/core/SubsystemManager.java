/*
 * Drives the engine's subsystem lifecycle through one shared instance. start() first runs a
 * port-control script, choosing its mode from the ICD license, and traces the script's output. It
 * then loads, license-checks, instantiates and initializes the subsystem classes listed by the
 * engine domain and then by the custom domain. Finally it hands the invoker to every started
 * subsystem that implements WFInvoking. Started subsystems collect in subsystems, and the ones
 * whose initInvoking succeeded also go into invokablesubsystems; stop() walks the second list and
 * then the first. setConfig and setServiceCreator fill static state that startSubsystems reads, so
 * they must be called before start() to take effect.
 */
package com.cisco.wfframework.engine.core;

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

public class SubsystemManager
{
    public static String START_ENGINE_DURING_RECOVERY_KEY = "com.cisco.wfframework.engine.StartDuringRecovery";
    /**
     * Created eagerly when the class initializes, so the license lookup and the invoker below are
     * also built at that moment; the constructor is protected, so callers normally go through
     * instance().
     */
    private static SubsystemManager instance = new SubsystemManager();
    
    //constants for port enable
    private static final String ICD_ARG = "icd";
	private static final String IVR_ARG = "ivr";
	private static final String SUDO_EXE = "sudo";
	private static final String	PORT_ENABLE_SCRIPT = "/opt/cisco/uccx/bin/ivricdportctl";
	
	public static SubsystemManager instance()
    {
        return instance;
    }
    
    /**
     * Stored statically and passed to every subsystem's init in startSubsystems; if this is never
     * called, init receives null.
     */
    public static void setConfig(WFSubsystemConfig config)
    {
        subsystemconfig = config;
    }
    
    /**
     * Wakes one thread waiting on the shared instance's monitor; the synchronized block is needed
     * because notify may only be called while holding that monitor.
     */
    public static void setStopping()
    {
        synchronized(instance)
        {
            instance.notify();
        }
    }

	
	/**
     * Subsystem
     */
    protected WFSubsystem appSS = null;
    /**
     * Subsytem objects
     */
    protected Vector subsystems = new Vector();
	/**
	 * Holds only the subsystems whose initInvoking returned normally; stop() undoes the invoking
	 * side of exactly these.
	 */
	protected Vector invokablesubsystems = new Vector();
	
	/**
	 * Class names of licensed subsystems from the custom domain; an initInvoking failure for one
	 * of these raises an alarm but does not abort start().
	 */
	protected Set customSSName = new HashSet();
	
    /**
     * Subsystem config object
     */
    protected static WFSubsystemConfig subsystemconfig = null;
    
    /**
     * Queried with the ICD feature name to pick the port mode, and with each subsystem class name
     * to decide whether that class is loaded.
     */
    protected License license = Cluster.getCluster().getLicense();

	/**
	 * WFInvoker implementation
	 */
	protected WFInvoker invoker = new Invoker();
	
	/**
	 * The service creator; can be assigned only once.
	 */
	private static ServiceCreator serviceCreator;
	
	/**
	 * Set the service creator. 
	 * @param serviceCreator
	 */
	public static void setServiceCreator(ServiceCreator serviceCreator)
	{
		// Once a non-null creator is stored, any later call throws SecurityException; storing null
		// leaves the slot open for another assignment.
		if (SubsystemManager.serviceCreator == null) 
		{
			SubsystemManager.serviceCreator = serviceCreator;
		} 
		else 
		{
			throw new SecurityException("ServiceCreator can not be re-assigned");
		}
	}
	
	protected SubsystemManager()
    {
    }
	
	public final WFInvoker getInvoker()
	{
		return invoker;
	}
	
	/**
	 * Replacing the invoker after start() does not change the reference already handed to
	 * subsystems through initInvoking.
	 */
	public final void setInvoker( WFInvoker invoker )
	{
		this.invoker = invoker;
	}
	
	/**
	 * Takes the manager's lock, the same one start() and stop() hold, while creating the
	 * enumeration over the subsystems vector.
	 */
	public final synchronized Enumeration getSubsystems()
    {
		return new SerializableEnumeration(subsystems.elements());
    }
	
	
	/*
     * Call the keepAlive method of each subsystem.
     */
    public void keepAlive() throws WFKeepAliveException
    {
        Enumeration ssEnum = getSubsystems();
        while (ssEnum.hasMoreElements())
		{
            WFSubsystem ss = (WFSubsystem)ssEnum.nextElement();
            // The first WFKeepAliveException propagates at once, so subsystems later in the list
            // are not checked on that call.
            ss.keepAlive();
        }
    }//keepAlive

	
	/**
	 * Enable the IVR or ICD port, then start the subsystems of the
	 * engine and custom domains and initialize the invoking ones.
	 */
	public synchronized void start()
	throws WFException
	{
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
		
		//Start the IVR and ICD ports
		ProcessBuilder subProc = null;
		BufferedReader ivricdportctlOutput = null;
		// The command is built as sudo, the script path, then one mode argument at index 2, e.g.
		// [sudo, script, icd] when the ICD license checks out, otherwise [sudo, script, ivr].
		List<String> commandArgs = new ArrayList<String>(3);
		commandArgs.add(0, SUDO_EXE);
		commandArgs.add(1, PORT_ENABLE_SCRIPT);
		try
		{
			// decide whether to start the IVR or the ICD port
			if(license.checkout("ICD")){
				commandArgs.add(2, ICD_ARG);
				subProc = new ProcessBuilder(commandArgs);
			}
			else{
				commandArgs.add(2, IVR_ARG);
				subProc = new ProcessBuilder(commandArgs);
			}
			// Stderr is merged into stdout so the single reader below drains both streams and the
			// child cannot stall on an unread error pipe.
			subProc.redirectErrorStream(true);

			Process process = subProc.start();
			ivricdportctlOutput = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line = null;
			// Reads until the script closes its output, tracing each line, before waiting for it
			// to exit.
			while((line = ivricdportctlOutput.readLine()) != null){
				tLog.trace(line);
			}
			process.waitFor();
			if(0 == process.exitValue()){
				tLog.trace("Successfully ran the ivricdportctl script ");
			}
			else
				tLog.trace("Got failure response from ivricdportctl script exitCode="
						+ process.exitValue());
					
		}
		catch (Exception e)
		{
			// Any failure here, including a missing script or an interrupted wait, is only traced;
			// subsystem startup continues whatever the outcome of the port step.
			tLog.trace("Exception while running the script ivricdportctl" + e);
		}
		finally
		{
			// The reader is closed whether or not the script succeeded; a failure to close is
			// traced and ignored.
			if (ivricdportctlOutput != null)
			{
				try
				{
					ivricdportctlOutput.close();
				}
				catch (IOException ioe)
				{
					tLog.trace("Exception while closing the stream", ioe);
				}
			}	
		}
		
		if( tLog.isEnabled(7))
		{
			tLog.trace("*** Starting subsystems for domain = "+WFEngineFramework.instance().getDomain());
		}
		// An engine-domain failure propagates as WFException and ends start() before the custom
		// domain or any invoking setup runs.
		startSubsystems(WFEngineFramework.instance().getDomain(), false);
		
		if( tLog.isEnabled(7))
		{
			tLog.trace("*** Starting subsystems for custom domain = "+WFEngineFramework.instance().getCustomDomain());
		}
		// Anything thrown while starting the custom domain, errors included, is printed to
		// standard error and swallowed, so the engine-domain subsystems still get initInvoking.
		try {
			startSubsystems(WFEngineFramework.instance().getCustomDomain(), true);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		//now, call initInvoking
		Enumeration subsystemEnum = subsystems.elements();
		// Covers the started subsystems of both domains in start order; only WFInvoking
		// implementations receive the shared invoker.
		while (subsystemEnum.hasMoreElements())
		{
			WFSubsystem sub = (WFSubsystem) subsystemEnum.nextElement();
			if (sub instanceof com.cisco.wfapi.subsystem.WFInvoking)
			{
				//initialize the invoking
				try
				{
					if( tLog.isEnabled(7))
					{
						tLog.trace("Initializing Subsystem invokable: "+sub.getInfo());
					}
					((WFInvoking)sub).initInvoking(invoker);
					if( tLog.isEnabled(7))
					{
						tLog.trace("Subsystem invokable initialized: "+sub.getInfo());
					}
					invokablesubsystems.addElement(sub);
				}
				catch (java.lang.OutOfMemoryError ome)
				{
					// Out-of-memory, stack-overflow and thread-death errors pass straight through
					// instead of becoming an alarm and a WFException.
					throw ome; //rethrow the error
				}
				catch (java.lang.StackOverflowError soe)
				{
					throw soe; //rethrow the error
				}
				catch (java.lang.ThreadDeath td)
				{
					throw td; //rethrow the error
				}
				catch (Throwable t)
				{
					// The failure raises the start-error alarm and traces the stack. A
					// custom-domain subsystem is then skipped and the loop goes on; any other
					// subsystem aborts start() with WFException, and later subsystems never get
					// initInvoking.
					ParameterList paramList = tLog.createNewParameterList("SUBSYSTEM_NAME", sub.getInfo());
					tLog.sendAlarm(3, "SUBSYSTEM_START_ERROR", paramList);
					tLog.trace("Subsystem failed to start: "+sub.getClass().getName()+": " + t.getMessage());
					printStackTrace(t);
					if(!customSSName.contains(sub.getClass().getName())) {
						throw new WFException("Invoking Subsystem failed to start: "+sub.getClass().getName(),t);
					}
				}
			}
		}
	}

	/**
	 * Start subsystems in the given engine domain.
	 */
	synchronized void startSubsystems(WFEngineDomain domain, boolean customFlag)
	throws WFException
	{
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
		// instantiate and configure the licensed subsystems of the domain
		ClassLoader loader = domain.getClassLoader();
		if( tLog.isEnabled(7))
		{
			tLog.trace("*** Subsystem class loader = "+loader);
		}
		
		// The domain supplies fully qualified class names as strings, and each name is also the
		// key that the license check uses.
		Enumeration subsystemEnum = domain.getSubsystems();
		Class subsystemClass = null;
		String strSubsystemClassName = null;
		WFSubsystem sub = null;
		// Works in two passes: first every licensed class is loaded and instantiated, collecting
		// instances and service pairs; init runs only after the service creator has seen every
		// pair.
		List enabledSubsystems = new ArrayList();
		List services = new ArrayList();
		
		try
		{
			while (subsystemEnum.hasMoreElements())
			{
				strSubsystemClassName = (String) subsystemEnum.nextElement();
				sub = null;
			
				if( tLog.isEnabled(7))
				{
					tLog.trace("Checking license for Subsystem class: "+strSubsystemClassName);
				}
				
				// A refused license is traced and the class is skipped; it is not treated as an
				// error.
				if (license.checkout(strSubsystemClassName)) 
				{
					if( tLog.isEnabled(7))
					{
						tLog.trace("Loading Subsystem class: "+strSubsystemClassName);
					}
					// Resolved through the domain's own class loader, so classes visible only to
					// that domain can be found.
					subsystemClass = loader.loadClass(strSubsystemClassName);
					if( tLog.isEnabled(7))
					{
						tLog.trace("Instantiating Subsystem class: "+strSubsystemClassName);
					}
					// Needs an accessible no-argument constructor; a class that is not a
					// WFSubsystem fails the cast, and the catch below turns that into an alarm and
					// a WFException.
					sub = (WFSubsystem) subsystemClass.newInstance();
					enabledSubsystems.add(sub);
					// The pair is named by the instance's getInfo(), e.g. info X gives name=X,
					// type=Subsystem.
					services.add(new NameTypePairImpl(sub.getInfo(), "Subsystem"));
					if(customFlag) {
						// Recorded when the class is instantiated, so the class counts as custom
						// even if its init fails later.
						customSSName.add(strSubsystemClassName);
					}
				}
				else 
				{
					if( tLog.isEnabled(7))
					{
						tLog.trace("license refused for Subsystem class: "+strSubsystemClassName);
					}
				}
			}
			
			// Without a service creator this step is skipped; a ClusterException from create
			// aborts the whole domain before any init runs.
			if (serviceCreator != null) 
			{
				if( tLog.isEnabled(7))
				{
					tLog.trace("try to create Cluster Services Subsystems");
				}
				serviceCreator.create((NameTypePairImpl[]) services.toArray(new NameTypePairImpl[0]));
			}
			
			// Init follows the domain's listing order, and a subsystem enters the vector only
			// after init returns, so one whose init throws is never destroyed by stop().
			for (Iterator iterator = enabledSubsystems.iterator(); iterator.hasNext(); )
			{
				sub = (WFSubsystem)iterator.next();
				// call subsystem's init method.
				if( tLog.isEnabled(7))
				{
					tLog.trace("Initializing Subsystem: "+sub.getInfo());
				}
				
				//initialize the subsystem
				sub.init(subsystemconfig);
				if( tLog.isEnabled(7))
				{
					tLog.trace("Subsystem initialized: "+sub.getInfo());
				}
	
				// push to vector
				subsystems.addElement(sub);
				
			}
		}
		catch (java.lang.OutOfMemoryError ome)
		{
			throw ome; //rethrow the error
		}
		catch (java.lang.StackOverflowError soe)
		{
			throw soe; //rethrow the error
		}
		catch (java.lang.ThreadDeath td)
		{
			throw td; //rethrow the error
		}
		catch (Throwable t)
		{
			// sub is reset to null for each class in the first pass, so a load or instantiation
			// failure reports the class name, and a failure after instantiation reports the
			// subsystem's own info.
			String info = sub == null ? strSubsystemClassName : sub.getInfo();
			ParameterList paramList = tLog.createNewParameterList("SUBSYSTEM_NAME", info);
			tLog.sendAlarm(3, "SUBSYSTEM_START_ERROR", paramList);
			tLog.trace("Subsystem failed to start: "+strSubsystemClassName+": " + t.getMessage());
			printStackTrace(t);
			// Any failure ends the domain: subsystems already initialized stay in the vector, and
			// the remaining ones are neither initialized nor added.
			throw new WFException("Subsystem failed to start: "+strSubsystemClassName,t);
		}
	}
	
	
	


	/**
	 * Destroy the invoking subsystems, then all subsystems.
	 */
	public synchronized void stop()
	{
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
		// destroy subsystems
		Enumeration subsystemEnum = invokablesubsystems.elements();
		while (subsystemEnum.hasMoreElements())
		{
			WFSubsystem sub = (WFSubsystem) subsystemEnum.nextElement();
			if (sub instanceof com.cisco.wfapi.subsystem.WFInvoking)
			{
				//destroy the invoking
				try
				{
					if( tLog.isEnabled(7))
					{
						tLog.trace("Destroying Subsystem invokable: "+sub.getInfo());
					}
					((WFInvoking)sub).destroyInvoking();
					if( tLog.isEnabled(7))
					{
						tLog.trace("Subsystem invokable destroyed: "+sub.getInfo());
					}
				}
				catch (java.lang.OutOfMemoryError ome)
				{
					throw ome; //rethrow the error
				}
				catch (java.lang.StackOverflowError soe)
				{
					throw soe; //rethrow the error
				}
				catch (java.lang.ThreadDeath td)
				{
					throw td; //rethrow the error
				}
				catch (Throwable t)
				{
					// A failure is traced and the loop moves on, so one faulty subsystem does not
					// stop the others from shutting down.
					tLog.trace("Invoking Subsystem failed to stop: "+sub.getClass().getName()+": " + t.getMessage());
					printStackTrace(t);
				}
			}
		}
		
		// The second pass destroys the started subsystems in start order.
		subsystemEnum = subsystems.elements();
		while (subsystemEnum.hasMoreElements())
		{
			WFSubsystem sub = (WFSubsystem) subsystemEnum.nextElement();

			try
			{
				// This is a reference comparison; while appSS is null, every subsystem is
				// destroyed.
				if (sub != appSS)
				{
					if( tLog.isEnabled(7))
					{
						tLog.trace("destroying Subsystem: "+sub.getInfo());
					}
					sub.destroy();
					if( tLog.isEnabled(7))
					{
						tLog.trace("Subsystem destroyed: "+sub.getInfo());
					}
				}
			}
			catch (java.lang.OutOfMemoryError ome)
			{
				throw ome; //rethrow the error
			}
			catch (java.lang.StackOverflowError soe)
			{
				throw soe; //rethrow the error
			}
			catch (java.lang.ThreadDeath td)
			{
				throw td; //rethrow the error
			}
			catch (Throwable t)
			{
				tLog.trace("Subsystem failed to stop: "+sub.getClass().getName()+": " + t.getMessage());
				printStackTrace(t);
			}
		}
		// Sent after both passes even when individual destroy calls failed.
		tLog.sendAlarm(6, "SUBSYSTEMS_STOPPED", null);
	}
	
	/**
	 * Renders the stack trace into a string and traces it as a single entry; the flush pushes the
	 * buffered text into the StringWriter before toString reads it.
	 */
	private void printStackTrace(Throwable e)
	{
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
        StringWriter debugWriter = new StringWriter();
        PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);
        e.printStackTrace(pw);
        pw.flush();
		tLog.trace(debugWriter.toString());
	}	
	
	/**
	 * Serializable name and type pair passed to ServiceCreator.create; as an inner class, each
	 * instance also keeps a reference to the enclosing manager.
	 */
	class NameTypePairImpl implements Serializable,ServiceCreator.NameTypePair  
	{
		private final String name;
		private final String type;
		
		NameTypePairImpl(String name,String type) {
			this.name=name;
			this.type=type;
		}
		public String getName() { return name; }
		public String getType() { return type; }
		public String toString() { return "name=" + name + ", type=" + type; }
	}
}
