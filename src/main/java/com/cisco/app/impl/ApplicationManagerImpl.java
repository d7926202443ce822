/*
 * Loads, caches and runs workflow applications, and derives the subsystem's service state from how
 * many of them are disabled or failed. Configurations come from an ApplicationLDAPConfig
 * repository. Each type is turned into a class name and instantiated, and each application gets a
 * Stub that holds its active-session count and load error; the load, reload and invoke paths share
 * that Stub under its monitor. Invoking an application creates a workflow task through the bridge,
 * wraps it in a TaskImpl and hands it to the engine invoker. Remote management, script debugging,
 * plain workflow tasks and a periodic deadlock detector all feed the same tables and counters.
 */
package com.cisco.app.impl;

import EDU.oswego.cs.dl.util.concurrent.Mutex;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.cisco.License.License;
import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationCfgImpl;
import com.cisco.app.ApplicationDisabledException;
import com.cisco.app.ApplicationEvent;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationLicenseViolationException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTimeoutException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InterruptibleAction;
import com.cisco.app.InterruptibleObserver;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.UninterruptibleAction;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.WFAppTask;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.app.remote.rmi.RMIApplicationManagerImpl;
import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.config.application.ApplicationLDAPConfig;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactBridge;
import com.cisco.event.EventListener;
import com.cisco.executor.Executor;
import com.cisco.executor.ParallelExecutor;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.repository.RepositoryException;
import com.cisco.services.Services;
import com.cisco.util.ArrayIterator;
import com.cisco.util.Collections;
import com.cisco.util.Filter;
import com.cisco.util.ConfigProperties;
import com.cisco.util.FilterIterator;
import com.cisco.util.SerializableIterator;
import com.cisco.util.SoftHashMap;
import com.cisco.util.WeakHashMap;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.engine.rmi.RemoteDebugImpl;
import com.cisco.wfframework.engine.rmi.RemoteWorkflowTaskImpl;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import unnamed.MIVR_APP_MGR;

/**
 * Implements the constant interfaces so names such as DEBUG and XDEBUG can be used unqualified.
 * The locks in use are: this object for the application caches and counters, the tasks map for the
 * thread table, each Stub for its session count and error, and stateLock for the derived state.
 */
public final
class ApplicationManagerImpl
  extends ApplicationManager
  implements Constants, LogLevels, Mnemonics
{
  //
  // per-application state: active count and load error
  //
  
  static
  class Stub
  {
    /**
     * Sessions counted against the configured maximum. invoke() increments it under the stub
     * monitor after waiting for room. It drops again in TaskImpl.cleanup for non-default tasks, or
     * when invoke() fails to start the task. The decrements in invoke() and cleanup() are followed
     * by notifyAll, so a waiting invoke() can take the freed slot.
     */
    public int active = 0;
    /**
     * Non-null marks the application as invalid. isValid() tests it, validate() and invoke() throw
     * it, disable() sets it, and reload(Application, ApplicationCfg) resets it to null before
     * rerunning initCfg.
     */
    public ApplicationException error = null;
  }
  
  private static final long YIELD_TIME = 5;
  
  // turns an application type into a class name: separators become
  // package dots, the last segment is capitalized
  
  private static
  String typeToPackageName(String type)
  {
    // Copies the type into dst, with j as the write index. A '-' is dropped by stepping j back;
    // '/' and ' ' become '.'; '.' stays; any other non-alphanumeric becomes '_'. dot tracks the
    // index of the last separator written. Example: "my-app/ivr" fills dst with "myapp.ivr", with
    // dot 5 and j 9.
    int len = type.length( );
    char[] src = new char[len];
    char[] dst = new char[len];
    int dot = -1;
    int j = 0;
    type.getChars(0, len, src, 0);
    for (int i = 0; i < len; ++i, ++j) {
      char c = src[i];
      if (c == '.') {
		dot = j;
		dst[j] = c;
	  }
      else if (c == '-') {
		--j;
	  }
      else if (c == '/' || c == ' ') {
		dot = j;
		dst[j] = '.';
	  }
      else if (('A' <= c && c <= 'Z') ||
			   ('a' <= c && c <= 'z') ||
			   ('0' <= c && c <= '9')) {
		// A digit directly after a separator, or at the very start where dot is still -1, would
		// begin the segment with a digit, so '_' is inserted first. dst grows by exactly one slot
		// because only this branch writes two characters for one input. Example: "app/1x" is
		// written as "app._1x".
		if ((j == dot + 1) && ('0' <= c && c <= '9')) {
		  char[] grown = new char[dst.length+1];
		  System.arraycopy(dst, 0, grown, 0, j);
		  dst = grown;
		  dst[j++] = '_';
		  dst[j] = c;
		} else
		  dst[j] = c;
      }
      else
		dst[j] = '_';
    }
    // After ++dot, dot is the first index of the last segment. If that equals j, the type ended
    // with a separator: the trailing '.' is dropped and dot moves back to the start of the
    // previous segment. Example: "a.b/" writes "a.b." and ends as "a.B".
    if (++dot==j) {
      j--;
      for (dot = j-1; dot>=0; --dot)
		if (dst[dot]=='.') {
          dot++;
          break;
		}
    }
    // Capitalizes the first character of the last segment and lowercases everything before it,
    // separators included. So "Foo.Bar/ivr" gives "foo.bar.Ivr", and "ivr", which has no separator
    // and ends with dot 0, gives "Ivr". For "app/1x" the capital falls on the inserted underscore,
    // leaving "app._1x".
    dst[dot] = Character.toUpperCase(dst[dot]);
    return new StringBuffer().
	  append(new String(dst, 0, dot).toLowerCase()).
      append(new String(dst, dot, j-dot)).
      toString();
  }
  
  //
  // class data
  //
  
  // the ldap app config
  
  private ApplicationLDAPConfig appCfg = null;
  
  // the config
  
  private final ConfigProperties config;
  
  // the app manager data
  
  // global services
  
  final Services services;
  
  // the bridge where the data can be
  
  final ApplicationBridge bridge;
  
  /**
   * Set once by setBridge(). While it is null, resetState() reports at best partial service.
   * TaskImpl.init and cleanup use it to bind, terminate and abort contacts.
   */
  private ContactBridge contactBridge = null;
  
  // the subsystem's log
  
  final Log log;
  
  /**
   * Checked out in instantiate() only when no class is cached for the type yet. An un-licensed
   * type makes instantiate() throw before any class is loaded.
   */
  private final License license = new License( );
  
  /**
   * Filled from its configuration property by initConfig() and returned by
   * getDefaultContactTimeout().
   */
  private long contactTimeout = 0;
  
  // the defined applications (cached at demand), indexed by name
  
  final Map applications = new SoftHashMap(25);
  
  // the applications per int-id
  
  final Map apps_int = new SoftHashMap(25);
  
  /**
   * Counters behind resetState(). numError holds cached applications whose stub has an error;
   * numDisabled holds valid cached applications whose configuration is disabled; so each cached
   * application is counted at most once. The load, reload, unload and remove paths move an
   * application between these counts and then call resetState().
   */
  int numDisabled = 0;
  int numError = 0;
  private final Object stateLock = new Object( );
  /**
   * Last derived service state. It is written only inside resetState() under stateLock and read by
   * getState().
   */
  private int state;
  
  // application classes indexed by type
  
  private final Map classes = new SoftHashMap(12);
  
  // instantiated tasks
  
  final Map tasks = Collections.synchronizedMap(new HashMap(25));
  
  // running threads
  
  final Map threads = new HashMap(25);
  
  // the task deadlock detector's timeout and period
  // by default 5 minutes timeout, and 10 minutes period
  
  long deadlockTimeout = 5*60*1000;
  /**
   * Pause between detector passes, in milliseconds. A negative value parks the detector on
   * deadlockLock until initConfig() notifies it.
   */
  long deadlockPeriod = 10*60*1000;
  /**
   * Number of flagged tasks at which the detector throws DeadlockError and stops. A negative
   * value, the default -1, disables the limit; 0 stops the detector on its first pass, since
   * deadlockNum is never below 0 there.
   */
  int deadlockCount = -1;
  /**
   * Number of tasks flagged by checkForDeadlock and not yet withdrawn by clearDeadlock. A positive
   * value lowers IN_SERVICE to PARTIAL_SERVICE in resetState().
   */
  int deadlockNum = 0;
  
  // the task deadlock detector thread
  
  private final Thread deadlockDetector;
  
  // the deadlock detector locker
  
  final Object deadlockLock = new Object( );
  
  /**
   * The engine's invoker, taken from Services. The invoke paths in this file all end in it, and
   * CustomScriptInvoker delegates loading, creation and wrapper tasks to it.
   */
  final WFInvoker invoker;
  
  //
  // constructor
  //
  
  private ApplicationManagerImpl( )
  {
    // Assigns null to every final field, because Java requires each constructor to assign them.
    // Only the public constructor wires services, log, bridge and threads.
    subsystem = null;
    config = null;
    services = null;
    bridge = null;
    log = null;
	executor = null;
    deadlockDetector = null;
    invoker = null;
  }
  
  /**
   * Wires the manager in a fixed order. The log and executor come first. subsystem comes next, so
   * the first resetState() can report to it. services and invoker follow, before
   * CustomScriptInvoker is installed. Then the message listener, configuration repository, RMI
   * binding, debug hook, properties and deadlock detector are set up. The bridge from setManager()
   * comes last. A failing configuration repository or RMI rebind aborts construction with an
   * exception.
   */
  public ApplicationManagerImpl(SubsystemApp subsystem,
								ConfigProperties config,
								Services services)
	throws WFException, SecurityException
  {
    // initialize log
    log = Log.getLog(new MIVR_APP_MGR( ));
	
	// initialize executor
    ParallelExecutor exe =
      ParallelExecutor.create(log, Integer.MAX_VALUE, 4);
    exe.waitUponMaxSession( );
	executor = exe;
	
    this.subsystem = subsystem;
    // subsystem must be assigned before this call, because resetState() calls
    // subsystem.resetState() whenever the derived state differs from the previous one.
    resetState( );
    
    // initialize data
    
    this.config = config;
    this.services = services;
    // Taken before the custom invoker below is installed, since CustomScriptInvoker forwards
    // loadWorkflow, createWorkflowTask and wrapper tasks to manager.invoker.
    this.invoker = services.getInvoker( );
    // workflow tasks started through the engine's invoker run as applications
    SubsystemManager.instance( ).setInvoker(new CustomScriptInvoker(this));
    
    // //
	// application change messages
    // //
	
    new MessageListener( ) {
		// Handles application change messages. CHANGE reloads the application and traces any
		// failure at debug level only. REMOVE disables the application. Any other id is logged as
		// invalid. The message is acknowledged before any work, so the acknowledgement does not
		// depend on the outcome.
		public void process(Message message) {
		  if (log.isEnabled(DEBUG)) {
			log.
			  debug().
			  append("received message '").append(message).
			  append("' from source '").append(message.getSource( )).
			  append("'").
			  flush( );
		  }
		  message.ack( );
		  ApplicationEvent ev = null;
		  int type = message.getId( );
		  if (type == Message.CHANGE) {
			try {
			  // reload()'s failure paths have already disabled the application, and logged or
			  // posted as needed, before throwing; so the exception is only traced here.
			  reload(message.getApplication( ));
			} catch (Exception exception) {
			  if (log.isEnabled(DEBUG)) {
				log.
				  debug( ).
				  append("exception while reloading message '").append(message).
				  append("': ").append(exception).
				  flush( );
			  }
			}
		  } else if (type == Message.REMOVE) {
			// Locks the manager, as the synchronized load and reload methods do, so the stub error
			// and the counters change together with them.
			synchronized (ApplicationManagerImpl.this) {
			  Application app = message.getApplication( );
			  Stub stub = (Stub)bridge.getStub(app);
			  ApplicationException e = stub.error;
			  if (e != null) {
				// The replacement not-found exception keeps the stack trace of the earlier load
				// error, so the logged origin is not lost.
				ApplicationNotFoundException ee = new ApplicationNotFoundException( );
				ee.setStackTrace(e.getStackTrace( ));
				// The application is only disabled here; it stays in both caches. Later
				// invocations fail with the stored ApplicationNotFoundException until a reload
				// succeeds.
				disable(app, ee);
			  } else
				disable(app, new ApplicationNotFoundException( ));
			  if (log.isEnabled(DEBUG)) {
				log.
				  debug("APP_UNLOADED", DEBUG, new Object[] {app});
			  }
			  log.log("APP_UNLOADED", new Object[] {app.getName( )});
			  // The application now carries an error: a valid one moves to numError once (out of
			  // numDisabled if its configuration is disabled); one with an earlier error stays counted.
			  if (e == null) {
				if (!app.isEnabled( ))
				  numDisabled--;
				numError++;
			  }
			  resetState( );
			  ev = new ApplicationEvent(app, 3);
			}
		  } else
			log.log("SUBTYPE_INVALID", new Object[] {message.toString( )});
		  // Posted after the manager monitor has been released, with the same event code 3 that
		  // the unload paths post.
		  if (ev != null)
			services.getEventQueue( ).postEvent(ev);
		}
	  };
    // Creates the configuration repository once. A RepositoryException is logged and aborts
    // construction, since getApplication() and reload() read configurations only through this
    // repository.
    initLDAPConfig( );
    
    // //
	// rmi application manager
    // //
	
    try {
	  // Publishes a remote management facade in the RMI registry. If rebinding fails, the error is
	  // logged and construction stops with a WFException.
	  services.
		getRegistry( ).
		rebind("com.cisco.app.remote.rmi.RMIApplicationManager", new RMIApplicationManagerImpl( ) {
    // Alias for the enclosing manager, so the anonymous facade can lock it and reach its
    // package-private members and fields.
    private final ApplicationManagerImpl manager = ApplicationManagerImpl.this;

    // Reloads by name. An uncached name is loaded and instantiated through getApplication(); a
    // cached one is reloaded from the repository. validate() runs after the manager lock is
    // released and throws the stored error if the application ended up disabled.
    public void reload(String name)
        throws WFException, RemoteException
    {
        if (name == null)
            throw new NullPointerException("invalid null application name");
        Application app;
        synchronized (manager)
        {
            app = (Application)manager.applications.get(name);
            if (app == null)
                app = manager.getApplication(name);
            else
                manager.reload(app);
        }
        manager.validate(app);
    }

    // Like reload(String), but applies the caller's configuration instead of reading the
    // repository: instantiate() for a new name, otherwise reload(app, cfg), which refuses a
    // changed type by disabling the application.
    public void reload(ApplicationCfg cfg)
        throws WFException, RemoteException
    {
        String name = cfg.getName();
        Application app;
        synchronized (manager)
        {
            app = (Application)manager.applications.get(name);
            if (app == null)
                app = manager.instantiate(cfg);
            else
                manager.reload(app, cfg);
        }
        manager.validate(app);
    }

    // Reloads and validates every cached application under the manager lock. An application no
    // longer defined is skipped silently. For other failures the loop continues, and only the
    // first WFException is rethrown at the end, so one broken application does not stop the others
    // from being refreshed.
    public void reloadAll()
        throws WFException, RemoteException
    {
        WFException error = null;
        Application app;
        synchronized (manager)
        {
            for (Iterator i = manager.getApplications(); i.hasNext();)
            {
                app = (Application)i.next();
                try
                {
                    manager.reload(app);
                    manager.validate(app);
                }
                catch (ApplicationNotFoundException e) { }
                catch (WFException we)
                {
                    if (error == null)
                        error = we;
                }
            }

        }
        if (error != null)
            throw error;
        else
            return;
    }

    // Same loop as reloadAll(), but the bridge reloads each application with the given script
    // name. A null name is rejected before the lock is taken.
    public void reloadAll(String name)
        throws WFException, RemoteException
    {
        if (name == null)
            throw new NullPointerException("invalid null script name");
        WFException error = null;
        Application app;
        synchronized (manager)
        {
            for (Iterator i = manager.getApplications(); i.hasNext();)
            {
                app = (Application)i.next();
                try
                {
                    manager.bridge.reload(app, name);
                    manager.validate(app);
                }
                catch (ApplicationNotFoundException e) { }
                catch (WFException we)
                {
                    if (error == null)
                        error = we;
                }
            }

        }
        if (error != null)
            throw error;
        else
            return;
    }

    // Drops the application from both caches and takes it out of the counters: an invalid one
    // leaves numError, a valid disabled one leaves numDisabled. The stub is left untouched. An
    // unknown name does nothing and posts no event.
    public void unload(String name)
        throws RemoteException
    {
        if (name == null)
            throw new NullPointerException("invalid null application name");
        synchronized (manager)
        {
            Application app = (Application)manager.applications.remove(name);
            if (app != null)
            {
                int id = app.getCfg().getId();
                if (id != -1)
                    manager.apps_int.remove(new Integer(id));
                if (manager.log.isEnabled(LogLevels.DEBUG))
                    manager.log.debug("APP_UNLOADED", LogLevels.DEBUG, new Object[] {
                        app
                    });
                manager.log.log("APP_UNLOADED", new Object[] {
                    app.getName()
                });
                if (!manager.isValid(app))
                {
                    manager.numError--;
                    manager.resetState();
                } else
                if (!app.isEnabled())
                {
                    manager.numDisabled--;
                    manager.resetState();
                }
                manager.services.getEventQueue().postEvent(new ApplicationEvent(app, 3));
            }
        }
    }

    public void invoke(String name, Map idat)
        throws InterruptedException, WFException, RemoteException
    {
        invoke(name, idat, 0L, false);
    }

    public void invoke(String name, Map idat, boolean synch)
        throws InterruptedException, WFException, RemoteException
    {
        // A timeout of 0 makes invoke() refuse at once when no session slot is free.
        invoke(name, idat, 0L, synch);
    }

    public void invoke(String name, Map idat, long timeout)
        throws InterruptedException, WFException, RemoteException
    {
        invoke(name, idat, timeout, false);
    }

    // Wraps the caller's data in a RemoteApplicationTrigger tagged with the RMI client host.
    // getClientHost() throws ServerNotActiveException when the call does not come through RMI;
    // that case is swallowed and nothing is invoked.
    public void invoke(String name, Map idat, long timeout, boolean synch)
        throws InterruptedException, WFException, RemoteException
    {
        try
        {
            Application.getApplication(name).invoke(new RemoteApplicationTrigger(RemoteServer.getClientHost(), idat), timeout, synch);
        }
        catch (ServerNotActiveException e) { }
    }

    public void invokeDefault(String name, Map idat)
        throws InterruptedException, WFException, RemoteException
    {
        invokeDefault(name, idat, false);
    }

    // As in invoke(), a call made outside an RMI request is skipped without any error reaching the
    // caller.
    public void invokeDefault(String name, Map idat, boolean synch)
        throws InterruptedException, WFException, RemoteException
    {
        try
        {
            Application.getApplication(name).invoke(new RemoteApplicationTrigger(RemoteServer.getClientHost(), idat), synch);
        }
        catch (ServerNotActiveException e) { }
    }
		  });
    } catch (RemoteException e) {
      // Logged first, so the registry failure is recorded even though the constructor then fails.
      log.log("RMI_REBIND_FAILED", new Object[] { e });
      throw new WFException("remote initialization failed", e);
    }
    
    // remote debug support
    
    try {
      // Installs the debug hook. A SecurityException only leaves remote debugging unavailable; it
      // is logged and construction continues.
      RemoteDebugImpl.setHook(new DebugHook(ApplicationManagerImpl.this));
    } catch (SecurityException e) {
      log.log("REMOTE_DEBUG_INIT_FAILED", new Object[] { e });
    }
    
    // initialize configuration
    
    initConfig( );
    
    // create the deadlock detector
    
    Thread t = new DeadlockDetector(this, "ApplicationManagerImpl.deadlock.detector");
    // Daemon thread, so the detector never keeps the JVM alive. It reads deadlockPeriod,
    // deadlockTimeout and deadlockCount from this manager on every pass, and initConfig() above
    // has already filled them.
    t.setPriority(Thread.NORM_PRIORITY);
    t.setDaemon(true);
    t.start( );
    if (log.isEnabled(DEBUG))
      log.debug(new StringBuffer( ).
				append("Creating new thread:").
				append(" Thread=").append(t.getName( )). toString( ));
    deadlockDetector = t;
    
    // The bridge comes from registering this manager; bridge stays null until this line. The final
    // resetState() then reports the state with every field in place.
    bridge = ApplicationManager.setManager(this);
    resetState( );
  }
  
  private synchronized
  void initLDAPConfig( )
	throws WFSubsystemException
  {
    // Created on the first call and reused afterwards. The method is synchronized, so concurrent
    // first calls cannot both create a repository.
    if (appCfg == null) {
      try {
		appCfg = new ApplicationLDAPConfig( );
      }
      catch (RepositoryException e) {
		WFSubsystemException se = new WFSubsystemException("error initializing application ldap config", e);
		log.log("UNABLE_ACCESS_APP_CFG", new Object[] {se});
		throw se;
      }
    }
  }
  
  //
  // instance data
  //
  
  // the parallel executor
  
  private final Executor executor;
  
  private final SubsystemApp subsystem;
  
  //
  // local functions
  //
  
  private
  void disable(Application application, WFException e)
  {
    // ack
    if (log.isEnabled(DEBUG))
      log.
		debug("APP_DISABLED", DEBUG,
			  new Object[] {application, e});
    // Records why the application cannot run. A cause that is not an ApplicationException is
    // wrapped in ApplicationTargetException. The change is made under the stub monitor with
    // notifyAll, so invoke() calls waiting for a session wake, re-check and throw the error once
    // their wait ends. Adjusting the counters is left to the callers.
    log.log("APP_DISABLED",
		  new Object[] {application.getName( ), e.toString( )});
    Stub stub = (Stub)bridge.getStub(application);
    synchronized (stub) {
	  if (e instanceof ApplicationException)
		stub.error = (ApplicationException)e;
	  else
		stub.error = new ApplicationTargetException(e);
	  stub.notifyAll( );
    }
  }
  
  /**
   * Creates and registers an application for a configuration, under the manager lock. The class is
   * resolved from the type: either the class cached for it, or a new lookup that checks the
   * license, converts the type with typeToPackageName and tries each package prefix. Then a fresh
   * Stub and the configuration are installed, initCfg runs, the result is cached by name and
   * numeric id, and event code 1 is posted. A failing initCfg still caches the application, but
   * disabled and counted in numError.
   */
  final
  synchronized Application instantiate(ApplicationCfg cfg)
	throws InvalidApplicationException
  {
    // guess the class name
    
    String type = cfg.getType( );
    // A missing or empty type can never name a class, so it is rejected before any license or
    // class lookup.
    if (type==null || type.length( )==0) {
      // ack
      InvalidApplicationException e = new InvalidApplicationException(
																	  new StringBuffer( ).
																	  append("invalid null type for application '").
																	  append(cfg.getName( )).
																	  append("'").
																	  toString( ));
      log.log("INVALID_APP_TYPE",
			new Object[] {cfg.getName( ), type, e});
      throw e;
    }
    // A class cached for this type skips both the license check and the prefix search; only a new
    // instance is made from it.
    Class clazz = (Class)classes.get(type);
    Application app = null;
    Throwable error = null;
    String ename = null;
    if (clazz == null) {
      if (!license.checkout(type, false)) {
		ApplicationLicenseViolationException e = new
		  ApplicationLicenseViolationException(new StringBuffer( ).
											   append("un-licensed type '").append(type).
											   append("' for application '").append(cfg.getName( )).
											   append("'").toString( ));
		// ack
		log.log("INVALID_APP_TYPE", new Object[] {cfg.getName( ), type, e});
		throw e;
      }
      String classname = typeToPackageName(type);
      if (classname == null || classname.length( )==0) {
		// un-defined type
		// ack
		log.log("INVALID_APP_TYPE", new Object[] {cfg.getName( ), type});
		throw new InvalidApplicationException(new StringBuffer( ).
											  append("invalid type '").append(type).
											  append("' for application '").append(cfg.getName( )).
											  append("'").toString( ));
      }
      if (log.isEnabled(DEBUG))
		log.
		  debug().
		  append("application type '").append(type).
		  append("' defined in class '").append(classname).
		  append("'").
		  flush( );
      // Search path for the class, separated by '|': the system property first, then the
      // configuration property, then two built-in packages. Empty parts leave doubled separators,
      // which StringTokenizer skips. Example: system value "a.b" and an empty configuration value
      // give "a.b||" plus the built-ins, which yields the tokens "a.b" and the two built-in
      // packages.
      String prefixes = System.
		getProperty("com.cisco.app.pkgs", "");
      if (prefixes.length( ) > 0)
		prefixes = prefixes + "|";
      prefixes = prefixes + config.getProperty("com.cisco.app.pkgs", "");
      if (prefixes.length( ) > 0)
		prefixes = prefixes + "|";
      prefixes = prefixes + "com.cisco.app.impl|com.cisco.wf.subsystems.ged125";
      if (log.isEnabled(DEBUG))
		log.
		  debug().
		  append("application packages '").append(prefixes).
		  append("'").
		  flush( );
      StringTokenizer parser = new StringTokenizer(prefixes, "|");
      // The leading dot is added once, so each token becomes token + "." + name; for example "a.b"
      // and "Ivr" give "a.b.Ivr".
      classname = "." + classname;
      while (parser.hasMoreTokens( )) {
		String prefix = parser.nextToken( ).trim( );
		String name = prefix + classname;
		if (log.isEnabled(DEBUG))
		  log.
			debug().
			append("instantiating application class '").append(name).
			append("'").
			flush( );
		// The first prefix whose class loads and instantiates wins. The type is cached only after
		// the cast to Application succeeds. A failure moves on to the next prefix, and only the
		// last error and class name are kept for the final exception.
		try {
		  clazz = Class.forName(name);
		  app = (Application)clazz.newInstance( );
		  classes.put(type, clazz);
		  break;
		}
		catch (ClassNotFoundException e) {
		  // ack
		  log.
			debug("UNABLE_CREATE_APP", DEBUG,
				  new Object[] {cfg.getName( ), type, name, e});
		  error = e;
		  ename = name;
		}
		catch (ExceptionInInitializerError e) {
		  // ack
		  log.debug("UNABLE_CREATE_APP", DEBUG,
					new Object[] {cfg.getName( ), type, name, e});
		  // ExceptionInInitializerError is itself a LinkageError, so this clause must stay ahead
		  // of the LinkageError clause. The initializer's own exception is kept instead of the
		  // wrapper.
		  error = e.getException( );
		  ename = name;
		}
		catch (LinkageError e) {
		  // ack
		  log.debug("UNABLE_CREATE_APP", DEBUG,
					new Object[] {cfg.getName( ), type, name, e});
		  error = e;
		  ename = name;
		}
		catch (Exception e) {
		  // ack
		  log.debug("UNABLE_CREATE_APP", DEBUG,
					new Object[] {cfg.getName( ), type, name, e});
		  // Covers InstantiationException, IllegalAccessException, and the ClassCastException
		  // raised when the loaded class is not an Application.
		  error = e;
		  ename = name;
		}
      }
    } else {
      // With a cached class only newInstance can fail. Each failure here is logged at normal
      // level, and no other prefix is tried.
      if (log.isEnabled(DEBUG))
		log.
		  debug().
		  append("instantiating application class '").append(type).
		  append("'").
		  flush( );
      try {
		app = (Application)clazz.newInstance( );
      }
      catch (ExceptionInInitializerError e) {
		error = e.getException( );
		ename = clazz.getName( );
		// ack
		log.log("UNABLE_CREATE_APP",
			  new Object[] {cfg.getName( ), type, ename, e});
      }
      catch (LinkageError e) {
		// ack
		error = e;
		ename = clazz.getName( );
		log.log("UNABLE_CREATE_APP",
			  new Object[] {cfg.getName( ), type, ename, e});
      }
      catch (Exception e) {
		// ack
		error = e;
		ename = clazz.getName( );
		log.log("UNABLE_CREATE_APP",
			  new Object[] {cfg.getName( ), type, ename, e});
      }
    }
    // Reached when every prefix failed, or when the cached class could not be instantiated. The
    // last recorded error becomes the cause.
    if (app==null) {
      // no class could be instantiated
      log.log("UNABLE_CREATE_APP",
			new Object[] {cfg.getName( ), type, ename, error});
      throw new InvalidApplicationException(new StringBuffer( ).
											append("unable to instantiate class '").
											append(ename).
											append("'").
											toString( ),
											error);
    }
    
    boolean disabled = false;
    
    // The stub and configuration are attached before initCfg, so disable() can find the stub if
    // initialization fails.
    Stub stub = new Stub( );
    bridge.setStub(app, stub);
    
    // initialize configuration
    
    bridge.setCfg(app, cfg);
    try {
      bridge.initCfg(app);
      if (log.isEnabled(DEBUG))
		log.debug("APP_LOADED", DEBUG, new Object[] {app});
      log.log("APP_LOADED", new Object[] {app.getName( )});
    } catch (OutOfMemoryError e) {
      // Fatal VM errors propagate unchanged. Any other Throwable from initCfg disables the
      // application instead of failing the whole load.
      throw e;
    } catch (StackOverflowError e) {
      throw e;
    } catch (ThreadDeath t) {
      throw t;
    } catch (Throwable t) {
      InvalidApplicationException ee = new
		InvalidApplicationException("failed to initialize configuration", t);
      // ack
      log.log("UNABLE_INIT_APP", new Object[] {app.getName( ), type, t});
      // A WFException is stored as is; anything else is stored as the wrapping
      // InvalidApplicationException.
      disable(app, t instanceof WFException ?
			  (WFException)t:
			  ee);
      disabled = true;
    }
    
    // cache the application      
    applications.put(cfg.getName( ), app);
    
    // add in the int cache
    int id = cfg.getId( );
    // An id of -1 means the configuration has no numeric id, so only the name cache holds the
    // application.
    if (id!=-1) {
      apps_int.put(new Integer(id), app);
    }
    
    // At most one counter changes per new application. A failed initialization counts as an error
    // even when the configuration is disabled; a valid disabled configuration counts as disabled;
    // a valid enabled one is not counted.
    if (disabled)
      numError++;
    else if (!cfg.isEnabled())
      numDisabled++;
    
    // the app is loaded
    
    resetState( );
    
    // generate event
    services.
      getEventQueue( ).
      postEvent(new ApplicationEvent(new AppImpl(this, app, stub),
									 1));
    
    // Returns the raw application; only the posted event carries the AppImpl wrapper.
    return app;
  }
  
  /**
   * Applies a new configuration to an existing application. It holds both the manager lock and the
   * stub monitor, so invoke() cannot create a task mid-change. A type change is refused: the
   * application is disabled and the exception thrown, with an event only if it is cached.
   * Otherwise the old counting is undone, the error cleared, the id cache moved, the configuration
   * installed and initCfg rerun. Success and failure both post an event that carries the old
   * configuration.
   */
  final
  synchronized void reload(Application application,
						   ApplicationCfg cfg) throws InvalidApplicationException
  {
    String name = application.getName( );
    // Whether the name is still cached decides the counter updates below. Both removal paths in
    // this class uncount an application when it leaves the name cache.
    boolean cached = applications.containsKey(name);
    Stub stub = (Stub)bridge.getStub(application);
    synchronized (stub) {
      
      // check compatible types
      
      ApplicationCfg ocfg = application.getCfg( );
      String otype = ocfg.getType( );
      String type = cfg.getType( );
      if (!type.equals(otype)) {
		// ack
		InvalidApplicationException e = new InvalidApplicationException(new StringBuffer( ).
																		append("incompatible types: '").append(type).
																		append("' and '").append(otype).
																		append("'").toString( ));
		log.log("INCOMPATIBLE_APP_TYPES",
			  new Object[] {cfg.getName( ), otype, type});
		// Only a cached, valid application moves into numError; an invalid one is already counted
		// there, and an uncached one is not counted at all.
		if (cached && isValid(application)) {
		  if (!application.isEnabled( ))
			numDisabled--;
		  numError++;
		}
		disable(application, e);
		resetState( );
		if (cached) {
		  // ack
		  if (log.isEnabled(DEBUG))
			log.
			  debug("APP_RELOADED", DEBUG, new Object[] {application});
		  log.log("APP_RELOADED", new Object[] {application.getName( )});
		  services.
			getEventQueue( ).
			postEvent(new ApplicationEvent(new AppImpl(this, application, stub), ocfg));
		}
		throw e;
      }
      
      // reconfigure !!
      
      int oid = ocfg.getId( );
      int id = cfg.getId( );
      // An uncached application is put back under its name and old id and announced with event
      // code 1, as on first load. The old id entry is moved below if the id changed.
      if (!cached) {
		applications.put(name, application);
		if (oid!=-1) {
		  apps_int.put(new Integer(oid), application);
		}
		services.
		  getEventQueue( ).
		  postEvent(new ApplicationEvent(new AppImpl(this, application, stub),
										 1));
      } else if (!isValid(application))
		numError--;
		else if (!application.isEnabled())
		  numDisabled--;
      // The previous counting was undone just above. The error is cleared before initCfg, so a
      // successful run leaves the application valid, while a failure below stores a fresh error.
      stub.error = null;
      // Moves the numeric-id entry only when the id changed. Example: old id 7 and new id 9 remove
      // 7 and add 9; new id -1 removes 7 and adds nothing.
      if (oid!=-1 && oid!=id) {
		apps_int.remove(new Integer(oid));
      }
      bridge.setCfg(application, cfg);
      if (id!=-1 && oid!=id) {
		apps_int.put(new Integer(id), application);
      }
      try {
		bridge.initCfg(application);
		// ack
		if (log.isEnabled(DEBUG))
		  log.
			debug("APP_RELOADED", DEBUG, new Object[] {application});
		log.log("APP_RELOADED", new Object[] {application.getName( )});
		// The event carries the old configuration ocfg, while the application itself now holds the
		// new one.
		services.
		  getEventQueue( ).
		  postEvent(new ApplicationEvent(new AppImpl(this, application, stub), ocfg));
		// A valid application is counted again only when its new configuration is disabled; an
		// enabled one stays uncounted.
		if (!cfg.isEnabled())
		  numDisabled++;
		resetState( );
      } catch (OutOfMemoryError e) {
		throw e;
      } catch (StackOverflowError e) {
		throw e;
      } catch (ThreadDeath t) {
		throw t;
      } catch (Throwable t) {
		InvalidApplicationException ee = new
		  InvalidApplicationException("failed to initialize configuration", t);
		// ack
		log.log("UNABLE_INIT_APP", new Object[] {cfg.getName( ), type, t});
		disable(application, t instanceof WFException ?
				(WFException)t:
				ee);
		// A failed initCfg counts the application as an error whatever its enabled flag, because
		// the old counting was already undone above.
		numError++;
		resetState( );
		// ack
		if (log.isEnabled(DEBUG))
		  log.
			debug("APP_RELOADED", DEBUG, new Object[] {application});
		log.log("APP_RELOADED", new Object[] {application.getName( )});
		services.
		  getEventQueue( ).
		  postEvent(new ApplicationEvent(new AppImpl(this, application, stub), ocfg));
		throw ee;
      }
    }
  }
  
  private synchronized
  ApplicationCfg loadCfg(String name)
	throws RepositoryException
  {
    // Callers treat a null result as an undefined application, and any thrown error as a
    // configuration load failure.
    return appCfg.getApp(name);
  }

  //
  // ApplicationManager interface
  //
  
  public
  ApplicationBridge getApplicationBridge( )
  {
    return bridge;
  }
  
  public
  Services getServices( )
  {
    return services;
  }

  public
  synchronized Iterator getApplications( )
  {
    // Lists only the applications currently in the name cache; nothing is loaded from the
    // repository here.
    return new SerializableIterator(applications.values( ).iterator( ));
  }

  /**
   * Returns the cached application, or on a miss loads its configuration and instantiates it. The
   * whole lookup holds the manager lock, so two callers cannot instantiate the same name twice. A
   * repository failure becomes InvalidApplicationException, and an undefined name becomes
   * ApplicationNotFoundException.
   */
  public
  synchronized Application getApplication(String name)
	throws ApplicationNotFoundException, InvalidApplicationException
  {
    // check if cached
    
    Application app = (Application)applications.get(name);
    if (app == null) {
      if (log.isEnabled(DEBUG))
		log.debug("APP_CACHE_MISS", new Object[] {name});
      // load
      ApplicationCfg cfg;
      // load configuration
      try {
		cfg = loadCfg(name);
      } catch (OutOfMemoryError e) {
		throw e;
      } catch (StackOverflowError e) {
		throw e;
      } catch (ThreadDeath t) {
		throw t;
      } catch (Throwable t) {
		InvalidApplicationException ee = new
		  InvalidApplicationException("failed to load configuration", t);
		// ack
		log.log("UNABLE_LOAD_APP", new Object[] {name, t});
		throw ee;
      }
      if (cfg == null) {
		// ack
		log.log("APP_NOT_DEFINED", new Object[] {name});
		throw new ApplicationNotFoundException( );
      }
      app = instantiate(cfg);
    } else if (log.isEnabled(DEBUG))
      log.debug("APP_CACHE_HIT", new Object[] {app.getName( )});
    
    return app;
  }
  
  public
  synchronized Application getApplication(int id)
  {
    // Looks only in the numeric-id cache and returns null for an unknown id; it never loads from
    // the repository.
    return (Application)apps_int.get(new Integer(id));
  }
  
  /**
   * Rereads the application's configuration from the repository. An AppImpl is unwrapped first, so
   * caches, stubs and counters see the real application. A repository failure disables the
   * application and rethrows. A missing definition disables it and removes it from both caches.
   * Otherwise reload(Application, ApplicationCfg) applies the new configuration.
   */
  public
  synchronized void reload(Application application)
	throws ApplicationNotFoundException, InvalidApplicationException
  {
    if (application instanceof AppImpl)
      application = ((AppImpl)application).application;
    ApplicationCfg cfg;
    // load configuration
    try {
      cfg = loadCfg(application.getName( ));
    } catch (OutOfMemoryError e) {
      throw e;
    } catch (StackOverflowError e) {
      throw e;
    } catch (ThreadDeath t) {
      throw t;
    } catch (Throwable t) {
      InvalidApplicationException ee = new InvalidApplicationException("failed to load configuration", t);
      // ack
      log.log("UNABLE_LOAD_APP", new Object[] {application.getName( ), t});
      // reset stuff
      if (applications.containsKey(application.getName( )) && isValid(application)) {
		if (!application.isEnabled( ))
		  numDisabled--;
		numError++;
      }
      disable(application, t instanceof WFException ?
			  (WFException)t:
			  ee);
      resetState( );
      // generate event
      if (log.isEnabled(DEBUG))
		log.debug("APP_RELOADED", DEBUG, new Object[] {application});
      log.log("APP_RELOADED", new Object[] {application.getName( )});
      services.
		getEventQueue( ).
		postEvent(new ApplicationEvent(new AppImpl(this, application,
												   (Stub)bridge.getStub(application)),
									   application.getCfg( )));
      throw ee;
    }
    if (cfg == null) {
      // un-defined application
      // generate event
      ApplicationNotFoundException e = new ApplicationNotFoundException( );
      // Captured before disable(), which sets the stub error and would make isValid() return
      // false.
      boolean valid = isValid(application);
      disable(application, e);
      int id = application.getCfg( ).getId( );
      if (id != -1) {
		apps_int.remove(new Integer(id));
      }
      // Counters and the unload event follow only if the name was still cached, since only cached
      // applications are counted.
      if (applications.remove(application.getName( )) != null) {
		// ack
		if (log.isEnabled(DEBUG))
		  log.
			debug("APP_UNLOADED", DEBUG, new Object[] {application});
		log.log("APP_UNLOADED", new Object[] {application.getName( )});
		if (!valid)
		  numError--;
		else if (!application.isEnabled( ))
		  numDisabled--;
		resetState( );
		services.
		  getEventQueue( ).
		  postEvent(new ApplicationEvent(application, 3));
      }
      throw e;
    }
    reload(application, cfg);
  }
  
  public
  boolean isValid(Application application)
  {
    // Valid means no error is recorded on the stub; a disabled configuration alone does not make
    // an application invalid.
    Stub stub = (Stub)bridge.getStub(application);
    return stub.error==null;
  }
  
  public
  void validate(Application application) throws ApplicationException
  {
    // Throws the stored exception object itself, so the caller sees the original exception type
    // and trace.
    Stub stub = (Stub)bridge.getStub(application);
    ApplicationException error = stub.error;
    if (error != null)
      throw error;
  }


    public void subinvoke(Application application, WFTask task)
        throws WFException, InterruptedException {
        // currentTask() finds the task by the calling thread, so this must run on the thread of
        // the application task.
        TaskImpl apptask = (TaskImpl)currentTask();
        if(apptask == null)
            throw new IllegalStateException("not invoked from within a running application task");
        // The current task must run this very application, compared by identity after unwrapping
        // AppImpl; the subtask inherits whether the current task is a default task.
        Application tapp = apptask.getApplication();
        if(tapp instanceof AppImpl)
            tapp = ((AppImpl)tapp).application;
        if(tapp != application)
            throw new IllegalStateException("not invoked from within an application task running the specified application");
        apptask.subinvoke(task, apptask.isDefault);
    }

    public void invokeDefault(Application application)
        throws WFException, InterruptedException {
        TaskImpl apptask = (TaskImpl)currentTask();
        if(apptask == null)
            throw new IllegalStateException("not invoked from within a running application task");
        Application tapp = apptask.getApplication();
        if(tapp instanceof AppImpl)
            tapp = ((AppImpl)tapp).application;
        if(tapp != application)
            throw new IllegalStateException("not invoked from within an application task running the specified application");

        // Runs the current task's default task at most once. defaultDone is first read without a
        // lock as a fast exit, then tested and set under defaultLock. cleanup() uses the same
        // handshake, so whichever of the two gets there first runs the default part.
        if((apptask.defaultTask != null) && !apptask.defaultDone) {
            boolean done = false;
            synchronized(apptask.defaultLock) {
                done = apptask.defaultDone;
                apptask.defaultDone = true;
            }
            if(!done) {
        	try {

		    if(log.isEnabled(LogLevels.XDEBUG))
			log.debug(LogLevels.XDEBUG, "Invoking default task. Task id=" + apptask.tid);

        	    // The default task is initialized with the original workflow task otask, not its
        	    // wrapper, and then run as a default subtask on this thread.
        	    bridge.initDefaultTask(apptask.application,
        	                           apptask.defaultTask,
        	                           apptask.otask);
        	    apptask.subinvoke(apptask.defaultTask,true);
        	} finally {

		    if(log.isEnabled(LogLevels.XDEBUG))
			log.debug(LogLevels.XDEBUG, "Default task invocation done. Task id=" + apptask.tid);

        	}
            }
        }
    }

    /**
     * Starts a new session of the application. Under the stub monitor it waits until the
     * application is valid, enabled and below maxSessions. It then creates the task and the
     * optional default task through the bridge, wraps them in a TaskImpl and counts the session.
     * The engine call itself happens outside the monitor. A negative timeout is rejected, and 0
     * means refuse at once.
     */
    public ApplicationTask invoke(Application application,
                                  ApplicationTrigger trigger,
                                  long timeout,
                                  boolean synch)
        throws InterruptedException, WFException {

        if(application instanceof AppImpl)
            application = ((AppImpl)application).application;

        if(timeout < 0)
            throw new IllegalArgumentException("invalid negative timeout");

        long end = System.currentTimeMillis() + timeout;

        Stub stub = (Stub)bridge.getStub(application);

        long otimeout = timeout;

        ApplicationTask atask = null;

        WFTask task = null;

        synchronized(stub) {

            ApplicationCfg cfg = application.getCfg();

            // timeout <= 0 forces at least one pass through the checks even when the application
            // is runnable. Example: timeout 2000 with 2 of 2 sessions busy waits on the stub. A
            // cleanup that frees a slot wakes it and the loop exits. If the 2000 ms pass instead,
            // timeout becomes <= 0, and the next pass either throws the error, the disabled state
            // or ApplicationMaxSessionsException, or breaks if a slot has just freed.
            while((timeout <= 0) ||
                  (stub.error != null) ||
                  !application.isEnabled() ||
                  (stub.active >= cfg.getMaxSessions())) {


                // While time remains this branch only waits; the reason for a refusal is reported
                // by the else branch once the deadline has passed.
                if(timeout > 0) {
                    timeout = end - System.currentTimeMillis();
                    if(timeout > 0) {
                        try {
                            stub.wait(timeout);
                        } catch(InterruptedException e) {
                            if(log.isEnabled(LogLevels.DEBUG))
                                log.debug("UNABLE_INVOKE_APP",DEBUG,new Object[]{application,e});
                            log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),e});
                            throw e;
                        }
                    }
                } else {
                    // Checks run in order: stored error, disabled configuration, then session
                    // room. The first that fails decides the exception.
                    if(stub.error != null) {

                        if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("UNABLE_INVOKE_APP",LogLevels.DEBUG,new Object[]{application,stub.error});

                        log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),stub.error});

                        throw stub.error;
                    }

                    if(!application.isEnabled()) {

                        ApplicationDisabledException e = new ApplicationDisabledException("application '" +
                                                                 application.getName() + "' is disabled");

                        if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("UNABLE_INVOKE_APP",LogLevels.DEBUG,new Object[]{application,e});

                        log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),e});

                        throw e;
                    }

                    // A free slot leaves the loop; with a timeout of 0 this is the only way out
                    // without an exception.
                    if(stub.active < cfg.getMaxSessions())
                        break;

                    ApplicationMaxSessionsException e = new ApplicationMaxSessionsException("max of " +
                                                                  cfg.getMaxSessions() +
                                                                  " reached for application '" +
                                                                  application.getName() + "'");

                    if(log.isEnabled(LogLevels.DEBUG))
                        log.debug("UNABLE_INVOKE_APP",LogLevels.DEBUG,new Object[]{application,e});

                    log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),e});

                    throw e;
                }
            }


            try {
                // A null task is turned into an ApplicationException and handled like any creation
                // failure. Other non-WF throwables are wrapped in ApplicationTargetException;
                // fatal VM errors pass through.
                task = bridge.createTask(application, trigger);
                if(task == null)
                    throw new ApplicationException("invalid null task");
            } catch(WFException e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});

                throw e;
            } catch(ThreadDeath e) {
                throw e;
            } catch(OutOfMemoryError e) {
                throw e;
            } catch(StackOverflowError e) {
                throw e;
            } catch(Throwable e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});

                throw new ApplicationTargetException(e);
            }

            WFTask defaultTask = null;

            try {
                // The default task is optional. Any failure to create it is only logged and leaves
                // it null, so the session still starts without one.
                defaultTask = bridge.createDefaultTask(application, trigger);
            } catch(WFException e) {
                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_DFLT_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});
            } catch(ThreadDeath e) {
                throw e;
            } catch(OutOfMemoryError e) {
                throw e;
            } catch(StackOverflowError e) {
                throw e;
            } catch(Throwable e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_DFLT_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});
            }

            // adjust timeout

            if(timeout > 0)
                timeout = end - System.currentTimeMillis();

            // The TaskImpl wraps both tasks; getTask() then returns the wrapper that the engine
            // actually runs.
            atask = new TaskImpl(this, task, defaultTask, trigger, stub,
                                 new AppImpl(this, application, stub));

            task = atask.getTask();

            // Counted before the engine call. From here the slot is released either by the task's
            // cleanup or by the failure paths below.
            stub.active++;

            if(log.isEnabled(LogLevels.DEBUG))
                log.debug("APP_SESSION_ACTIVE",
                          new Object[]{application,
                                       trigger,
                                       new Long(atask.getId()),
                                       new Integer(stub.active),
                                       new Integer(application.getCfg().getMaxSessions()) });
        }

        try {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper task: Application=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

            // Synchronous calls go straight to the invoker. Asynchronous ones pass the remaining
            // timeout, and a false return means the task was not started in time.
            if(synch)
                invoker.invoke(task,synch);
            else {
                try {
                    if(!invoker.invoke(task, timeout)) {

                        // The session never started, so its slot is handed back and waiters are
                        // woken before the timeout exception is thrown.
                        synchronized(stub) {
                            stub.active--;

                            if(log.isEnabled(LogLevels.DEBUG))
                                log.debug("APP_SESSION_IDLE",
                                          new Object[]{application,
                                                       trigger,
                                                       new Long(atask.getId()),
                                                       new Integer(stub.active),
                                                       new Integer(application.getCfg().getMaxSessions()) });


                            stub.notifyAll();
                        }

                        ApplicationTimeoutException e = new ApplicationTimeoutException("invocation timeout");
                        Long ot = new Long(otimeout);

                        if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("INVOKE_APP_TIMEOUT",LogLevels.DEBUG,new Object[]{application,ot,e});

                        log.log("INVOKE_APP_TIMEOUT",new Object[]{application.getName(),ot,e});

                        throw e;
                    }
                } catch(ApplicationTimeoutException e) {
                    throw e;
                } catch(ThreadDeath e) {
                    throw e;
                } catch(OutOfMemoryError e) {
                    throw e;
                } catch(StackOverflowError e) {
                    throw e;
                } catch(Throwable e) {

                    // Any other failure to start the task also returns the slot, and is then
                    // wrapped in ApplicationTargetException.
                    synchronized(stub) {
                        stub.active--;

                        if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("APP_SESSION_IDLE",
                                      new Object[]{application,
                                                   trigger,
                                                   new Long(atask.getId()),
                                                   new Integer(stub.active),
                                                   new Integer(application.getCfg().getMaxSessions()) });


                        stub.notifyAll();
                    }

                    if(log.isEnabled(LogLevels.DEBUG))
                        log.debug("UNABLE_INVOKE_APP",LogLevels.DEBUG,new Object[]{application,e});

                    log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),e});

                    throw new ApplicationTargetException(e);
                }
            }

            // report an interrupt that arrived during the invocation
            if(Thread.interrupted())
                throw new InterruptedException();
        } catch(InterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper task. Application Name=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw e;
        } catch(ApplicationInterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper task. Application Name=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw (InterruptedException)e.detail;
        } catch(WFException e) {
            throw e;
        } catch(ThreadDeath e) {
            throw e;
        } catch(OutOfMemoryError e) {
            throw e;
        } catch(StackOverflowError e) {
            throw e;
        } catch(Throwable e) {
            throw new ApplicationTargetException(e);
        } finally {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper task. Application Name=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

        }

        return atask;
    }

    /**
     * Runs only the application's default task, without the session limit: a default TaskImpl
     * never increments stub.active, and its cleanup does not decrement it. Creation happens under
     * the stub monitor. When no default task results, including after a creation error, the system
     * default task runs instead.
     */
    public ApplicationTask invokeDefault(Application application,
                                         ApplicationTrigger trigger,
                                         boolean synch)
        throws InterruptedException, WFException {

        if(application instanceof AppImpl)
            application = ((AppImpl)application).application;

        Stub stub = (Stub)bridge.getStub(application);

        ApplicationTask atask = null;

        WFTask task = null;

        WFException error = null;

        synchronized(stub) {

            try {
                task = bridge.createDefaultTask(application, trigger);
                if(task != null) {
                    atask = new TaskImpl(this, task, trigger, stub, new AppImpl(this, application, stub));
                    task = atask.getDefaultTask();
                }
            } catch(WFException e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_DFLT_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});

                error = e;
            } catch(ThreadDeath e) {
                throw e;
            } catch(OutOfMemoryError e) {
                throw e;
            } catch(StackOverflowError e) {
                throw e;
            } catch(Throwable e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_DFLT_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});

                error = new ApplicationTargetException(e);
            }
        }

	if(task == null)
            return invokeSystemDefault(application, trigger, synch);

        try {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper default task: Application=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

            if(synch)
                invoker.invoke(task,synch);
            else {
        	// Asynchronous start without waiting. If the invoker refuses or throws, the failure is
        	// logged and an executor thread runs the task with a blocking invoke whose WFException
        	// is ignored, so the default task still runs.
        	boolean invoked = false;
        	try {
        	    invoked = invoker.invoke(task, 0);
        	    if(!invoked)
        	        throw new WFException("no sessions available");
        	} catch(ThreadDeath e) {
                    throw e;
                } catch(OutOfMemoryError e) {
                    throw e;
                } catch(StackOverflowError e) {
                    throw e;
                } catch(Throwable e) {
                    Long tid = new Long(atask.getId());

                    if(log.isEnabled(LogLevels.DEBUG))
                	log.debug("UNABLE_INVOKE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,tid,e});

                    log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),tid,e});
        	}

        	if(!invoked) {

        	    final WFTask t = task;

        	    executor.execute("DFLT_TASK", new Runnable() {
                	public void run() {
        	    	    try {
        	    		invoker.invoke(t, true);
        	    	    } catch(WFException e) { /* ignore*/ }
        		}
        	    });
        	}
            }

            // report an interrupt that arrived during the invocation
            if(Thread.interrupted())
                throw new InterruptedException();
        } catch(InterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper default task. Application Name=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw e;
        } catch(ApplicationInterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper default task. Application Name=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw (InterruptedException)e.detail;
        } catch(WFException e) {
            throw e;
        } catch(ThreadDeath e) {
            throw e;
        } catch(OutOfMemoryError e) {
            throw e;
        } catch(StackOverflowError e) {
            throw e;
        } catch(Throwable e) {
            throw new ApplicationTargetException(e);
        } finally {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper default task. Application Name=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

        }

        return atask;
    }

    public ApplicationTask invokeSystemDefault(ApplicationTrigger trigger,
                                               boolean synch)
        throws InterruptedException, WFException {
        return invokeSystemDefault(null, trigger, synch);
    }

    /**
     * Runs a NullAppTask, whose execute() does nothing, wrapped as a default TaskImpl. With no
     * application, the TaskImpl gets a null stub and a null application.
     */
    private ApplicationTask invokeSystemDefault(Application application,
                                                ApplicationTrigger trigger,
                                                boolean synch)
        throws InterruptedException, WFException {

        if(application instanceof AppImpl)
            application = ((AppImpl)application).application;

        WFTask task = new NullAppTask(this);

        ApplicationTask atask;
        if(application != null) {

            Stub stub = (Stub)bridge.getStub(application);
            atask = new TaskImpl(this, task, trigger, stub, new AppImpl(this, application, stub));
        } else {
            atask = new TaskImpl(this, task, trigger, null, null);
        }

        task = atask.getDefaultTask();

        try {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper system default task: Application=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

            if(synch)
                invoker.invoke(task,synch);
            else {
        	boolean invoked = false;
        	try {
        	    invoked = invoker.invoke(task, 0);
        	    if(!invoked)
        	        throw new WFException("no sessions available");
        	} catch(ThreadDeath e) {
                    throw e;
                } catch(OutOfMemoryError e) {
                    throw e;
                } catch(StackOverflowError e) {
                    throw e;
                } catch(Throwable e) {
                    Long tid = new Long(atask.getId());

                    if(log.isEnabled(LogLevels.DEBUG))
                	log.debug("UNABLE_INVOKE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,tid,e});

                    log.log("UNABLE_INVOKE_APP",new Object[]{application,tid,e});
        	}

        	// Same fallback as in invokeDefault: an executor thread runs the task with a blocking
        	// invoke when the immediate start fails.
        	if(!invoked) {

        	    final WFTask t = task;

        	    executor.execute("SYS_DFLT_TASK", new Runnable() {
                	public void run() {
        	    	    try {
        	    		invoker.invoke(t, true);
        	    	    } catch(WFException e) { /* ignore */}
        		}
        	    });
        	}
            }

            // report an interrupt that arrived during the invocation
            if(Thread.interrupted())
                throw new InterruptedException();
        } catch(InterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper system default task. Application=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw e;
        } catch(ApplicationInterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper system default task. Application=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw (InterruptedException)e.detail;
        } catch(WFException e) {
            throw e;
        } catch(ThreadDeath e) {
            throw e;
        } catch(OutOfMemoryError e) {
            throw e;
        } catch(StackOverflowError e) {
            throw e;
        } catch(Throwable e) {
            throw new ApplicationTargetException(e);
        } finally {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper system default task. Application=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

        }

        return atask;
    }

    /**
     * Returns the default contact timeout.
     *
     * @return the default contact timeout in milliseconds
     */
    public long getDefaultContactTimeout() {
	return contactTimeout;
    }


    public ApplicationTask currentTask() {
        // threads is a plain HashMap guarded by the tasks monitor, which init(), cleanup() and
        // DebugRemoteTask also hold when they change it.
        synchronized(tasks) {
            return (ApplicationTask)threads.get(Thread.currentThread());
        }
    }

  public void sleep(long timeout)
    throws InterruptedException, ApplicationException,
    ApplicationInterruption
  {
    // The deadline is fixed before the task lookup, so the lookup time counts against the timeout;
    // a non-positive remaining time never sleeps.
    final long end = System.currentTimeMillis()+timeout;

    // use the task interruption actions so that the sleep can be
    // terminated early
    final TaskImpl task;
    synchronized (this.tasks) {
      task = (TaskImpl)this.threads.get(Thread.currentThread());
    }
    // A thread that is not running an application task just sleeps, with nothing able to cut it
    // short except a thread interrupt.
    if (task == null)
    {
      timeout = end - System.currentTimeMillis();
      if (timeout > 0)
        Thread.sleep(timeout);
    }
    else
    {
      timeout = end - System.currentTimeMillis();
      this.sleep(task, timeout);
    }
  }

  void sleep(final TaskImpl task, long timeout)
    throws InterruptedException, ApplicationException,
    ApplicationInterruption
  {
    // Default and aborting tasks cannot be interrupted, so they sleep plainly.
    if (task.isDefault || task.aborting)
    {
      if (timeout > 0)
        Thread.sleep(timeout);
      return;
    }

    final long end = System.currentTimeMillis()+timeout;
    try
    {
      // Sleeps inside an interruptible action. The task's interrupters call interrupt(), which
      // stores the interruption and notifies; run() then throws it from its wait.
      task.doInterruptible(new InterruptibleAction() {
        // this stores the interruption if the action is interrupted
        // and it then allows our action to terminate and handle
        // the interruption
        ApplicationInterruption i = null;

        public void interrupt(ApplicationInterruption i)
        {
          // Runs on the interrupter's thread. It can take this monitor because run() releases it
          // while waiting.
          synchronized (this) {
            this.i = i;
            if (log.isEnabled(LogLevels.XDEBUG)) {
              log.debug(LogLevels.XDEBUG,"sleep interrupted");
            }
            notify();
          }
        }

        public Object run()
          throws ApplicationException
        {
          synchronized (this)
          {
            // Remaining time from the shared deadline. A deadline that has already passed returns
            // at once without waiting.
            final long timeout = end - System.currentTimeMillis();
            if (timeout <= 0)
              return null;

            /* wait for someone else to interrupt us */
            try {
              this.wait(timeout);
              if (this.i != null) {
                if (log.isEnabled(LogLevels.XDEBUG)) {
                  log.debug(LogLevels.XDEBUG,"sleep was interrupted");
                }
                // The stored interruption is thrown on the sleeping task's thread, where
                // doInterruptible() handles it.
                throw this.i;
              }
            }
            catch (InterruptedException e) {
              // A thread interrupt becomes AppInterruptedException so it can leave run(). The
              // outer catch logs it and rethrows it through throwException().
              throw new AppInterruptedException(e);
            }
          }
          return null;
        }

        public String toString() {
	  return ("SleepAction[timeout=" + timeout + "]");
        }
      });

    }
    catch (AppInterruptedException e)
    {
      if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("TASK_INTERRUPTED", new Object[] {task.application.getName(),
                                                  new Long(task.getId()),
                                                  e.detail});
      }
      e.throwException();
    }
    catch (ApplicationException e) {
      throw e;
    }
  }

  public Iterator getTasks()
  {
    // return a copy so caller can frob it
    synchronized (this.tasks) {
      return new SerializableIterator(this.tasks.values().iterator());
    }
  }


  public ApplicationTask getTask(long id) {
    // tasks is a synchronized map, so a single lookup needs no extra lock; an unknown id gives
    // null.
    return (ApplicationTask)this.tasks.get(new Long(id));
  }

  public void addApplicationListener(EventListener l, Class clazz)
  {
    services.getEventQueue().addEventListener(l,clazz);
  }
  public void addApplicationListener(EventListener l, Class clazz,
                                     Application application)
  {
    // Registration is keyed by the unwrapped application. AppImpl delegates equals() and
    // hashCode() to it.
    if (application instanceof AppImpl)
      application =((AppImpl)application).application;
    services.getEventQueue().addEventListener(l,clazz,application);
  }

  public boolean removeApplicationListener(EventListener l, Class clazz) {
    return services.getEventQueue().removeEventListener(l,clazz);
  }
  public boolean removeApplicationListener(EventListener l, Class clazz,
                                           Application application)
  {
    if (application instanceof AppImpl)
      application =((AppImpl)application).application;
    return services.getEventQueue().removeEventListener(l,clazz,application);
  }

  public void addApplicationTaskListener(EventListener l, Class clazz) {
    services.getEventQueue().addEventListener(l,clazz);
  }
  public void addApplicationTaskListener(EventListener l, Class clazz,
                                         ApplicationTask task)
  {
    services.getEventQueue().addEventListener(l,clazz,task);
  }

  public boolean removeApplicationTaskListener(EventListener l, Class clazz) {
    return services.getEventQueue().removeEventListener(l,clazz);
  }
  public boolean removeApplicationTaskListener(EventListener l, Class clazz,
                                         ApplicationTask task)
  {
    return services.getEventQueue().removeEventListener(l,clazz,task);
  }

  /**
   * This method return the current state of the application manager
   * regardless of the state of the associated subsystem.
   **/

  public final int getState() {
    // Returns the value last computed by resetState(), without taking stateLock.
    return this.state;
  }

  /**
   * This method associates this application manager with the specified
   * contact bridge.
   **/

  public synchronized void setBridge(ContactBridge bridge)
  {
    // Only the first bridge is kept and later calls are ignored; setting it can lift the state out
    // of PARTIAL_SERVICE.
    if (this.contactBridge == null) {
      this.contactBridge = bridge;
      this.resetState();
    }
  }

  public void initConfig()
  {
    // The detector picks up the new timeout and period on its next pass.
    this.contactTimeout = this.config.getLongProperty("com.cisco.contact.timeout");
    if (this.log.isEnabled(DEBUG)) {
      this.log.debug().append ("New contact handled timeout of ")
        .append(this.contactTimeout).append(" msecs").flush();
    }
    this.deadlockTimeout = this.config.getLongProperty("com.cisco.app.deadlock.timeout");
    this.deadlockPeriod = this.config.getLongProperty("com.cisco.app.deadlock.period");
    // Wakes the detector if it is parked because deadlockPeriod was negative; it re-reads the
    // period before sleeping.
    synchronized (this.deadlockLock) {
      this.deadlockLock.notifyAll();
    }
    this.deadlockCount = this.config.getIntProperty("com.cisco.app.deadlock.count");
  }

  final void resetState()
  {

    /* we are locking the state of the application manager so that if
       two threads attempt to set the new state at the same time,
       they won't sent the updated events in the wrong order */
    synchronized (this.stateLock)
    {
      final int old = this.state;

      // No applications means IN_SERVICE with both counters reset. All applications disabled or in
      // error means OUT_OF_SERVICE. Otherwise any error means PARTIAL_SERVICE. Example: 10
      // applications with 2 errors and 1 disabled give PARTIAL_SERVICE; 4 disabled and 6 errors
      // give OUT_OF_SERVICE.
      if (this.applications.isEmpty()) {
        this.numDisabled = 0;
        this.numError = 0;
        this.state = WFSubsystem.STATE.IN_SERVICE;
      }
      else if ((this.numDisabled >= this.applications.size()) ||
               (this.numDisabled + this.numError >= this.applications.size()))
        this.state = WFSubsystem.STATE.OUT_OF_SERVICE;
      else {
        this.state = (this.numError > 0) ? WFSubsystem.STATE.PARTIAL_SERVICE :
          WFSubsystem.STATE.IN_SERVICE;
      }
      // IN_SERVICE is further lowered to PARTIAL_SERVICE while no contact bridge is set, or while
      // any task is flagged as deadlocked.
      if ((this.state == WFSubsystem.STATE.IN_SERVICE) && (this.contactBridge == null)) {
        this.state = WFSubsystem.STATE.PARTIAL_SERVICE;
      }
      if ((this.state == WFSubsystem.STATE.IN_SERVICE) && (this.deadlockNum > 0)) {
        this.state = WFSubsystem.STATE.PARTIAL_SERVICE;
      }
      if (old != this.state)
      {
        if (this.log != null)
          if (this.log.isEnabled(DEBUG)) {
            this.log.debug()
              .append("Application Manager: ")
              .append(WFSubsystem.STATE.toString(old))
              .append(" -> ")
              .append(WFSubsystem.STATE.toString(this.state))
              .flush();
          }
        // The subsystem is told only on an actual change, still under stateLock, so successive
        // changes reach it in order.
        this.subsystem.resetState();
      }

    }
  }

  /**
   * Clear the potential interruptions for a task.
   **/

  public void clear(ApplicationTask task, ApplicationInterruption interruption)
  {
      // Only TaskImpl instances hold interruptions; any other task type is ignored.
      if (task instanceof TaskImpl)
        ((TaskImpl) task).clear(interruption);
  }

  /**
   * This internal class implements a {@link com.cisco.app.ApplicationTask}.
   **/
  class TaskImpl extends ApplicationTask
  {
    /** application thread as it executes workflow */
    Thread thread = null;

    /** host application */
    final Application application;

    /** application stub */
    final Stub stub;

    /** application trigger */
    final ApplicationTrigger trigger;

    /** original workflow task */
    private final WFTask otask;

    /** wrapper around the workflow task */
    final WFAppTask task;

    /** default part of task */
    private final WFTask defaultTask;

    /** lock for the default part of task */
    private final Object defaultLock = new Object();

    /** is the default part of task done */
    private boolean defaultDone = false;

    /** application tasks */
    private final LinkedList wftasks = new LinkedList();

    /** join conditional lock */
    private final Object joinLock = new Object();

    /** is it the default task? */
    private final boolean isDefault;

    /** task state */
    private ApplicationTask.State state = null;

    /** is task aborting */
    private boolean aborting = false;

    /** interruption actions */
    private final LinkedList actions = new LinkedList();

    /** interruption observers */
    // this contains instances of InterruptibleObserver
    private final LinkedList observers = new LinkedList();

    /** synchronization lock for interruptible aspects of the task */
    private final Sync lock = new Mutex();

    /** pending app interruptions */
    private final LinkedList pendingExceptions = new LinkedList();

    /** pending app interruption */
    private ApplicationInterruption pending = null;

    /** has pending app interruption been delivered */
    private boolean pendingSent = false;

    /**
     * This is a positive, recursive counter. Values at or below zero are
     * equivalent to false. Changed and read under lock, as concurrent
     * injectors update it.
     **/
    private int readyToInterrupt = 0;

    /** is task disabled */
    private int disabled = 0;

    /** managed contacts */
    private final Map contacts =
        Collections.synchronizedMap(new WeakHashMap(12));

    /** current application task ID */
    final Long tid;

    /** deadlock detected */
    private boolean deadlocked = false;

    /** deadlocked location */
    private String deadlockInfo = null;

    /** mutex to deadlockInfo */
    private final Object deadlockTLock = new Object();

    /** application manager */
    final ApplicationManagerImpl manager;

    /**
     * This constructor is not to be used.
     **/

    private TaskImpl(final ApplicationManagerImpl manager)
    {
      // Always throws; manager is assigned only because the final field must be set before the
      // throw.
      super();
      this.manager = manager;
      throw new IllegalStateException("invalid constructor");
    }
    /**
     * This constructor creates a default task.
     **/

    public TaskImpl(final ApplicationManagerImpl manager,
                    final WFTask task,
                    final ApplicationTrigger trigger,
                    final Stub stub,
                    final Application application)
    {
      // Builds a default task. isDefault and defaultDone start true, so there is no further
      // default part to run. cleanup() skips the session count for it, and the interruption
      // methods treat it as non-interruptible. manager is assigned before createWrapperTask(),
      // which reads it.
      super();
      this.manager = manager;
      this.application = application;
      this.stub = stub;
      this.trigger = trigger;
      this.isDefault = true;
      this.defaultDone = true;
      this.otask = task;
      this.task = this.createWrapperTask(task, true);
      this.defaultTask = null;
      // The id is the wrapper's engine id. init() and cleanup() compare incoming ids with it to
      // tell the main wrapper from subtasks.
      this.tid = new Long(((WFTask) this.task).getID());

      if (manager.log.isEnabled(DEBUG)) {
        manager.log.debug("DFLT_TASK_CREATED",
                    new Object[] {application,
                                  trigger,
                                  this.tid,
                                  task.getClass().getName(),
                                  this.task.getClass().getName()});
      } /* end of if () */
    }

    /**
     * This constructor creates a task with the specified default task.
     **/

    public TaskImpl(final ApplicationManagerImpl manager,
                    final WFTask task,
                    final WFTask defaultTask,
                    final ApplicationTrigger trigger,
                    final Stub stub,
                    final Application application)
    {
      // Builds a session task. defaultTask, which may be null, can still run once through
      // invokeDefault() or cleanup(). This task takes part in session counting and in interruption
      // delivery.
      super();
      this.manager = manager;
      this.application = application;
      this.stub = stub;
      this.trigger = trigger;
      this.isDefault = false;
      this.defaultDone = false;
      this.otask = task;
      this.task = this.createWrapperTask(task, false);
      this.defaultTask = defaultTask;
      this.tid = new Long(((WFTask) this.task).getID());

      if (manager.log.isEnabled(DEBUG)) {
        manager.log.debug("TASK_CREATED",
                    new Object[] {application,
                                  trigger,
                                  this.tid,
                                  task.getClass().getName(),
                                  this.task.getClass().getName()});
      } /* end of if () */
    }

    /**
     * Called by the detector with time = now - deadlockTimeout. The task is flagged only when it
     * is not already flagged, started at or before time, and its innermost wrapper is a debug
     * wrapper whose current step started at a positive time at or before time. Example: timeout
     * 300000 and now 1000000 give time 700000; a step started at 650000 flags the task, one
     * started at 720000 does not.
     */
    final void checkForDeadlock(final long time)
    {
      synchronized (deadlockTLock)
      {
        if (deadlocked)
          return;
        if (getTime() > time)
          return;
        if (wftasks.isEmpty())
          return;

        final WFAppTask task;
        try {
          task = (WFAppTask) wftasks.getFirst();
        }
        catch (NoSuchElementException e) {
          return;
        }

        // Only debug wrappers expose a step and a step time, so tasks running other wrappers are
        // never flagged.
        if (!(task instanceof WFWorkflowAppDebugTaskWrapper))
          return;

        final WFStep bean =  ((WFWorkflowAppDebugTaskWrapper) task).getStep();
        final long stime =  ((WFWorkflowAppDebugTaskWrapper) task).getStepTime();
        if ((stime <=0) || (stime > time))
            return;

        if (bean != null)
          deadlockInfo = "step=" + bean.getClass().getName();
        deadlocked = true;


        final Throwable throwable = new DeadlockError("potential deadlock detected");
        final Thread thread = this.thread;
        manager.log.log("DEADLOCK_DETECTED",
                    new Object[] {this.application == null?null : this.application.getName(),
                                  this.tid,
                                  thread == null?"?":thread.getName(),
                                  deadlockInfo});
        // The first flagged task lowers the service state; later ones only add to the count, which
        // clearDeadlock() lowers again.
        if ((++manager.deadlockNum) == 1)
        {
          manager.resetState();
        } /* end of if () */
      } /* end of synchronized() */
    } /* end of checkForDeadlock() */

    /**
     * Notify all the registered interruption observers so that they
     * retry attempting to interrupt the task again.
     *
     * @param delay give the interruption observers this amount of
     * time to try interrupting the application task before continuing
     * execution.
     **/

    private boolean notifyInterruptionObservers(final long delay)
    {
      // Holds the Java monitor of lock, which is separate from owning the Mutex through acquire()
      // or attempt(). The interruption code uses the monitor for short checks and waits, and the
      // Mutex to allow a single active interrupter at a time.
      synchronized(this.lock)
      {
        final int size = this.observers.size();
        if (size == 0)
        {
          if (manager.log.isEnabled(XDEBUG)) {
            manager.log.debug(XDEBUG,
                              "No interruption observers registered; no need to notify");
          }
          return false;
        }

        if (manager.log.isEnabled(XDEBUG)) {
          manager.log.debug(XDEBUG)
            .append("Notifying ")
            .append(size)
            .append(" registered interruption observers to retry interrupting the task")
            .flush();
        }

        boolean notified = false;
        // Each observer is removed before it is called, so one notification uses up its
        // registration. An observer that still cannot interrupt registers again through
        // interrupt(..., observer).
        while (!this.observers.isEmpty())
        {
          final InterruptibleObserver o = (InterruptibleObserver)
            this.observers.removeFirst();
          try
          {
            if (manager.log.isEnabled(DEBUG)) {
              manager.log.debug("NOTIFYING_OBSERVER", DEBUG,
                                new Object[] {this.application,
                                              this.tid,
                                              o});
            } /* end of if () */
            if (manager.log.isEnabled(XDEBUG)) {
              manager.log.debug(XDEBUG,"notifying interruption observer: " + o);
            } /* end of if () */
            o.retryInterrupt(this);
            notified = true;
          }
          catch (ThreadDeath e) {
            throw e;
          }
          catch (OutOfMemoryError e) {
            throw e;
          }
          catch (StackOverflowError e) {
            throw e;
          }
          catch (Throwable e)
          {
            if (manager.log.isEnabled(DEBUG)) {
              manager.log.debug("interruptible observer throws exception", e);
            }
          }
        }

        if (manager.log.isEnabled(XDEBUG)) {
          manager.log.debug(XDEBUG,"Done notifying registered interruption observers");
        } /* end of if () */

        // If any observer was notified, the monitor is released for up to delay ms so observers
        // retrying on other threads can take it. A thread interrupt during that wait is
        // re-asserted rather than lost.
        if (notified && (delay > 0))
        {
          if (manager.log.isEnabled(XDEBUG)) {
            manager.log.debug(XDEBUG)
              .append("About to yield control for ")
              .append(delay)
              .append(" msecs")
              .flush();
          } /* end of if () */
          try {
            this.lock.wait(delay);
          }
          catch (InterruptedException e)
          {
            try
            {
              Thread.currentThread().interrupt();
            }
            catch (SecurityException ee) {
              // ignore
            }
          }
          if (manager.log.isEnabled(XDEBUG)) {
            manager.log.debug(XDEBUG)
              .append("Done yielding control for ")
              .append(delay)
              .append(" msecs")
              .flush();
          } /* end of if () */
        }
        // True when at least one observer's retryInterrupt() returned without throwing.
        return notified;
      }
    }

    /**
     * This method allows an application that creates a new outgoing
     * contact in this application task context to add this new
     * outgoing contact to the list of contacts to be managed by this
     * application task.
     **/

    protected void addContact(final Contact contact)
    {
      // Contacts are accepted only while the task is STARTED; otherwise the attempt is logged as
      // an invalid state. They are keyed by contact id, so adding the same contact again replaces
      // the entry.
      if (contact == null)
        return;

      if (!this.isActive()) {
        manager.log.log("INVALID_TASK_STATE_ERROR",
                  new Object[] {this.application == null? null: this.application.getName(),
                                this.tid,
                                new IllegalStateException("unable to add contact: "+contact.getId())});
      } else {
        if (manager.log.isEnabled(XDEBUG)) {
          manager.log.debug(XDEBUG)
            .append("Task: ")
            .append(this.getId())
            .append(" is managing ")
            .append(contact).flush();
        }
        this.contacts.put(new Integer(contact.getId()), contact);
      }
    }

    /**
     * This method returns whether active contacts exist.
     **/
    public boolean hasActiveContacts() {
      // it is safe to do this without obtaining a lock
      return !(contacts.isEmpty());
    }

    /**
     * This method allows an application to stop managing a contact
     * associated with this application task.
     **/

    protected final void removeContact(final Contact contact)
    {
      // Called by the application: any resulting interruption is injected on an executor thread,
      // not on the caller's thread.
      this.removeContact(contact, null, false);
    }

    void removeContact(final Contact contact,
                       final com.cisco.contact.ContactInactiveException e) {
      // Called with a cause: any resulting interruption is injected directly on the calling
      // thread.
      this.removeContact(contact, e, true);
    }

      void removeContact(final Contact contact,
                         final com.cisco.contact.ContactInactiveException cause,
                         final boolean direct)
    {
      // Does nothing for null or unmanaged contacts. Past the removal, only contacts terminated
      // from the remote side lead to further work.
      if (contact == null) {
        return;
      } /* end of if () */
      if (this.contacts.remove(new Integer(contact.getId())) == null) {
        return;
      } /* end of if () */
      if (manager.log.isEnabled(XDEBUG)) {
        manager.log.debug(XDEBUG)
          .append("Task: ")
          .append(getId())
          .append(" is no longer managing contact: ")
          .append(contact)
          .flush();
      }
      final Contact.State state = contact.getState();
      if (!(state instanceof Contact.Terminated) ||
          !((Contact.Terminated)state).isRemote())
      {
        return;
      }
      // the contact was remotely terminated and was
      // explicitly removed from managed contacts in this
      // application task.
      if (cause == null)
      {
        final ContactInactiveInterruption i =
              new ContactInactiveInterruption(contact);
        // Direct injection retries after InterruptedException, and stops only when inject()
        // returns or reports the task inactive.
        if (direct)
        {
          // inject directly, retrying when interrupted
          while (true)
          {
            try {
              this.inject(i);
              return;
            }
            catch (ApplicationTaskInactiveException ee) {
              return;
            }
            catch (InterruptedException ee) {
              if (manager.log.isEnabled(DEBUG)) {
                manager.log.debug("Interrupted while injecting ContactInactiveInterruption", ee);
              }
            }
          }
        }
        else
        {
          // schedule the injection to run asynchronously
          boolean interrupted = false;
          // executor.execute() can throw InterruptedException. Submission is retried until
          // accepted, and the thread's interrupt flag is then set again so the interruption is not
          // lost.
          do
          {
            try
            {
              if (manager.log.isEnabled(XDEBUG)) {
                manager.log.debug(XDEBUG,
                                  "schedule to inject a contact inactive interruption into application task",
                                  i.getExceptionTraceObject());
              } /* end of if () */
              manager.executor.execute("CONTACT_INACTIVE_INJECT",
                                            new Runnable()
                {
                  public void run()
                  {
                    try {
                      inject(i);
                    }
                    catch (ApplicationTaskInactiveException ee) {
                      // do nothing
                    }
                    catch (InterruptedException ee) {
                      if (manager.log.isEnabled(DEBUG)) {
                        manager.log.debug("Interrupted while injecting ContactInactiveInterruption", ee);
                      }
                    }
                  }
                });
              break;
            }
            catch (InterruptedException ee) {
              if (manager.log.isEnabled(DEBUG)) {
                manager.log.debug("interrupted while attempting to schedule an injection of the contact inactive interruption", ee);
              }
              interrupted = true;
            }
          }
          while (true);
          if (interrupted) {
            try {
              Thread.currentThread().interrupt();
            } catch (SecurityException ee) {
              // ignore
            } /* end of try-catch */
          }
        }
      }
      else if (!(cause instanceof ContactInactiveException))
      {
        // remove any pending contact inactive interruption
        // for this contact
        synchronized (this.lock)
        {
          // With a cause, the queued ContactInactiveInterruption for this same contact, compared
          // by identity, is cleared and dropped, so the task does not receive it later. Only the
          // first match is removed.
          final Iterator i = this.pendingExceptions.iterator();
          while (i.hasNext())
          {
            final ExceptionInterruption ei = (ExceptionInterruption) i.next();
            if ((ei instanceof ContactInactiveInterruption) &&
                (((ContactInactiveInterruption)ei).getContact() == contact))
            {
              ((ApplicationInterruption) ei).clear();
              i.remove();
              break;
            }
          }
        }
      }
    }

    /**
     * This method construct an application wrapper task around a
     * workflow task.
     **/

    private WFAppTask createWrapperTask(final WFTask task,
                                        final boolean isDefault)
    {
      /* create the appropriate wrapper around the task */
      final WFAppTask atask;

      // The tests run in this order and the first match wins, so reordering them can change which
      // wrapper a task gets.
      if (task instanceof WFEngineWorkflowDebugTask) {
        final WFEngineWorkflowDebugTask wftask = (WFEngineWorkflowDebugTask) task;
        atask = new WFWorkflowAppDebugTaskWrapper (
                 this, (WFEngineWorkflowDebugTask) task, isDefault, manager);
      }
      else if (task instanceof WFWorkflowAppTask)
      {
        atask = new WFWorkflowAppTaskWrapper (
                  this, (WFWorkflowAppTask) task, isDefault, manager);
      }
      else if (task instanceof WFWorkflowTask)
      {
        atask = new WFWorkflowTaskWrapper (
                  this, (WFWorkflowTask) task, isDefault, manager);
      }
      else
      {
        atask = new WFAppTaskWrapper (
                  this, task, isDefault, manager);
      }

      /* set the parent task of this subtask */
      ((WFTask) atask).setParent(this.wftasks.isEmpty() ? null : (WFTask) this.wftasks.getFirst());
      // The new wrapper's parent is the innermost running wrapper, or null when none has started
      // yet, as in the constructors.
      return atask;
    }


	/** Sub-invokes the given task through a wrapper task.
	 * 
	 * @param task the task being invoked
	 * @param isDefault true if this is the default task, false otherwise
	 * @exception WFException if the task couldn't be invoked properly
	 * @exception InterruptedException if the thread was interrupted
	 */
	public void subinvoke(WFTask task,boolean isDefault) throws WFException,InterruptedException
	{
	    // Wraps the task with the current innermost wrapper as parent and runs it synchronously on
	    // this thread. A pending thread interrupt is consumed by Thread.interrupted() and reported
	    // as InterruptedException. ApplicationInterruptedException is unwrapped to its
	    // InterruptedException, and other non-WF throwables are wrapped in
	    // ApplicationTargetException.
	    WFAppTask atask=createWrapperTask(task,isDefault);
	    if(manager.log.isEnabled(LogLevels.DEBUG)) {
		manager.log.debug(isDefault ? "DFLT_SUBTASK_CREATED" : "SUBTASK_CREATED",new Object[] {
			                  application,trigger,tid,new Long(atask.getID()),task.getClass().getName(),atask.getClass().getName()});
	    }
	    try {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper sub-task: Application=").
			append(application).append(",Task id=").append(atask.getID()).flush();
		}
		manager.invoker.invoke(atask,true);
		if(Thread.interrupted()) throw new InterruptedException();
	    }
	    catch(InterruptedException e) {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper sub-task. Application Name=").
			append(application).append(",Task id=").append(atask.getID()).append(",Reason=").append(e).flush();
		}
		throw e;
	    }
	    catch(ApplicationInterruptedException e) {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper sub-task. Application Name=").
			append(application).append(",Task id=").append(atask.getID()).append(",Reason=").append(e).flush();
		}
		throw (InterruptedException) e.detail;
	    }
	    catch(WFException wfe) {
		throw wfe;
	    }
	    catch(ThreadDeath e) {
		throw e;
	    }
	    catch(OutOfMemoryError e) {
		throw e;
	    }
	    catch(StackOverflowError e) {
		throw e;
	    }
	    catch(Throwable e) {
		throw new ApplicationTargetException(e);
	    }
	    finally {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper sub-task. Application Name=").
			append(application).append(",Task id=").append(atask.getID()).flush();
		}
	    }
	}



	/**
	 * Nestable: each call adds one level, and interruptions stay blocked until as many
	 * enableInterruptions() calls have brought the counter back to zero.
	 */
	void disableInterruptions()
	{
	    synchronized(lock) {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("disabling interruptions. Task id=").
				      append(tid).toString());
		}
		disabled++;
		if(manager.log.isEnabled(LogLevels.DEBUG)) {
		    manager.log.debug("DISABLING_INTERRUPT",LogLevels.DEBUG,new Object[] {application,tid,new Integer(disabled)});
		}
	    }
	}

	void enableInterruptions()
	{
	    synchronized(lock) {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("enabling interruptions. Task id=").
				      append(tid).toString());
		}
		disabled--;
		if(manager.log.isEnabled(LogLevels.DEBUG)) {
		    manager.log.debug("ENABLING_INTERRUPT",LogLevels.DEBUG,new Object[] {application,tid,new Integer(disabled)});
		}
		// Only the step to zero wakes interrupters waiting for interruptions to be re-enabled. If
		// interruptible actions are on the stack, queued exceptions are also scheduled for
		// reinjection and observers are asked to retry. Example: two nested calls go 0, 1, 2, 1,
		// 0, and only the last step does this.
		if(disabled==0) {
		    lock.notifyAll();
		    if(!actions.isEmpty()) {
			scheduleReinject(0);
			notifyInterruptionObservers(0);
		    }
		}
	    }
	}
	
	void clearDeadlock()
	{
	    // Unlocked test first as a fast path; the flag is tested again under deadlockTLock before
	    // the count is lowered. The state is recomputed once the count drops to zero or below.
	    if(deadlocked) {
		synchronized(deadlockTLock) {
		    if(deadlocked) {
			if(--manager.deadlockNum<=0) manager.resetState();
			Thread t=thread;
			manager.log.log("DEADLOCK_AVOIDED",new Object[] {
					    application==null ? null : application.getName(),tid,t==null ? "?" : t.getName(),deadlockInfo});
			deadlocked=false;
			deadlockInfo=null;
		    }
		}
	    }
	}

	void init(Long tid,WFAppTask task)
	{
	    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		manager.log.debug(LogLevels.XDEBUG).append("Initializing up app task. Task id=").append(tid).append(" for AppTask id=").
		    append(this.tid).flush();
	    }
	    // A wrapper starting shows the task is moving, so an earlier deadlock flag is withdrawn.
	    clearDeadlock();
	    // Wrappers are pushed at the front and cleanup() pops from the front, so getFirst() is the
	    // innermost running wrapper.
	    wftasks.addFirst(task);
	    // Only the main wrapper registers the task: state STARTED, entries in tasks and threads
	    // under the tasks monitor, and the TASK_STARTED event. For a contact trigger, the
	    // triggering contact is also bound to this task, which requires setBridge() to have been
	    // called.
	    if(tid.equals(this.tid)) {
		state=ApplicationTask.STARTED;
		synchronized(manager.tasks) {
		    manager.tasks.put(tid,this);
		    thread=Thread.currentThread();
		    manager.threads.put(thread,this);
		}
		manager.services.getEventQueue().postEvent(new ApplicationTaskEvent(this,ApplicationTaskEvent.TASK_STARTED));
                
                if (trigger instanceof ContactApplicationTrigger)
                {
                    Contact contact=((ContactApplicationTrigger)trigger).getContact();
                    addContact(contact);
                    manager.contactBridge.getStub(contact).setTask(this);
                }
	    }
	}

	/**
	 * Runs when a wrapper ends, with tid set to the ending wrapper's id. An aborted main session
	 * first marks itself aborting, hands its contacts to the contact bridge and runs the default
	 * task once. Then the wrapper is popped. For the main wrapper, the contacts are released, the
	 * trigger is ended, the task is unregistered and waiters are woken; unless it is a default
	 * task, the session slot is also returned. Non-fatal failures are logged and never propagate.
	 */
	void cleanup(Long tid,State state,ApplicationTaskEvent event)
	{
	    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		manager.log.debug(LogLevels.XDEBUG).append("Cleaning up app task. Task id=").append(tid).append(" for AppTask id=").
		    append(this.tid).flush();
	    }
	    try {
		boolean main=tid.equals(this.tid);
		// For any state other than ENDED, the state is taken as an Aborted state whose exception
		// becomes the cause.
		ApplicationTaskInactiveException atie=new ApplicationTaskInactiveException("task no longer running",state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException());
		if(main && !isDefault && state!=ApplicationTask.ENDED) {
		    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Marking app task as aborting. Task id=").
					  append(tid).toString());
		    }
		    // From here sleep(), isInterrupting(), inject() and interrupt() bypass or refuse
		    // interruptions, so the contact handling and default task below run undisturbed.
		    aborting=true;
		    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Notifying task contacts that they are being aborted. Task id=").
					  append(tid).toString());
		    }
		    Iterator i;
		    synchronized(contacts) {
			// The contacts are walked from an iterator taken while holding the map's monitor, so
			// the bridge calls below run without that monitor.
			i=new SerializableIterator(contacts.values().iterator());
		    }
		    while(i.hasNext()) {
			Contact contact=(Contact)i.next();
			if(contact!=null && contact.isActive()) {
			    Integer cid=new Integer(contact.getId());
			    // Contacts whose context is handled are terminated; the others are told the task
			    // is aborting, with the ApplicationTaskInactiveException as the reason.
			    if(contact.getContext().isHandled()) {
				if(manager.log.isEnabled(LogLevels.DEBUG)) {
				    manager.log.debug("TERMINATING_CONTACT",LogLevels.DEBUG,new Object[] {
						      application,tid,cid,contact.getImplId(),contact.getContactClass().getName(),
							  contact.getType(),state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException()});
				}
				try {
				    manager.contactBridge.terminate(contact,this);
				}
				catch(ThreadDeath ee) {
				    throw ee;
				}
				catch(OutOfMemoryError ee) {
				    throw ee;
				}
				catch(StackOverflowError ee) {
				    throw ee;
				}
				catch(Throwable ee) {
				    manager.log.log("TERMINATING_CONTACT_FAILURE",new Object[] {
							application==null ? null : application.getName(),tid
							,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),ee});
				}
				continue;
			    }
			    if(manager.log.isEnabled(LogLevels.DEBUG)) {
				manager.log.debug("ABORTING_CONTACT",LogLevels.DEBUG,new Object[] {
						      application,tid,cid,contact.getImplId(),contact.getContactClass().getName(),
						      contact.getType(),state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException()});
			    }

			    manager.log.log("ABORTING_CONTACT",new Object[] {
						application==null ? null : application.getName(),tid
						,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),String.valueOf(state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException())});
			    try {
				manager.contactBridge.aborting(contact,this,atie);
			    }
			    catch(ThreadDeath ee) {
				throw ee;
			    }
			    catch(OutOfMemoryError ee) {
				throw ee;
			    }
			    catch(StackOverflowError ee) {
				throw ee;
			    }
			    catch(Throwable ee) {
				manager.log.log("ABORTING_CONTACT_FAILURE",new Object[] {
						    application==null ? null : application.getName(),tid
						    ,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),ee});
			    }
			}
		    }

		    if(defaultTask!=null) {
			synchronized(lock) {
			    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
				manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Waking up task interruptors. Task id=").
						  append(tid).toString());
			    }
			    // Queued exceptions are dropped and waiters woken before the default task runs, so
			    // it starts with no interruptions queued.
			    pendingExceptions.clear();
			    lock.notifyAll();
			}
			// Same check-and-set of defaultDone under defaultLock as invokeDefault(), so the
			// default part runs at most once.
			if(!defaultDone) {
			    boolean done=false;
			    synchronized(defaultLock) {
				done=defaultDone;
				defaultDone=true;
			    }
			    if(!done) {
				if(manager.log.isEnabled(LogLevels.XDEBUG)) {
				    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Invoking default task. Task id=").
						      append(tid).toString());
				}
				try {
				    manager.bridge.initDefaultTask(application,defaultTask,otask);
				    subinvoke(defaultTask,true);
				}
				catch(ThreadDeath e) {
				    throw e;
				}
				catch(OutOfMemoryError e) {
				    throw e;
				}
				catch(StackOverflowError e) {
				    throw e;
				}
				catch(Throwable e) {
				    if(manager.log.isEnabled(LogLevels.DEBUG)) {
					manager.log.debug("default task invoke failed",e);
				    }
				}
				if(manager.log.isEnabled(LogLevels.XDEBUG)) {
				    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Default task invocation done. Task id=").
						      append(tid).toString());
				}
			    }
			}
		    }
		}

		// Pops the ending wrapper off the stack that init() pushed it onto.
		if(!wftasks.isEmpty()) {
		    wftasks.removeFirst();
		}
		if(main) {
		    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Notifying task contacts. Task id=").
					  append(tid).toString());
		    }		    
		    // Makes passes over the contacts until the map is empty. Each pass terminates or
		    // aborts the active ones and then removes every contact it saw.
		    while(!contacts.isEmpty()) {
			Iterator i;
			synchronized(contacts) {
			    i=new SerializableIterator(contacts.values().iterator());
			}
			while(i.hasNext()) {
			    Contact contact=(Contact)i.next();
			    if(contact!=null && contact.isActive()) {
				Integer cid=new Integer(contact.getId());
				if(contact.getContext().isHandled()) {
				    if(manager.log.isEnabled(LogLevels.DEBUG)) {
					manager.log.debug("TERMINATING_CONTACT",LogLevels.DEBUG,new Object[] {
							      application,tid,cid,contact.getImplId(),contact.getContactClass().getName(),
								  contact.getType(),state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException()});
				    }
				    try {
					manager.contactBridge.terminate(contact,this);
				    }
				    catch(ThreadDeath ee) {
					throw ee;
				    }
				    catch(OutOfMemoryError ee) {
					throw ee;
				    }
				    catch(StackOverflowError ee) {
					throw ee;
				    }
				    catch(Throwable ee) {
					manager.log.log("TERMINATING_CONTACT_FAILURE",new Object[] {
							    application==null ? null : application.getName(),tid
							    ,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),ee});
				    }
				}
				else {
				    // A contact already aborting is not logged again, but it is still passed to
				    // abort().
				    if(!contact.isAborting()) {
					if(manager.log.isEnabled(LogLevels.DEBUG)) {
					    manager.log.debug("ABORTING_CONTACT",LogLevels.DEBUG,new Object[] {
								  application,tid,cid,contact.getImplId(),contact.getContactClass().getName(),
								  contact.getType(),state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException()});
					}

					manager.log.log("ABORTING_CONTACT",new Object[] {
							    application==null ? null : application.getName(),tid
							    ,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),String.valueOf(state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException())});
				    }
				    try {
					manager.contactBridge.abort(contact,this,atie);
				    }
				    catch(ThreadDeath ee) {
					throw ee;
				    }
				    catch(OutOfMemoryError ee) {
					throw ee;
				    }
				    catch(StackOverflowError ee) {
					throw ee;
				    }
				    catch(Throwable ee) {
					manager.log.log("ABORTING_CONTACT_FAILURE",new Object[] {
							    application==null ? null : application.getName(),tid
							    ,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),ee});
				    }
				}
			    }
			    removeContact(contact,null);
			}
		    }

		    // A normally ended task terminates its trigger; otherwise the trigger is aborted with
		    // the same inactive exception.
		    if(state==ApplicationTask.ENDED) {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Terminating trigger. Task id=").
					      append(tid).toString());
			}
			try {
			    manager.bridge.terminate(trigger,this);
			}
			catch(ThreadDeath e) {
			    throw e;
			}
			catch(OutOfMemoryError e) {
			    throw e;
			}
			catch(StackOverflowError e) {
			    throw e;
			}
			catch(Throwable e) {
			    if(manager.log.isEnabled(LogLevels.DEBUG)) {
				manager.log.debug("Trigger termination failed",e);
			    }
			}
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Done terminating trigger. Task id=").
					      append(tid).toString());
			}
		    }
		    else {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Aborting trigger. Task id=").
					      append(tid).toString());
			}
			try {
			    manager.bridge.abort(trigger,this,atie);
			}
			catch(ThreadDeath e) {
			    throw e;
			}
			catch(OutOfMemoryError e) {
			    throw e;
			}
			catch(StackOverflowError e) {
			    throw e;
			}
			catch(Throwable e) {
			    if(manager.log.isEnabled(LogLevels.DEBUG)) {
				manager.log.debug("Trigger abort failed",e);
			    }
			}
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Done aborting trigger. Task id=").
					      append(tid).toString());
			}
		    }
		    // Only the first transition out of STARTED records the final state, posts the event
		    // and unregisters the task. The thread entry removed is the current thread's, so this
		    // must run on the thread that init() registered.
		    if(this.state==ApplicationTask.STARTED) {
			this.state=state;
			manager.services.getEventQueue().postEvent(event);
			synchronized(manager.tasks) {
			    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
				manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Removing task thread from list. Task id=").
						  append(tid).toString());
			    }
			    manager.tasks.remove(tid);
			    manager.threads.remove(Thread.currentThread());
			}
		    }

		    clearDeadlock();
		    synchronized(lock) {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Waking up task interruptors. Task id=").
					      append(tid).toString());
			}
			// Wakes interrupters blocked on the monitor, so they see the inactive task and give
			// up.
			lock.notifyAll();
		    }
		    synchronized(joinLock) {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Waking up task joiners. Task id=").
					      append(tid).toString());
			}
			// join() waiters are woken only after the final state is set, so their isActive()
			// check fails and they return.
			joinLock.notifyAll();
		    }

		    // Default tasks never took a session in invoke(), so only session tasks give one back;
		    // notifyAll lets a waiting invoke() take it.
		    if(!isDefault) {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Decrementing active sessions. Task id=").
					      append(tid).toString());
			}
			synchronized(stub) {
			    stub.active--;
			    if(manager.log.isEnabled(LogLevels.DEBUG)) {
				manager.log.debug("APP_SESSION_IDLE",new Object[] {
						      application,trigger,tid,new Integer(stub.active),application==null ? null :
						      new Integer(application.getCfg().getMaxSessions())});
			    }
			    stub.notifyAll();
			}
		    }
		}
	    }
	    catch(ThreadDeath e) {
		throw e;
	    }
	    catch(OutOfMemoryError e) {
		throw e;
	    }
	    catch(StackOverflowError e) {
		throw e;
	    }
	    catch(Throwable t) {
		manager.log.log("TASK_CLEANING_FAILURE",new Object[] { application==null ? null : application.getName(),tid,t });
	    }
	}
	/**
	 * Clear the pending exception if any and awakes interrupters.
	 */
	public void clear(final ApplicationInterruption exc) {
		// Resets pending only if it is the very interruption being cleared. In every case, waiters
		// on the monitor are woken so interrupters can re-check isCleared().
		if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
			ApplicationManagerImpl.this.log.debug(DEBUG, "Clearing interruption", exc);
		}
		synchronized(lock) {
			if (exc == pending) {
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "Waking up interrupters because pending interruption was cleared.");
				}
				pending = null;
			} else {
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "Cleared interruption is not pending!");
				}
			}
			//Wake up exception interrupter.
			lock.notifyAll();
		}
	}
	public long getId() {
		return task.getID();
	}
	public State getState() {
		return state;
	}
	public boolean isActive() {
		return state == STARTED;
	}
	/**
	 * Start time of the outer wrapper, compared against the threshold by checkForDeadlock().
	 */
	public long getTime() {
		return task.getStartTimeMillis();
	}
	public Application getApplication() {
		return application;
	}
	public ApplicationTrigger getTrigger() {
		return trigger;
	}
	/**
	 * Exactly one of getTask() and getDefaultTask() returns the wrapper, depending on isDefault.
	 */
	public WFTask getTask() {
		return isDefault ? null : task;
	}
	public WFTask getDefaultTask() {
		return isDefault ? task : null;
	}
	/**
	 * The filter drops null and inactive contacts, so only live managed contacts are listed.
	 */
	public Iterator getContacts() {
		synchronized (contacts) {
			return new SerializableIterator(new FilterIterator(
				contacts.values().iterator(),
				new Filter() {
    public Object filter(Object obj)
    {
        Contact contact = (Contact)obj;
        if (contact == null || !contact.isActive())
            return Filter.INVALID_OBJECT;
        else
            return contact;
    }
				}
			));
		}
	}
	/**
	 * Called by the task's own thread at points where it can take an interruption. It returns
	 * quietly for default or aborting tasks and while interruptions are disabled, and throws
	 * ApplicationTaskInactiveException for a task no longer running. Otherwise it throws the
	 * pending interruption, or the first live queued exception. Exception interruptions are
	 * cleared and their wrapped exception is thrown instead.
	 */
	public void isInterrupting() throws ApplicationException, ApplicationInterruption, InterruptedException {
		if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
			ApplicationManagerImpl.this.log.debug(XDEBUG, "checking for interruption");
		}
		int count = 0;
		try {
			nextCheck:
			for (;;) {
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "interruption checking #" + ++count);
				}
				// aborting is set by cleanup() without the monitor, so it is tested here and again
				// below under the monitor.
				if (isDefault || aborting) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot check for interruption");
					}
					return;
				}
				synchronized (lock) {
					if (!isActive()) {
						if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
							ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot check for interruption");
						}
						throw new ApplicationTaskInactiveException(
							"task no longer running",
							state == ENDED ? null : (((Aborted)state).getException())
						);
					}
					if (disabled != 0) {
						return;
					}
					if (aborting) {
						return;
					}
					// pendingSent tells the interrupter that its interruption reached the task
					// thread; after that the timed interrupter waits without a deadline.
					if (pending != null) {
						ApplicationManagerImpl.this.log.log("INTERRUPTING_TASK", new Object[]{application == null ? null : application.getName(), tid, pending.toString()});
						pendingSent = true;
						lock.notifyAll();
						throw pending;
					}
					ExceptionInterruption pendingInterruption;
					// Null and cleared entries are discarded until a live one is found or the
					// queue is empty.
					do {
						if (pendingExceptions.isEmpty()) {
							// readyToInterrupt > 0 means an inject() or interrupt() call is
							// between registering and delivering. The thread waits 5 ms, releasing
							// the monitor, and checks again instead of returning early.
							if (readyToInterrupt > 0) {
								// an injection is in progress: wake it up and check again shortly
								lock.notifyAll();
								lock.wait(5);
								continue nextCheck;
							}
							// With no interrupter at work, registered observers get a chance to
							// retry. If any was notified, the check restarts after their 5 ms
							// window.
							if (notifyInterruptionObservers(5)) {
								continue nextCheck;
							}
							return;
						}
						pendingInterruption = (ExceptionInterruption)pendingExceptions.removeFirst();
					} while (pendingInterruption == null || pendingInterruption.isCleared());
					throw pendingInterruption;
				}
			}
		} catch (ExceptionInterruption ex) {
			// The wrapper is cleared, so the queue and reinjection paths skip it from now on, and
			// its wrapped exception is thrown.
			ex.clear();
			if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
				ApplicationManagerImpl.this.log.debug(XDEBUG, "unwrapping exception interruption from isInterrupting()");
			}
			throw ex.getException();
		}
	}
	public void inject(final ApplicationException exc)
		throws ApplicationTaskInactiveException, InterruptedException
	{
		// Null is ignored. ApplicationInterruption instances are refused, because they go through
		// interrupt(). Any other exception is wrapped as an ExceptionInterruption.
		if (exc == null) {
			return;
		}
		if (exc instanceof ApplicationInterruption) {
			throw new IllegalArgumentException("invalid exception class: " + exc.getClass().getName());
		}
		inject(new ApplicationExceptionInterruption(exc));
	}
	/**
	 * Delivers an exception interruption without ever blocking on the Mutex. It queues the
	 * exception when others are queued, when interruptions are disabled, or when another
	 * interrupter holds the Mutex. Otherwise the exception becomes pending and is offered to the
	 * innermost interruptible action until cleared, or queued if no action is on the stack. An
	 * inactive or aborting task makes it throw ApplicationTaskInactiveException.
	 */
	private void inject(final ExceptionInterruption exc)
		throws ApplicationTaskInactiveException, InterruptedException
	{
		// Raised for the whole call, so isInterrupting() on the task thread waits for this
		// delivery instead of returning.
		synchronized (lock) { ++readyToInterrupt; }
		try {
			ApplicationManagerImpl.this.bridge.setTask(exc, this);
			if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
				ApplicationManagerImpl.this.log.debug(XDEBUG, "request to inject an exception into application task", exc.getExceptionTraceObject());
			}
			synchronized (lock) {
				if (!isActive()) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot inject");
					}
					throw new ApplicationTaskInactiveException(
						"task no longer running",
						state == ENDED ? null : (((Aborted)state).getException())
					);
				}
				if (isDefault || aborting) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot inject");
					}
					throw new ApplicationTaskInactiveException("task is aborting");
				}
				if (exc.isCleared()) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task exception was already cleared");
					}
					return;
				}
				// Queuing behind existing entries keeps injected exceptions in first-in, first-out
				// order.
				if (!pendingExceptions.isEmpty() || disabled > 0) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "adding exception to pending list", exc.getExceptionTraceObject());
					}
					pendingExceptions.add(exc);
					return;
				}
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "acquiring lock");
				}
				// attempt(0) never blocks: if another interrupter owns the Mutex, the exception is
				// queued and the call returns.
				if (!lock.attempt(0)) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "failed to get lock for 0 msecs");
					}
					if (!isActive()) {
						if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
							ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot inject");
						}
						throw new ApplicationTaskInactiveException(
							"task no longer running",
							state == ENDED ? null : (((Aborted)state).getException())
						);
					}
					if (aborting || isDefault) {
						if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
							ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot inject");
						}
						throw new ApplicationTaskInactiveException("task is aborting");
					}
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "adding exception to pending list", exc.getExceptionTraceObject());
					}
					pendingExceptions.add(exc);
					return;
				}
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "lock acquired");
				}
				if (!isActive()) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot inject");
						ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
					}
					lock.release();
					throw new ApplicationTaskInactiveException(
						"task no longer running",
						state == ENDED ? null : (((Aborted)state).getException())
					);
				}
				if (aborting || isDefault) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot inject");
						ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
					}
					lock.release();
					throw new ApplicationTaskInactiveException("task is aborting");
				}
				// From here the Mutex is held. Each exit below releases it either explicitly,
				// together with resetting pending, or in the finally block while pending is still
				// set.
				pending = exc;
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "we can interrupt so register our exception as the current pending one");
				}
				if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
					ApplicationManagerImpl.this.log.debug("INTERRUPTING_TASK", new Object[]{application, tid, exc.getExceptionTraceObject()});
				}
			}
			try {
				for (;;) {
					ActionImpl action;
					synchronized (lock) {
						if (!isActive()) {
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot inject");
							}
							pending = null;
							pendingSent = false;
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
							}
							lock.release();
							throw new ApplicationTaskInactiveException(
								"task no longer running",
								state == ENDED ? null : (((Aborted)state).getException())
							);
						}
						if (aborting) {
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot inject");
							}
							pending = null;
							pendingSent = false;
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
							}
							lock.release();
							throw new ApplicationTaskInactiveException("task is aborting");
						}
						if (exc.isCleared()) {
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "task exception was cleared");
								ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
							}
							pending = null;
							pendingSent = false;
							lock.release();
							if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
								ApplicationManagerImpl.this.log.debug("TASK_INTERRUPTED", new Object[]{application == null ? null : application.getName(), tid, exc.getExceptionTraceObject().toString()});
							}
							// The exception was handled. If actions remain on the stack, queued
							// exceptions are scheduled for reinjection and observers may retry.
							if (!actions.isEmpty()) {
								scheduleReinject(0);
								notifyInterruptionObservers(0);
							}
							return;
						}
						// No interruptible action is running, so the exception waits in the queue
						// for isInterrupting() or a later reinjection.
						if (actions.isEmpty()) {
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "currently not interruptible as there are no interruptible actions on the stack");
								ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
							}
							pending = null;
							pendingSent = false;
							lock.release();
							//Add the exception to the pending list since we cannot interrupt the task now.
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "adding exception to pending list", exc.getExceptionTraceObject());
							}
							pendingExceptions.add(exc);
							return;
						}
						if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
							ApplicationManagerImpl.this.log.debug(XDEBUG, "action stack is not empty so get the first one to try to inject in it");
						}
						action = (ActionImpl)actions.getFirst();
					}
					// Called outside the monitor because ActionImpl.interrupt() blocks until the
					// action finishes or the interruption is cleared; the loop then re-checks the
					// task state.
					action.interrupt(exc);
				}
			} finally {
				if (pending != null) {
					synchronized (lock) {
						pending = null;
						pendingSent = false;
						if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
							ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
						}
						lock.release();
					}
				}
			}
		} finally {
			synchronized (lock) { --readyToInterrupt; }
		}
	}
	/**
	 * Schedules the reinjection of pending exceptions, if any, and then waits up to the given delay.
	 */
	private void scheduleReinject(final long delay) {
		// Acts only when exceptions are queued. An executor thread removes the first live one and
		// inject()s it, so each scheduling delivers at most one. If submission is interrupted, the
		// flag is restored and nothing waits; otherwise a positive delay releases the monitor for
		// that long.
		synchronized(lock) {
			if (!pendingExceptions.isEmpty()) {
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "scheduling a request to reinject pending exceptions into application task");
				}
				try {
					ApplicationManagerImpl.this.executor.execute("EXCEPTION_REINJECT", new Runnable() {
						public void run() {
							ExceptionInterruption exc;
							synchronized (lock) {
								do {
									if (pendingExceptions.isEmpty()) {
										return;
									}
									exc = (ExceptionInterruption)pendingExceptions.removeFirst();
								} while (exc == null || exc.isCleared());
							}
							try {
								// Runs on the executor thread; an inactive task simply ends the
								// reinjection.
								inject(exc);
							} catch (ApplicationTaskInactiveException ex) {
								if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
									ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer accepts reinjected exceptions", ex);
								}
							} catch (InterruptedException ex) {
								try {
									Thread.currentThread().interrupt();
								} catch (SecurityException unimportant) {/**/}
							}
						}
					});
				} catch (InterruptedException ex) {
					if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
						ApplicationManagerImpl.this.log.debug("interrupted while attempting to schedule a reinjection", ex);
					}
					try {
						Thread.currentThread().interrupt();
					} catch (SecurityException unimportant) {/**/}
					return;
				}
				if (delay > 0) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG).append("About to yield control for ").append(delay).append(" msecs").flush();
					}
					try {
						lock.wait(delay);
					} catch (InterruptedException ex) {
						try {
							Thread.currentThread().interrupt();
						} catch (SecurityException unimportant) {/**/}
					}
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG).append("Done yielding control for ").append(delay).append(" msecs").flush();
					}
				}
			}
		}
	}

    /**
     * Drains the queue on the calling thread. The Mutex is taken once with blocking acquire() and
     * held across items. Each live exception becomes pending and is offered to the innermost
     * action until cleared. With no action on the stack, the exception goes back to the head of
     * the queue and the call returns. An empty queue, or an inactive or aborting task, also ends
     * it.
     */
    final void reinject() throws InterruptedException {
        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
            manager.log.debug(
                    LogLevels.XDEBUG,
                    "request to reinject pending exceptions into application task");
        }
        boolean locked = false;
        while (true) {
            ExceptionInterruption pendingException = null;
            synchronized (lock) {
                if (pendingExceptions.isEmpty()) {
                    if (locked) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                    }
                    // if there are still actions on the stack then try to schedule another notification
                    if (!actions.isEmpty()) {
                        notifyInterruptionObservers(0L);
                    }
                    return;
                }
                else if (!isActive()) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task no longer active so we cannot inject");
                    }
                    if (locked) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                    }
                    return;
                }
                else if (isDefault || aborting) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task is aborting so we cannot inject");
                    }
                    if (locked) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                    }
                    return;
                }
                else {
                    // Acquired only once. After a handled exception, pending was already reset in
                    // the loop, so the finally block skips the release; locked stays true and the
                    // Mutex is kept for the next item.
                    if (!locked) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "acquiring lock");
                        }
                        lock.acquire();
                        locked = true;
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "lock acquired");
                        }
                    }
                    // skip the exceptions that were already cleared
                    while (!pendingExceptions.isEmpty()) {
                        pendingException = (ExceptionInterruption) pendingExceptions.removeFirst();
                        if (!pendingException.isCleared()) {
                            break;
                        }
                    }
                    if (pendingException == null) {
                        if (locked) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            lock.release();
                        }
                        // wake up the threads waiting for the pending list to drain
                        lock.notifyAll();
                        if (!actions.isEmpty()) {
                            notifyInterruptionObservers(0L);
                        }
                        return;
                    }
                    pending = pendingException;
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "we can interrupt so register our exception as the current pending one");
                    }
                    if (manager.log.isEnabled(LogLevels.DEBUG)) {
                        manager.log.debug(
                                "INTERRUPTING_TASK",
                                new Object[] { application, tid, pendingException.getExceptionTraceObject() });
                    }
                }
            }
            try {
                while (true) {
                    ActionImpl act;
                    synchronized (lock) {
                        if (!isActive()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task no longer active so we cannot inject");
                            }
                            this.pending = null;
                            pendingSent = false;
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            lock.release();
                            return;
                        }
                        else if (aborting) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task is aborting so we cannot inject");
                            }
                            this.pending = null;
                            pendingSent = false;
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            lock.release();
                            return;
                        }
                        else if (pendingException.isCleared()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(LogLevels.XDEBUG, "task exception was cleared");
                            }
                            this.pending = null;
                            pendingSent = false;
                            if (manager.log.isEnabled(LogLevels.DEBUG)) {
                                manager.log.debug(
                                        "TASK_INTERRUPTED",
                                        new Object[] { (application==null)?null:application.getName(), tid, pendingException.getExceptionTraceObject().toString()});
                            }
                            // don't requeue this one as it has been cleared
                            break;
                        }
                        else if (actions.isEmpty()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "currently not interruptible as there are no interruptible actions on the stack");
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            this.pending = null;
                            pendingSent = false;
                            lock.release();
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "re-adding exception to top of pending list",
                                        pendingException.getExceptionTraceObject());
                            }
                            // addFirst keeps the exception ahead of anything queued in the
                            // meantime.
                            pendingExceptions.addFirst(pendingException);
                            return;
                        }
                        else if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "action stack is not empty so get the first one to try to inject in it");
                        }
                        act = (ActionImpl) actions.getFirst();
                    }
                    act.interrupt(pendingException);
                }
            }
            finally {
                if (pending != null) {
                    synchronized (lock) {
                        pending = null;
                        pendingSent = false;
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                        locked = false;
                    }
                }
            }
        }
    }

    /**
     * Blocking delivery of an application interruption. It waits on the monitor while
     * interruptions are disabled or exceptions are queued, then blocks on the Mutex, makes the
     * interruption pending and offers it to the innermost action. When the stack is empty, it
     * waits without limit for an action. It returns once the interruption is cleared, and throws
     * for an inactive or aborting task.
     */
    public void interrupt(ApplicationInterruption pendingException)
            throws ApplicationTaskInactiveException, InterruptedException {
        synchronized (lock) { readyToInterrupt++; }
        try {
            manager.bridge.setTask(pendingException,this);
            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                manager.log.debug(
                        LogLevels.XDEBUG,
                        "request to interrupt application task");
            }
            synchronized (lock) {
                // Queued exceptions are delivered before a new interruption.
                // enableInterruptions(), clear(), reinject() and cleanup() notify this monitor so
                // the wait re-checks.
                while (disabled>0 || !pendingExceptions.isEmpty()) {
                    if (!isActive()) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "task no longer active so we cannot interrupt");
                        }
                        throw new ApplicationTaskInactiveException(
                                "task no longer running",
                                (state==ApplicationTask.ENDED)?null:((Aborted)state).getException());
                    }
                    else if (isDefault || aborting){
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "task is aborting so we cannot interrupt");
                        }
                        throw new ApplicationTaskInactiveException(
                                "task is aborting");
                    }
                    else if (pendingException.isCleared()) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "task interruption was already cleared");
                        }
                        return;
                    }
                    else {
                        lock.wait();
                    }
                }
                if (pendingException.isCleared()) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task interruption was already cleared");
                    }
                    return;
                }
                if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                    manager.log.debug(LogLevels.XDEBUG, "acquiring lock");
                }
                // acquire() is called while this thread holds the monitor of lock. The library
                // Mutex waits on its own monitor, which is this same object, so the monitor is
                // released while the Mutex is busy.
                lock.acquire();
                if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                    manager.log.debug(LogLevels.XDEBUG, "lock acquired");
                }
                if (!isActive()) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task no longer active so we cannot interrupt");
                        manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                    }
                    lock.release();
                    throw new ApplicationTaskInactiveException(
                            "task no longer running",
                            (state==ApplicationTask.ENDED)?null:((Aborted)state).getException());
                }
                else if (aborting || isDefault) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task is aborting so we cannot interrupt");
                        manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                    }
                    lock.release();
                    throw new ApplicationTaskInactiveException(
                            "task is aborting");
                }
                this.pending = pendingException;
                if (manager.log.isEnabled(LogLevels.DEBUG)) {
                    manager.log.debug(
                            "INTERRUPTING_TASK",
                            new Object[] { application, tid, pendingException });
                }
            }

            try {
                while (true) {
                    ActionImpl act;
                    synchronized (lock) {
                        if (!isActive()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task no longer active so we cannot interrupt");
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            this.pending = null;
                            pendingSent = false;
                            lock.release();
                            throw new ApplicationTaskInactiveException(
                                    "task no longer running",
                                (state==ApplicationTask.ENDED)?null:((Aborted)state).getException());
                        }
                        else if (aborting) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task is aborting so we cannot interrupt");
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            this.pending = null;
                            pendingSent = false;
                            lock.release();
                            throw new ApplicationTaskInactiveException(
                                    "task is aborting");
                        }
                        else if (pendingException.isCleared()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task interruption was cleared");
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            this.pending = null;
                            pendingSent = false;
                            lock.release();
                            if (manager.log.isEnabled(LogLevels.DEBUG)) {
                                manager.log.debug(
                                        "TASK_INTERRUPTED",
                                        new Object[] { (application==null)?null:application.getName(), tid, pendingException.toString()});
                            }
                            if (!actions.isEmpty()) {
                                scheduleReinject(0L);
                                notifyInterruptionObservers(0L);
                            }
                            break;
                        }
                        else if (actions.isEmpty()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "currently not interruptible as there are no interruptible actions on the stack");
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "let's wait forever for an interruptible action");
                            }
                            // Waits until doInterruptible() pushes an action and notifies, or
                            // until clear() or cleanup() wakes it.
                            lock.wait();
                            continue;
                        }
                        else if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "action stack is not empty so get the first one to try to interrupt it");
                        }
                        act = (ActionImpl) actions.getFirst();
                    }
                    act.interrupt(pendingException);
                }
            }
            finally {
                if (pending != null) {
                    synchronized (lock) {
                        pending = null;
                        pendingSent = false;
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                    }
                }
            }
        }
        finally {
            synchronized (lock) { readyToInterrupt--; }
        }
    }
        
        /**
         * Method interrupt.
         * @param interruption
         */
        public boolean interrupt(ApplicationInterruption interruption, long timeout, InterruptibleObserver observer) throws ApplicationTaskInactiveException, InterruptedException {
            // Timed delivery with an optional observer. It returns true once the interruption is
            // cleared, and false when the deadline passes before the interruption could be made
            // pending or handed to an action. On false, the observer is queued and later asked
            // through retryInterrupt() to try again. Example: timeout 100 ms while an
            // uninterruptible action runs for 300 ms returns false after about 100 ms, with the
            // observer registered.
            synchronized (lock) { readyToInterrupt++; }
            try {
                ApplicationManagerImpl.this.bridge.setTask(interruption, this);
            
                long end = System.currentTimeMillis() + timeout;
                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                    ApplicationManagerImpl.this.log.debug(XDEBUG, "request to interrupt application task");
                }
                synchronized(lock) {
                    // While interruptions are disabled or exceptions are queued, it waits on the
                    // monitor within the deadline; an interruption cleared meanwhile counts as
                    // success.
                    while((disabled > 0) || !pendingExceptions.isEmpty()) {
                        if (isActive()) {
                            if (aborting || isDefault) {
                                throw new ApplicationTaskInactiveException("task is aborting");
                            }
                            // are all currently pending interruptions cleared?
                            if (!interruption.isCleared()) {
                                // not yet
                                // check to see if we have time left to wait
                                timeout = end - System.currentTimeMillis();
                                if (timeout <= 0) {
                                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                        ApplicationManagerImpl.this.log.debug(XDEBUG, "no time left to attempt to get the right to interrupt");
                                    }
                                    if (observer != null) {
                                        observers.addLast(observer);
                                    }
                                    return false;
                                }
                                // now, tick away until that time runs out, or
                                // someone wakes me
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG)
                                        .append("interruptions are disabled so let's wait: ")
                                        .append(timeout)
                                        .append(" ms")
                                        .flush();
                                }
                                lock.wait(timeout);
                            } else {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task interruption was already cleared");
                                }
                                return true;
                            }
                        } else {
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG, "task is not active so bail out");
                            }
                            throw 
                                new ApplicationTaskInactiveException(
                                    "task no longer running",
                                    (state == ENDED) 
                                    ? (Throwable)null 
                                    : ((Aborted)state)
                                        .getException()
                                );
                        }
                    }
                    // interruptions are no longer disabled
                    if (!interruption.isCleared()) {
                        timeout = end - System.currentTimeMillis();
                        // get synced enough to set.
                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                            ApplicationManagerImpl.this.log.debug(XDEBUG)
                                .append("attempting lock for ")
                                .append(timeout)
                                .append(" msecs")
                                .flush();
                        }
                        // lock.attempt() bounds the wait for the Mutex by the remaining time.
                        if (lock.attempt(timeout)) {
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG, "lock acquired");
                            }
                            if (!isActive()) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot interrupt");
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                }
                                lock.release();
                                throw 
                                    new ApplicationTaskInactiveException(
                                        "task no longer running",
                                        (state == ENDED) ? (Throwable)null : ((Aborted)state).getException()
                                    );
                            } else if (aborting || isDefault) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot interrupt");
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                }
                                lock.release();
                                throw new ApplicationTaskInactiveException("task is aborting");
                            } else {
                                pending = interruption;
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "we can interrupt so register our interrupt as the current pending one");
                                }
                                // log that this task has begun to interrupt
                                if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                                    ApplicationManagerImpl.this.log.debug("INTERRUPTING_TASK", new Object[] { application, tid, interruption });
                                }
                            }
                        } else {
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG)
                                    .append("failed to get lock for ")
                                    .append(timeout)
                                    .append(" msecs")
                                    .flush();
                            }
                            if (!isActive()) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot interrupt");
                                }
                                throw 
                                    new ApplicationTaskInactiveException(
                                        "task no longer running",
                                        (state == ENDED) ? (Throwable)null : ((Aborted)state).getException()
                                    );
                            } else if (aborting || isDefault) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot interrupt");
                                }
                                throw new ApplicationTaskInactiveException("task is aborting");
                            } else {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "we really have no time left to wait for");
                                }
                                if (observer != null) {
                                    observers.addLast(observer);
                                }
                                return false;
                            }
                        }
                    } else {
                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                            ApplicationManagerImpl.this.log.debug(XDEBUG, "task interruption was already cleared");
                        }
                        return true;
                    }
                }
                // interruptible by running code, so let's do it!
                try {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG, "we have the right to interrupt");
                    }
                    // whether the interruption has been sent to an action
                    boolean interrupted = false;
                    // until something  happens, let's wait and obsserve the
                    // stack
                    while(true) {
                        ActionImpl action;
                        synchronized(lock) {
                            while(true) {
                                if (isActive()) {
                                    if (aborting) {
                                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot interrupt");
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                        }
                                        pending = null;
                                        pendingSent = false;
                                        lock.release();
                                        throw new ApplicationTaskInactiveException("task is aborting");
                                    } else if (interruption.isCleared()) {
                                        // someone else must have already handled
                                        // it!
                                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "task interruption was cleared");
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                        }
                                        pending = null;
                                        pendingSent = false;
                                        // let go!
                                        lock.release();
                                        // declare victory!
                                        if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(	"TASK_INTERRUPTED",
                                                                new Object[] {
                                                                    (application == null) ? null : application.getName(),
                                                                    tid,
                                                                    interruption.toString()
                                                                }
                                            );
                                        }
                                        // if there are still actions on the stack
                                        // let them be reinjected and notify the
                                        // interruption observers
                                        if (!actions.isEmpty()) {
                                            scheduleReinject(0L);
                                            notifyInterruptionObservers(0L);
                                        }
                                        return true;
                                    } else if (actions.isEmpty()) {
                                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "currently not interruptible as there are no interruptible actions on the stack");
                                        }
                                        // Once an action has accepted the interruption, or
                                        // isInterrupting() has thrown it, the deadline no longer
                                        // applies and the wait is unbounded.
                                        if (interrupted || pendingSent) {
                                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                                ApplicationManagerImpl.this.log.debug(XDEBUG, "let's wait forever for an interruptible action");
                                            }
                                            lock.wait();
                                        } else {
                                            timeout = end - System.currentTimeMillis();
                                            if (timeout <= 0) {
                                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "no more time to attempt interruption");
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                                }
                                                pending = null;
                                                pendingSent = false;
                                                lock.release();
                                                if (observer != null) {
                                                    observers.addLast(observer);
                                                }
                                                return false;
                                            } else {
                                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG)
                                                        .append("let's wait for an interruptible action for: ")
                                                        .append(timeout)
                                                        .append(" ms")
                                                        .flush();
                                                }
                                                lock.wait(timeout);
                                            }
                                        }
                                    } else {
                                        if (!interrupted && !pendingSent) {
                                            timeout = end - System.currentTimeMillis();
                                            if (timeout <= 0) {
                                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "no more time to attempt interruption");
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                                }
                                                pending = null;
                                                pendingSent = false;
                                                lock.release();
                                                if (observer != null) {
                                                    observers.addLast(observer);
                                                }
                                                return false;
                                            }
                                        }
                                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "action stack is not empty so get the first one to try to interrupt it");
                                        }
                                        // get the first action on the stack; it is
                                        // asked to interrupt outside of the monitor
                                        action = (ActionImpl)actions.getFirst();
                                        break;
                                    }
                                } else {
                                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                        ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot interrupt");
                                        ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw 
                                        new ApplicationTaskInactiveException(
                                            "task no longer running",
                                            (state == ENDED) ? (Throwable)null : ((Aborted)state).getException()
                                        );
                                }
                            }
                        }
                        // True when the action threw this interruption back or the interruption
                        // was cleared, which switches the loop to unbounded waiting.
                        interrupted = action.interrupt(interruption);
                    }
                } finally {
                    if (pending != null) {
                        synchronized(lock) {
                            pending = null;
                            pendingSent = false;
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                            }
                            lock.release();
                        }
                    }
                }
            } finally {
                synchronized (lock) { readyToInterrupt--; }
            }
       }

        /**
         * Runs an action that interrupters may cut short. Under the monitor, any pending
         * interruption is thrown first; then the action is pushed on top of the stack and waiters
         * are notified. The action runs without the monitor. After a normal run it is popped and
         * isInterrupting() runs again, so an interruption that arrived meanwhile is thrown and the
         * result discarded. ExceptionInterruptions are cleared and unwrapped.
         */
        public Object doInterruptible(InterruptibleAction action) throws ApplicationException, ApplicationInterruption, InterruptedException {
            // Default and aborting tasks run the action directly, without a stack entry.
            if (isDefault||aborting) return action.run();
            Object ret;
            ActionImpl a;
            synchronized(lock) {
                if (aborting) return action.run();
                isInterrupting();
                if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                    ApplicationManagerImpl.this.log.debug("PUSHING_ACTION",DEBUG,new Object[]{application,tid,action,"Interruptible action"});
                }
                actions.addFirst(a=new ActionImpl(action));
                lock.notifyAll();
            }
            boolean success = false;
            try {
                ret = a.run();
                success = true;
            } catch (ExceptionInterruption ei) {
                ei.clear();
                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                    ApplicationManagerImpl.this.log.debug(XDEBUG,"unwrapping exception interruption from doInterruptible()");
                }
                throw ei.getException();
            } finally {
                if (!success) {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"action terminated with an exception");
                    }
                    synchronized(lock) {
                        if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                            ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Interruptible action"});
                        }
                        actions.remove(a);
                        // done() wakes an interrupter blocked in ActionImpl.interrupt() on this
                        // action.
                        a.done();
                    }
                }
            }
            success = false;
            try {
                try {
                    synchronized(lock) {
                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                            ApplicationManagerImpl.this.log.debug(XDEBUG,"action terminated sucessfully");
                        }
                        if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                            ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Interruptible action"});
                        }
                        actions.remove(a);
                        a.done();
                        // Set to null so the finally block does not pop the action a second time.
                        a = null;
                        isInterrupting();
                        success = true;
                    }
                    return ret;
                } catch (ExceptionInterruption ei) {
                    ei.clear();
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"unwrapping exception interruption from doInterruptible()");
                    }
                    throw ei.getException();
                }
            } finally {
                if (!success&&a!=null) {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"action terminated with an exception");
                    }
                    synchronized(lock) {
                        if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                            ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Interruptible action"});
                        }
                        actions.remove(a);
                        a.done();
                    }
                }
            }
        }

        /**
         * Runs an action with interruptions disabled. Re-enabling and the following
         * isInterrupting() happen within one monitor hold, so an interruption that waited
         * meanwhile is thrown right after the action. The finally block re-enables interruptions
         * if the action threw.
         */
        public Object doUninterruptible(UninterruptibleAction action) throws ApplicationException, ApplicationInterruption, InterruptedException {
            if (isDefault||aborting) return action.run();
            boolean interruptionsDisabled = false;
            try {
                if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                    ApplicationManagerImpl.this.log.debug("PUSHING_ACTION",DEBUG,new Object[]{application,tid,action,"Uninterruptible action"});
                }
                disableInterruptions();
                interruptionsDisabled = true;
                final Object ret = action.run();
                if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                    ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Uninterrutible action"});
                }
                synchronized(lock) {
                    enableInterruptions();
                    interruptionsDisabled = false;
                    isInterrupting();
                    return ret;
                }
            } finally {
                if (interruptionsDisabled) {
                    if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                        ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Uninterrutible action"});
                    }
                    enableInterruptions();
                }
            }
        }

        /**
         * Waits at most timeout ms while the task is active; as with Object.wait, 0 waits without
         * limit. The state check and the wait share joinLock, which cleanup() notifies only after
         * the final state is set, so the wake-up cannot be missed.
         */
        public void join(long timeout) throws InterruptedException {
            synchronized (joinLock) {
                if (isActive()) {
                    joinLock.wait(timeout);
                }
            }
        }

        /**
         * Stack entry for one interruptible action. It records an interruption the action throws
         * back, and lets an interrupter wait until the action is done or the interruption is
         * cleared. Every caller of interrupt() in this file holds the task's Mutex, so at most one
         * interrupter waits on an entry at a time.
         */
        private class ActionImpl {

            private final InterruptibleAction a;
            /**
             * The interruption that this action's run() threw back; interrupt() compares against
             * it to report success.
             */
            private ApplicationInterruption i;
            /**
             * Set once by done() after the action has left the stack; interrupt() stops waiting
             * when it sees it.
             */
            private boolean done;

            private ActionImpl() {
                throw new IllegalStateException("invalid constructor");
            }

            public ActionImpl(InterruptibleAction a) {
                this.a = a;
                done = false;
                i = null;
            }

            public Object run() throws ApplicationException, ApplicationInterruption {
                try {
                    return a.run();
                } catch (ApplicationInterruption ei) {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is throwing back an interruption from run()",ei);
                    }
                    // The assignment inside throw records the interruption before it propagates to
                    // doInterruptible().
                    throw this.i = ei;
                }
            }

            public void done() {
                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                    ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is entering done()");
                }
                // Checked once without the monitor as a fast exit, then again under it before
                // being set.
                if (!done) {
                    synchronized (this) {
                        if (!done) {
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is marking itself has done");
                            }
                            done = true;
                            notify();
                        }
                    }
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is exiting done()");
                    }
                }
            }

            /**
             * Asks the wrapped action to interrupt, then waits on this object until done() runs or
             * a wake-up finds the interruption cleared. Returns true when the interruption was
             * cleared or the action threw this same interruption back, and false when the action
             * had already finished. Exceptions from the action's interrupt() are only logged.
             * bridge.clearLock(i) always follows bridge.setLock(i, this).
             */
            public boolean interrupt(ApplicationInterruption i) throws InterruptedException {
                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                    ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is entering interrupt()",i);
                }
                if (!done) {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is not yet done so interrupting");
                    }
                    boolean success;
                    try {
                        ApplicationManagerImpl.this.bridge.setLock(i,this);
                        synchronized (this) {
                            if (!i.isCleared()&&!done) {
                                try {
                                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interrupting real action");
                                    }
                                    ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is:"+a.toString());
                                    a.interrupt(i);
                                } catch (ThreadDeath td) {
                                    throw td;
                                } catch (OutOfMemoryError oome) {
                                    throw oome;
                                } catch (StackOverflowError soe) {
                                    throw soe;
                                } catch (Throwable t) {
                                    if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                                        ApplicationManagerImpl.this.log.debug("interruptible action throws exception",t);
                                    }
                                } finally {
                                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                        ApplicationManagerImpl.this.log.debug(XDEBUG,"done interrupting real action");
                                    }
                                }
                            } else {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible is already cleared or action is already done");
                                }
                                success = i.isCleared()||this.i==i;
                                return success;
                            }
                            // wait until done() or the clearing of the interruption wakes us up
                            while (true) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG,"waiting for the task to be done or the interruption to be cleared");
                                }
                                wait();
                                if (i.isCleared()||this.done) break;
                            }
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG,"action is now done or interruption is now cleared");
                            }
                            success = i.isCleared()||this.i==i;
                            return success;
                        }
                    } finally {
                        ApplicationManagerImpl.this.bridge.clearLock(i);
                    }
                } else {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is already done so cannot interrupt");
                    }
                    return false;
                }
            }

        }


  }


    static class AppImpl extends Application {

        final ApplicationManagerImpl manager;
        final Application application;
        private final Object[] workflows;
        private final String toString;

        protected AppImpl() {
            manager = null;
            // Always throws; manager is assigned only because the final field must be set before
            // the throw.
            throw new IllegalStateException("invalid constructor");
        }

        public AppImpl(ApplicationManagerImpl manager, Application application, Stub stub) {
            this.manager = manager;
            this.application = application;
            manager.bridge.setCfg(this,application.getCfg());
            manager.bridge.setApplicationClass(this,application.getApplicationClass());
            manager.bridge.setStub(this,stub);
            // The workflows are gathered into an array once, so later changes to the wrapped
            // application's list are not seen through this wrapper.
            final Iterator i = application.getWorkflows();
            if (i!=null&&i.hasNext()) {
                final ArrayList when = new ArrayList(5);
                while (i.hasNext()) {
                    when.add(i.next());
                }
                workflows = when.toArray();
            } else {
                workflows = null;
            }
            toString = application.toString();
        }

        protected final WFTask createTask(ApplicationTrigger trigger) throws WFException {
            // Always throws. invoke() unwraps an AppImpl before asking the bridge for a task, so
            // tasks are created for the wrapped application.
            throw new WFException("invalid call to createTask()");
        }

        protected final WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException {
            throw new WFException("invalid call to createDefaultTask()");
        }

        protected final void initCfg() throws ApplicationException {
            throw new ApplicationException("invalid call to initCfg()");
        }

        protected void initDefaultTask(WFTask defaultTask, WFTask task) throws WFException {
            // Delegates to the bridge for the wrapped application, so default-task setup behaves
            // as for the real application.
            manager.bridge.initDefaultTask(application,defaultTask,task);
        }

        protected long getContactTimeout() {
            return manager.bridge.getContactTimeout(application);
        }

        public final boolean equals(Object obj) {
            // equals and hashCode both delegate to the wrapped application, so the wrapper hashes
            // and compares like it wherever the wrapper's methods are called.
            return application.equals(obj);
        }

        public final Iterator getWorkflows() {
            return new ArrayIterator(workflows);
        }

        public final int hashCode() {
            return application.hashCode();
        }

        public String toString() {
            return toString;
        }

    }

/**
 * Invoker that runs plain workflow tasks as transient custom script applications.
 */
static class CustomScriptInvoker
    implements WFInvoker
{
    /**
     * Manager whose invoker does the real work and whose bridge and tables hold the one-off
     * applications built below.
     */
    private final ApplicationManagerImpl manager;

    CustomScriptInvoker(ApplicationManagerImpl manager)
    {
        super();
        this.manager = manager;
    }

    /**
     * Workflow loading and task creation are plain delegation to the manager's invoker.
     */
    public final WFWorkflow loadWorkflow(String name)
        throws WFException
    {
        return manager.invoker.loadWorkflow(name);
    }

    public final WFWorkflowTask createWorkflowTask(WFWorkflow workflow)
        throws WFException
    {
        return manager.invoker.createWorkflowTask(workflow);
    }

    public final void invoke(WFTask task)
        throws WFException
    {
        // The plain form is asynchronous and untimed.
        invoke(task, false, false, 0L);
    }

    public void invoke(WFTask task, boolean synch)
        throws WFException
    {
        invoke(task, synch, false, 0L);
    }

    public boolean invoke(WFTask task, long timeout)
        throws WFException
    {
        return invoke(task, true, true, timeout);
    }

    /**
     * Plain workflow tasks are run as one-off applications with their own stub and configuration,
     * so they get a TaskImpl with thread registration, contacts and interruptions. Tasks that
     * already are WFAppTask wrappers pass straight to the manager's invoker. On a timeout, the
     * timed form returns false instead of throwing.
     */
    private boolean invoke(WFTask task, boolean synch, boolean hasTimeout, long timeout)
        throws WFException
    {
        long end = System.currentTimeMillis() + timeout;
        // Wrapper tasks built by TaskImpl pass through, so they are not wrapped a second time.
        if (task instanceof WFAppTask)
        {
            if (hasTimeout)
            {
                return manager.invoker.invoke(task, timeout);
            } else
            {
                manager.invoker.invoke(task, synch);
                return true;
            }
        }
        // Plain workflow tasks are wrapped in a transient custom script application
        WFApplication app = new WFApplication(task);
        // The name has the form $$TASK$$<script>$$<task id>$$; for example, script S and task id
        // 42 give $$TASK$$S$$42$$.
        String name = (new StringBuffer("$$TASK$$")).append(app.getScriptName()).append("$$").append(task.getID()).append("$$").toString();
        ApplicationCfg cfg = new ApplicationCfgImpl(name, "Cisco Custom Script Application", (new StringBuffer()).append(app.getScriptName()).append(" script").toString(), 1);
        // A fresh stub for each run. The session is counted by hand without any maxSessions wait,
        // and the wrapper's cleanup gives it back later.
        ApplicationManagerImpl.Stub stub = new ApplicationManagerImpl.Stub();
        manager.bridge.setStub(app, stub);
        manager.bridge.setCfg(app, cfg);
        ApplicationTrigger trigger = new CustomApplicationTrigger(this);
        ApplicationManagerImpl.TaskImpl atask = manager.new TaskImpl(manager, task, null, trigger, stub, new AppImpl(manager, app, stub));
        task = atask.getTask();
        stub.active++;
        if (manager.log.isEnabled(LogLevels.DEBUG))
            manager.log.debug("APP_SESSION_ACTIVE", new Object[] {
                app, trigger, new Long(atask.getId()), new Integer(stub.active), new Integer(((Application) (app)).getCfg().getMaxSessions())
            });
        try
        {
            try
            {
                if (manager.log.isEnabled(LogLevels.XDEBUG))
                    manager.log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper task: Application=").append(app).append(",Task id=").append(atask.getId()).flush();
                if (!hasTimeout)
                {
                    manager.invoker.invoke(task, synch);
                    return true;
                }
                try
                {
                    // The remaining time is recomputed from end; a timeout of 0 stays 0.
                    if (timeout > 0L)
                        timeout = end - System.currentTimeMillis();
                    if (manager.invoker.invoke(task, timeout))
                        return true;
                    // Not started in time: the slot is returned and the timeout logged, and false
                    // is returned instead of an exception.
                    stub.active--;
                    if (manager.log.isEnabled(LogLevels.DEBUG))
                        manager.log.debug("APP_SESSION_IDLE", new Object[] {
                            app, trigger, new Long(atask.getId()), new Integer(stub.active), new Integer(((Application) (app)).getCfg().getMaxSessions())
                        });
                    ApplicationTimeoutException e = new ApplicationTimeoutException("invocation timeout");
                    Long ot = new Long(timeout);
                    if (manager.log.isEnabled(LogLevels.DEBUG))
                        manager.log.debug("INVOKE_APP_TIMEOUT", LogLevels.DEBUG, new Object[] {
                            app, ot, e
                        });
                    manager.log.log("INVOKE_APP_TIMEOUT", new Object[] {
                        ((Application) (app)).getName(), ot, e
                    });
                    return false;
                }
                // Fatal errors propagate unwrapped
                catch (ThreadDeath td)
                {
                    throw td;
                }
                catch (OutOfMemoryError oome)
                {
                    throw oome;
                }
                catch (StackOverflowError soe)
                {
                    throw soe;
                }
                catch (Throwable e)
                {
                    // Any other failure to start the task returns the slot and is wrapped in
                    // ApplicationTargetException.
                    stub.active--;
                    if (manager.log.isEnabled(LogLevels.DEBUG))
                        manager.log.debug("APP_SESSION_IDLE", new Object[] {
                            app, trigger, new Long(atask.getId()), new Integer(stub.active), new Integer(((Application) (app)).getCfg().getMaxSessions())
                        });
                    if (manager.log.isEnabled(LogLevels.DEBUG))
                        manager.log.debug("UNABLE_INVOKE_APP", LogLevels.DEBUG, new Object[] {
                            app, e
                        });
                    manager.log.log("UNABLE_INVOKE_APP", new Object[] {
                        ((Application) (app)).getName(), e
                    });
                    throw new ApplicationTargetException(e);
                }
            }
            catch (WFException e)
            {
                throw e;
            }
            catch (ThreadDeath td)
            {
                throw td;
            }
            catch (OutOfMemoryError oome)
            {
                throw oome;
            }
            catch (StackOverflowError soe)
            {
                throw soe;
            }
            catch (Throwable e)
            {
                throw new ApplicationTargetException(e);
            }
        }
        finally
        {
            if (manager.log.isEnabled(LogLevels.XDEBUG))
                manager.log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper task. Application Name=").append(app).append(",Task id=").append(atask.getId()).flush();
        }
    }
}

static class CustomApplicationTrigger extends ApplicationTrigger
{
    private final CustomScriptInvoker parent;

    public Object get(String key)
    {
        // A trigger with no data: every lookup returns null, and containsKey() below is false for
        // every key.
        return null;
    }

    public boolean containsKey(String key)
    {
        return false;
    }

    public String toString()
    {
        return (new StringBuffer()).append("CustomApplicationTrigger[").append(paramString()).append("]").toString();
    }

    CustomApplicationTrigger(CustomScriptInvoker parent)
    {
        super();
        this.parent = parent;
    }
}

/** Factory to create a {@link RemoteWorkflowTask} for a debugging workflow
 * task, this methods creates any neccesarry runtime (e.g. session) for the
 * workflow task to execute within.
 *
 */
static class DebugHook implements RemoteDebugImpl.Hook
{
final ApplicationManagerImpl manager;

DebugHook(ApplicationManagerImpl manager) {
  this.manager = manager;
}

/** Factory to create a remote task to wrap a local WF task to isoloate the execution
 * of scripts between RMI layers.
 *
 * Note that this may execute in any thread, so we must ensure proper synchronization.
 */
public RemoteWorkflowTask createRemoteTask(WFEngineWorkflowDebugTask task)
   throws WFPreprocessException, RemoteException
{
  // Builds the remote handle a debugger drives. A task already running as an application wrapper
  // reuses its TaskImpl. Otherwise a one-off debug application is created with its own stub,
  // configuration and RMI-client trigger, and the task is wrapped in a new TaskImpl. The wrapper's
  // debug flag is then set and any deadlock flag cleared. Every non-fatal failure is reported as
  // WFPreprocessException.
  if (manager.log.isEnabled(LogLevels.DEBUG)) {
    manager.log.debug("Requesting to create a debugging application task for: " + task);
  }
  try {
    // get/validate the application and trigger
    ApplicationManagerImpl.TaskImpl atask;
    if (task instanceof WFAppTask) {
      if (manager.log.isEnabled(LogLevels.DEBUG)) {
        manager.log.debug("An app task is running for the requested task");
      }
      // The cast requires the wrapper's owning task to be this class's TaskImpl.
      atask = (ApplicationManagerImpl.TaskImpl)((WFAppTask)task).getTask();
    }
    else {
      if (manager.log.isEnabled(LogLevels.DEBUG)) {
	manager.log.debug("No app task running for the requested task");
      }
      // create a debugging app instance
      DebugWFApplication app = new DebugWFApplication(task);
      // create a config for the app
      // name syntax: $$DEBUG$$<clientip>$$<taskid>$$
      String name = "$$DEBUG$$" + RemoteServer.getClientHost() + "$$" + ((com.cisco.wfframework.obj.WFTask)task).getID() + "$$";
      // prefixed with the script name when one is available
      String sname = app.getScriptName();
      // The name has the form $$DEBUG$$<client host>$$<task id>$$, prefixed by the script name
      // when that is non-empty; for example, script S, host H and id 42 give S$$DEBUG$$H$$42$$.
      // getClientHost() fails outside an RMI call, which ends up as WFPreprocessException.
      ApplicationCfg cfg = new ApplicationCfgImpl((sname != null &&
						   sname.length() > 0)
						  ? sname + name
						  : name,
						  "Cisco Debugged Script Application",
						  "Debug session of the " +
						  app.getScriptName() + " script",
						  1);
      // create/install a new stub with no sessions
      ApplicationManagerImpl.Stub stub = new ApplicationManagerImpl.Stub();
      // The new stub starts with no sessions; the one for this debug run is counted by hand just
      // below, and the task's cleanup gives it back.
      manager.bridge.setStub(app, stub);
      manager.bridge.setCfg(app, cfg);
      // create an application trigger
      ApplicationTrigger trigger = new RemoteApplicationTrigger(RemoteServer.getClientHost());
      // create a debugging task runtime
      atask = manager.new TaskImpl(manager,task,null,trigger,stub,new ApplicationManagerImpl.AppImpl(manager,app,stub));
      // now activate the session by hand
      stub.active++;
      if (manager.log.isEnabled(LogLevels.DEBUG)) {
	manager.log.debug("APP_SESSION_ACTIVE",
			  new Object[]{app,trigger,new Long(atask.getId()),new Integer(stub.active),new Integer(((Application)app).getCfg().getMaxSessions())});
      }
      // createWrapperTask() wraps a WFEngineWorkflowDebugTask in a WFWorkflowAppDebugTaskWrapper,
      // so the cast below holds for a newly built task.
      task = (WFEngineWorkflowDebugTask)atask.task;// really the workflowDebug task
    }
    // debugging always uses same workflow instance, and always ensure debugging flag
    WFWorkflowAppDebugTaskWrapper wtask = (WFWorkflowAppDebugTaskWrapper)task;
    Long tid = new Long(((com.cisco.wfframework.obj.WFTask)wtask).getID());
    // Set on both paths, so a reused wrapper is also switched into debug mode.
    wtask.debug = true;
    RemoteWorkflowTaskImpl r = new DebugRemoteTask(this, atask, wtask, tid, wtask);
    // Withdraws any deadlock flag left from before the debugger attached.
    atask.clearDeadlock();
    return (r);
  }
  catch (RemoteException ex) {
    throw ex;
  }
  catch (StackOverflowError ex) {
    throw ex;
  }
  catch (OutOfMemoryError ex) {
    throw ex;
  }
  catch (ThreadDeath ex) {
    throw ex;
  }
  catch (Throwable ex) {
    throw new WFPreprocessException("unable to create debugging application task",ex);
  }
}

}

static class DebugRemoteTask extends RemoteWorkflowTaskImpl {
  private final ApplicationManagerImpl.TaskImpl atask;
  private final WFWorkflowAppDebugTaskWrapper wtask;
  private final Long tid;
  private final DebugHook hook;

  /**
   * Remote handle for one debugged task. Each call comes in on an RMI thread, so the step and
   * lifecycle methods temporarily make that thread the task's thread, in atask.thread and in the
   * manager's threads table, so currentTask(), sleep() and interruptions find the task. The
   * previous thread is restored and the table entry removed afterwards.
   */
  DebugRemoteTask(DebugHook hook, ApplicationManagerImpl.TaskImpl atask, WFWorkflowAppDebugTaskWrapper wtask, Long tid, WFEngineWorkflowDebugTask task) throws RemoteException {
    super(task);
    this.hook = hook;
    this.atask = atask;
    this.wtask = wtask;
    this.tid = tid;
  }
  
  public void stop() throws RemoteException {
    // Stops the engine side first, then delivers a stop interruption through the blocking
    // interrupt(). Failures surface as a RemoteException that carries only the message.
    super.stop();
    try {
      this.atask.interrupt(new AppTaskStopInterruption());
    } catch (InterruptedException ex) {
      if (this.hook.manager.log.isEnabled(LogLevels.DEBUG))
        this.hook.manager.log.debug("unable to interrupt debugged task", ex); 
      throw new RemoteException(ex.getMessage());
    } catch (ApplicationException ex) {
      if (this.hook.manager.log.isEnabled(LogLevels.DEBUG))
        this.hook.manager.log.debug("unable to interrupt debugged task", ex); 
      throw new RemoteException(ex.getMessage());
    } 
  }
  
  public boolean step() throws RemoteException, WFRuntimeException {
    Thread pthread = null;
    try {
      // The thread swap is made under the tasks monitor, the same lock that guards the threads
      // table everywhere else.
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      // An AppTaskStopInterruption from a stopped task reaches the debugger as
      // WFTaskStoppedExecutionException.
      return super.step();
    } catch (AppTaskStopInterruption ex) {
      throw new WFTaskStoppedExecutionException(ex.getMessage());
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
  
  public com.cisco.wfframework.obj.WFStep stepAndReturnConnection() throws RemoteException, WFRuntimeException {
    Thread pthread = null;
    try {
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      com.cisco.wfframework.obj.WFStep myStep = super.stepAndReturnConnection();
      com.cisco.wfframework.obj.WFStep stepToReturn;
      // unwrap steps wrapped by the exception handler
      if (myStep != null && myStep instanceof AppExceptionHandlerImpl.WFWrapperStep) {
        if (this.hook.manager.log.isEnabled(LogLevels.XDEBUG2))
          this.hook.manager.log.debug(LogLevels.XDEBUG2, " Wrapped step in stepAndReturnConnection is:" + ((AppExceptionHandlerImpl.WFWrapperStep)myStep).getDescription()); 
        // Steps wrapped by the exception handler are unwrapped, so the debugger sees the real
        // step.
        stepToReturn = ((AppExceptionHandlerImpl.WFWrapperStep)myStep).getStep();
        if (this.hook.manager.log.isEnabled(LogLevels.XDEBUG2))
          this.hook.manager.log.debug(LogLevels.XDEBUG2, "After UnWrapping, step in stepAndReturnConnection is:" + stepToReturn.getDescription()); 
      } else {
        stepToReturn = myStep;
      } 
      return stepToReturn;
    } catch (AppTaskStopInterruption ex) {
      throw new WFTaskStoppedExecutionException(ex.getMessage());
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
  
  public void taskStarted() throws RemoteException {
    Thread pthread = null;
    try {
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      // The engine side is told first, then the debug wrapper.
      super.taskStarted();
      this.wtask.taskStarted(this.tid);
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
  
  public void taskAborted(WFTaskStoppedExecutionException e) throws RemoteException {
    Thread pthread = null;
    try {
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      ApplicationTaskEvent event = new ApplicationTaskEvent(this.atask, e);
      ApplicationTask.State state = new ApplicationTask.AbortedImpl(event.getException());
      // The wrapper handles the abort before the engine side is told, the reverse of the order in
      // taskStarted().
      this.wtask.taskAborted(this.tid, state, event, e, false);
      super.taskAborted(e);
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
  
  public void taskEnded() throws RemoteException {
    Thread pthread = null;
    try {
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      ApplicationTask.State state = ApplicationTask.ENDED;
      ApplicationTaskEvent event = new ApplicationTaskEvent(this.atask, ApplicationTaskEvent.TASK_ENDED);
      // As in taskAborted(), the wrapper records the end before the engine side is told.
      this.wtask.taskEnded(this.tid, state, event);
      super.taskEnded();
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
}

/** Deadlock detector thread of {@link ApplicationManagerImpl}.
 */
static class DeadlockDetector extends Thread
{
DeadlockDetector(ApplicationManagerImpl manager,String name) {
  super(name);
  this.manager = manager;
}

/** Thread which implements the deadlock detector.
 *
 * Get the current time and compare it to all active tasks.
 */
public void run()
{
  // continue to run
  for (;;) {
    // Set only when XDEBUG is enabled, to number the passes in the trace.
    long time = 0;
    try {
      try {
	// sleep for next period (if any)
	for ( ; manager.deadlockPeriod < 0; ) {
	  // A negative period parks the detector until initConfig() notifies deadlockLock; the loop
	  // re-reads the period after each wake-up.
	  synchronized (manager.deadlockLock) {
	    manager.deadlockLock.wait();
	  }
	}
      
	// An interrupt during the wait or the sleep is ignored, and simply starts the pass early.
	Thread.sleep(manager.deadlockPeriod);
      }
      catch (InterruptedException ex) {
      }
      // get current time
      if (manager.log.isEnabled(LogLevels.XDEBUG)) {
	time = System.currentTimeMillis();
	manager.log.debug(LogLevels.XDEBUG,"Running deadlock detection #" + time);
      }
      // tasks without progress since this time are considered deadlocked
      long stime = System.currentTimeMillis() - manager.deadlockTimeout;
      // copy the task iterator while holding the lock
      Iterator i;
      // The tasks are walked from an iterator taken under the tasks monitor, so checkForDeadlock()
      // runs without that monitor.
      synchronized (manager.tasks) {
	i = new SerializableIterator(manager.tasks.values().iterator());
      }
      // process on all current tasks
      for (; i.hasNext(); ) {
	ApplicationManagerImpl.TaskImpl task = (ApplicationManagerImpl.TaskImpl)i.next();
	// check for deadlocked task, after sometime passed
	task.checkForDeadlock(stime);
      }
      // give up once too many tasks have been lost
      if (manager.deadlockCount >= 0 &&
	  manager.deadlockNum >= manager.deadlockCount)
      {
	// Reached when a non-negative limit is met, for example a limit of 3 with 3 flagged tasks. The
	// DeadlockError is rethrown below and ends this thread; other non-fatal errors are logged and
	// the loop goes on.
	String msg = "lost "+manager.deadlockNum+" application tasks";
	manager.log.log("DEADLOCK_COUNT_EXCEEDED",new Object[]{msg});
	throw new DeadlockError("deadlock count exceeded: " + msg);
      }
    }
    catch (OutOfMemoryError ex) {
      throw ex;
    }
    catch (StackOverflowError ex) {
      throw ex;
    }
    catch (ThreadDeath ex) {
      throw ex;
    }
    catch (DeadlockError ex) {
      throw ex;
    }
    catch (Throwable ex) {
      manager.log.log("DETECTION_ERROR",new Object[]{ex});
    }
    finally {
      if (manager.log.isEnabled(LogLevels.XDEBUG)) {
	manager.log.debug(LogLevels.XDEBUG).append("Deadlock detection #").append(time).append(" done.").flush();
      }
    }
  }
}

private final ApplicationManagerImpl manager;

}

/** Placeholder application task whose execution does nothing.
 */
static class NullAppTask extends WFAbstractAppTask
{
NullAppTask(ApplicationManagerImpl manager) {
  this.manager = manager;
}

/**
 * Does nothing; invokeSystemDefault() uses it as the task to run when no default task exists.
 */
public void execute() throws WFRuntimeException
{
}

private final ApplicationManagerImpl manager;
}

/**
 * Injects a contact inactive interruption into a task, retrying while interrupted.
 */
static class ContactInactiveInjector
    implements Runnable
{
    private final ContactInactiveInterruption cii;
    private final ApplicationManagerImpl.TaskImpl task;

    /**
     * Retries the injection for as long as it is interrupted; a completed injection or an inactive
     * task ends it.
     */
    public void run()
    {
        // Retry until the injection completes without being interrupted
        while (true)
        {
            try
            {
                task.inject(cii);
            }
            catch (ApplicationTaskInactiveException ee)
            {
                // task is no longer active; nothing to inject
            }
            catch (InterruptedException ee)
            {
                if (task.manager.log.isEnabled(LogLevels.DEBUG))
                    task.manager.log.debug("Interrupted while injecting ContactInactiveInterruption", ee);
                continue;
            }
            return;
        }
    }

    ContactInactiveInjector(ApplicationManagerImpl.TaskImpl task, ContactInactiveInterruption cii)
    {
        super();
        this.task = task;
        this.cii = cii;
    }
}
}
