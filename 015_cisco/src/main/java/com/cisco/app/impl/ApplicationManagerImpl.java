package com.cisco.app.impl;

import com.cisco.License.License;
import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationEvent;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationLicenseViolationException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.config.application.ApplicationLDAPConfig;
import com.cisco.contact.ContactBridge;
import com.cisco.executor.Executor;
import com.cisco.executor.ParallelExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.repository.RepositoryException;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.SerializableIterator;
import com.cisco.util.SoftHashMap;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.rmi.RemoteDebugImpl;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import unnamed.MIVR_APP_MGR;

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
     * Count of active uses; nothing shown here changes it.
     */
    public int active = 0;
    /**
     * Null while the application is usable. isValid and validate test only this field, and the
     * field is set under the stub's own monitor.
     */
    public ApplicationException error = null;
  }
  
  /**
   * Not read anywhere shown.
   */
  private static final long YIELD_TIME = 5;
  
  // turns an application type into a class name: separators become
  // package dots, the last segment is capitalized
  
  private static
  String typeToPackageName(String type)
  {
    // Builds the class-name segment in place: separators ('.', '/', ' ') become dots, '-' is
    // dropped, any other non-alphanumeric becomes '_'. Example: "my-app/v2 x" gives "myapp.v2.X".
    int len = type.length( );
    char[] src = new char[len];
    char[] dst = new char[len];
    // dot is the output index of the last separator written; -1 means none yet, so the first
    // segment starts at 0.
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
		// Dropping a '-' undoes the loop's ++j, so the next character overwrites this slot and dst
		// ends up shorter than src.
		--j;
	  }
      else if (c == '/' || c == ' ') {
		dot = j;
		dst[j] = '.';
	  }
      else if (('A' <= c && c <= 'Z') ||
			   ('a' <= c && c <= 'z') ||
			   ('0' <= c && c <= '9')) {
		// A segment that starts with a digit is not a legal Java identifier, so '_' is inserted
		// first; that output is one longer than the input, so dst grows by one slot.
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
    // If the type ends in a separator, the last segment is empty. The trailing dot is dropped, and
    // the segment before it is capitalized instead. Example: "a.b." gives "a.B".
    if (++dot==j) {
      j--;
      for (dot = j-1; dot>=0; --dot)
		if (dst[dot]=='.') {
          dot++;
          break;
		}
    }
    // Everything before the capitalized segment is lower-cased as the package part; the last
    // segment keeps its case apart from its first letter.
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
  
  private ContactBridge contactBridge = null;
  
  // the subsystem's log
  
  final Log log;
  
  private final License license = new License( );
  
  private long contactTimeout = 0;
  
  // the defined applications (cached at demand), indexed by name
  
  final Map applications = new SoftHashMap(25);
  
  // the applications per int-id
  
  final Map apps_int = new SoftHashMap(25);
  
  /**
   * Counters that feed resetState. An application is counted in numError while its stub has an
   * error, otherwise in numDisabled if its configuration is disabled, and never in both. Each
   * transition below first takes back the old count and then adds the new one.
   */
  int numDisabled = 0;
  int numError = 0;
  /**
   * Guards state, which resetState recomputes.
   */
  private final Object stateLock = new Object( );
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
  long deadlockPeriod = 10*60*1000;
  /**
   * Incremented once per detector wake-up; -1 makes the first wake-up read 0.
   */
  int deadlockCount = -1;
  /**
   * While this is non-zero, the detector skips its scan for that period.
   */
  int deadlockNum = 0;
  
  // the task deadlock detector thread
  
  private final Thread deadlockDetector;
  
  // the deadlock detector locker
  
  final Object deadlockLock = new Object( );
  
  /**
   * Taken from services once, in the constructor.
   */
  final WFInvoker invoker;
  
  //
  // constructor
  //
  
  private ApplicationManagerImpl( )
  {
    // Only exists to satisfy the final fields; the manager is never registered this way.
    subsystem = null;
    config = null;
    services = null;
    bridge = null;
    log = null;
	executor = null;
    deadlockDetector = null;
    invoker = null;
  }
  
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
    // Callers block when all sessions are busy instead of being rejected.
    exe.waitUponMaxSession( );
	executor = exe;
	
    this.subsystem = subsystem;
    // Called once early and again at the end of construction, so state follows the counters from
    // the start.
    resetState( );
    
    // initialize data
    
    this.config = config;
    this.services = services;
    this.invoker = services.getInvoker( );
    
    // //
	// application change messages
    // //
	
    new MessageListener( ) {
		public void process(Message message) {
		  if (log.isEnabled(DEBUG)) {
			log.
			  debug().
			  append("received message '").append(message).
			  append("' from source '").append(message.getSource( )).
			  append("'").
			  flush( );
		  }
		  // The message is acknowledged before it is handled, so a failed reload is only logged
		  // and not redelivered.
		  message.ack( );
		  ApplicationEvent ev = null;
		  int type = message.getId( );
		  if (type == Message.CHANGE) {
			try {
			  reload(((Message)message).getApplication( ));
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
			// Takes the manager lock so the stub error and the counters change together with
			// instantiate and reload.
			synchronized (ApplicationManagerImpl.this) {
			  Application app = ((Message)message).getApplication( );
			  Stub stub = (Stub)bridge.getStub(app);
			  // An earlier load error's stack trace is carried over to the not-found error, so the
			  // original cause of failure stays visible.
			  ApplicationException e = stub.error;
			  if (e != null) {
				ApplicationNotFoundException ee = new ApplicationNotFoundException( );
				ee.setStackTrace(e.getStackTrace( ));
				disable(app, ee);
			  } else
				disable(app, new ApplicationNotFoundException( ));
			  if (log.isEnabled(DEBUG)) {
				log.
				  debug("APP_UNLOADED", DEBUG, new Object[] {app});
			  }
			  log.log("APP_UNLOADED", new Object[] {app.getName( )});
			  // Unlike reload(Application), this does not take back an earlier numError or
			  // numDisabled count for the same application.
			  numDisabled++;
			  resetState( );
			  // Event type 3 means removed; instantiate posts type 1 for added.
			  ev = new ApplicationEvent(app, 3);
			}
		  } else
			log.log("SUBTYPE_INVALID", new Object[] {message.toString( )});
		  // The event is posted after the manager lock is released.
		  if (ev != null)
			services.getEventQueue( ).postEvent(ev);
		}
	  };
    // Must run before initConfig and before any getApplication call, because loadCfg reads appCfg
    // directly.
    initLDAPConfig( );
    
    // //
	// rmi application manager
    // //
	
    try {
	  services.
		getRegistry( ).
		rebind("com.cisco.app.remote.rmi.RMIApplicationManager", new RMIApplicationManager( ) {
		  });
    } catch (RemoteException e) {
      log.log("RMI_REBIND_FAILED", new Object[] { e });
      // Construction is aborted here; the deadlock thread has not been started yet and the manager
      // has not been registered.
      throw new WFException("remote initialization failed", e);
    }
    
    // remote debug support
    
    try {
      RemoteDebugImpl.setHook(new RemoteDebugImpl.Hook( ) {
		  public
		  String getTaskWhere(int pid, int tid) throws WFSubsystemException {
			// The tasks map is keyed by process id; each value is a map from task id to Task, and
			// that inner map is locked separately.
			Integer I = new Integer(pid);
			Task task = null;
			synchronized (tasks) {
			  Map map = (Map)tasks.get(I);
			  if (map != null)
				task = (Task)map.get(new Integer(tid));
			}
			return task!=null?task.getWhere( ):null;
		  }
		  public
		  Task.Frame[] getTaskCallStack(int pid, int tid) throws WFSubsystemException {
			Integer I = new Integer(pid);
			Task task = null;
			synchronized (tasks) {
			  Map map = (Map)tasks.get(I);
			  if (map != null)
				task = (Task)map.get(new Integer(tid));
			}
			return task!=null?task.getCallStack( ):null;
		  }
		  public
		  Map getTaskProperties(int pid, int tid) throws WFSubsystemException {
			Integer I = new Integer(pid);
			Task task = null;
			synchronized (tasks) {
			  Map map = (Map)tasks.get(I);
			  if (map != null)
				task = (Task)map.get(new Integer(tid));
			}
			return task!=null?task.getProperties( ):null;
		  }
		  public
		  void setTaskProperty(int pid, int tid, String key, Object value)
			throws WFSubsystemException
		  {
			Integer I = new Integer(pid);
			Task task = null;
			synchronized (tasks) {
			  Map map = (Map)tasks.get(I);
			  if (map != null)
				task = (Task)map.get(new Integer(tid));
			}
			if (task != null)
			  task.setProperty(key, value);
		  }
		  public
		  int[] getTasks( ) throws WFSubsystemException {
			synchronized (tasks) {
			  Object[] keys = tasks.keySet( ).toArray( );
			  int[] values = new int[keys.length];
			  for (int i = keys.length; --i>=0;)
				values[i] = ((Integer)keys[i]).intValue( );
			  return values;
			}
		  }
		  public
		  int[] getTasks(int pid) throws WFSubsystemException {
			// Reads the outer map without the tasks lock and relies on the synchronized wrapper
			// for get. Only the inner map is then locked while its keys are copied.
			Map map = (Map)tasks.get(new Integer(pid));
			int[] values;
			if (map != null) {
			  synchronized (map) {
				Object[] keys = map.keySet( ).toArray( );
				values = new int[keys.length];
				for (int i = keys.length; --i>=0;)
				  values[i] = ((Integer)keys[i]).intValue( );
			  }
			} else
			  values = emptyIntArray;
			return values;
		  }
		  private final int[] emptyIntArray = new int[0];
		  public
		  int[] getProcs( ) throws WFSubsystemException {
			synchronized (tasks) {
			  Object[] keys = tasks.keySet().toArray();
			  int[] values = new int[keys.length];
			  for (int i = keys.length; --i>=0;)
				values[i] = ((Integer)keys[i]).intValue( );
			  return values;
			}
		  }
		});
    } catch (SecurityException e) {
      // Remote debug support is optional; failing to install the hook does not stop startup.
      log.log("REMOTE_DEBUG_INIT_FAILED", new Object[] { e });
    }
    
    // initialize configuration
    
    initConfig( );
    
    // create the deadlock detector
    
    Thread t = new Thread("ApplicationManagerImpl.deadlock.detector") {
		public
		void run( ) {
		  for (;;) {
			synchronized (deadlockLock) {
			  try {
				// The thread sleeps for one period at a time. A notify on deadlockLock wakes it
				// early, and an interrupt ends the thread.
				deadlockLock.wait(deadlockPeriod);
			  } catch (InterruptedException e) {
				break;
			  }
			  ++deadlockCount;
			  if (deadlockNum != 0)
				continue;
			}
			// look for tasks idle longer than the deadlock timeout
			long now = System.currentTimeMillis( );
			synchronized (tasks) {
			  for (Iterator I = tasks.values( ).iterator( );
				   I.hasNext( ); ) {
				Map map = (Map)I.next( );
				for (Iterator i = map.values( ).iterator( );
					 i.hasNext( ); ) {
				  Task task = (Task)i.next( );
				  // A timeout of -1 means the task is never checked.
				  if (task.getTimeout( ) == -1)
					continue;
				  // Only reports tasks idle too long, and only at DEBUG level. It never interrupts
				  // or ends them.
				  if (now - task.getModificationTime( ) > deadlockTimeout &&
					  log.isEnabled(DEBUG)) {
					log.
					  debug().
					  append("possible deadlock in task ").append(task).
					  flush( );
				  }
				}
			  }
			}
		  }
		}
      };
    t.setPriority(Thread.NORM_PRIORITY);
    // The daemon flag keeps this thread from holding the JVM open at shutdown.
    t.setDaemon(true);
    t.start( );
    if (log.isEnabled(DEBUG))
      log.debug(new StringBuffer( ).
				append("Creating new thread:").
				append(" Thread=").append(t.getName( )). toString( ));
    deadlockDetector = t;
    
    // bridge is assigned last, after the listener and hooks that use it are in place; a message
    // processed earlier would find bridge still null.
    bridge = ApplicationManager.setManager(this);
    resetState( );
  }
  
  private synchronized
  void initLDAPConfig( )
	throws WFSubsystemException
  {
    // Creates the config only once, so later calls do nothing.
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
    log.log("APP_DISABLED",
		  new Object[] {application.getName( ), e.toString( )});
    Stub stub = (Stub)bridge.getStub(application);
    // Setting the error under the stub's monitor and calling notifyAll wakes threads that wait on
    // this stub for its state to change.
    synchronized (stub) {
	  if (e instanceof ApplicationException)
		stub.error = (ApplicationException)e;
	  else
		stub.error = new ApplicationTargetException(e);
	  stub.notifyAll( );
    }
  }
  
  final
  synchronized Application instantiate(ApplicationCfg cfg)
	throws InvalidApplicationException
  {
    // guess the class name
    
    String type = cfg.getType( );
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
    // A type whose class was resolved before skips the license check and the package search. The
    // class cache is soft, so after a collection the license is checked out again.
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
      // Packages are searched in order: the system property, then the config property, then the
      // built-in defaults; the first class that loads and instantiates wins. Example result:
      // "x.y|com.cisco.app.impl|com.cisco.wf.subsystems.ged125".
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
      classname = "." + classname;
      while (parser.hasMoreTokens( )) {
		// Surrounding spaces are trimmed, so "a | b" works as a list.
		String prefix = parser.nextToken( ).trim( );
		String name = prefix + classname;
		if (log.isEnabled(DEBUG))
		  log.
			debug().
			append("instantiating application class '").append(name).
			append("'").
			flush( );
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
		  // Records the cause from inside the static initializer, not the wrapper error.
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
		  error = e;
		  ename = name;
		}
      }
    } else {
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
    
    // The Stub is attached before initCfg, so disable can record an init failure on it.
    boolean disabled = false;
    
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
      disable(app, t instanceof WFException ?
			  (WFException)t:
			  ee);
      disabled = true;
    }
    
    // cache the application      
    applications.put(cfg.getName( ), app);
    
    // add in the int cache
    int id = cfg.getId( );
    // -1 means the application has no numeric id.
    if (id!=-1) {
      apps_int.put(new Integer(id), app);
    }
    
    // An application that failed is counted as an error even if its configuration is disabled, so
    // the two counters never both hold it.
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
    
    return app;
  }
  
  final
  synchronized void reload(Application application,
						   ApplicationCfg cfg) throws InvalidApplicationException
  {
    String name = application.getName( );
    boolean cached = applications.containsKey(name);
    Stub stub = (Stub)bridge.getStub(application);
    synchronized (stub) {
      
      // check compatible types
      
      ApplicationCfg ocfg = application.getCfg( );
      String otype = ocfg.getType( );
      String type = cfg.getType( );
      // The type cannot change on reload. A mismatch disables the existing instance and throws; a
      // fresh getApplication is needed after a removal.
      if (!type.equals(otype)) {
		// ack
		InvalidApplicationException e = new InvalidApplicationException(new StringBuffer( ).
																		append("incompatible types: '").append(type).
																		append("' and '").append(otype).
																		append("'").toString( ));
		log.log("INCOMPATIBLE_APP_TYPES",
			  new Object[] {cfg.getName( ), otype, type});
		// The application moves from the valid counts to numError only once; one that is already
		// invalid is not counted again.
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
      // An application that is not cached is re-inserted under its old id; the id swap below then
      // applies the new id.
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
      // The error is cleared before re-initialization so isValid reflects the new attempt; initCfg
      // failing sets it again.
      stub.error = null;
      // The old id entry is removed before the new one is added, so a changed id never leaves a
      // stale lookup.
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
		services.
		  getEventQueue( ).
		  postEvent(new ApplicationEvent(new AppImpl(this, application, stub), ocfg));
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
		// The caller gets the wrapped exception even when stub.error holds the original
		// WFException.
		throw ee;
      }
    }
  }
  
  private synchronized
  ApplicationCfg loadCfg(String name)
	throws RepositoryException
  {
    // appCfg has been set by initLDAPConfig during construction.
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
    // Wraps the live values of a soft map, which entries may leave at any time.
    return new SerializableIterator(applications.values( ).iterator( ));
  }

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
      // A null configuration means the name is not defined at all, which is a different error from
      // a load failure.
      if (cfg == null) {
		// ack
		log.log("APP_NOT_DEFINED", new Object[] {name});
		throw new ApplicationNotFoundException( );
      }
      // instantiate caches the new application under cfg's name.
      app = instantiate(cfg);
    } else if (log.isEnabled(DEBUG))
      log.debug("APP_CACHE_HIT", new Object[] {app.getName( )});
    
    return app;
  }
  
  public
  synchronized Application getApplication(int id)
  {
    return (Application)apps_int.get(new Integer(id));
  }
  
  public
  synchronized void reload(Application application)
	throws ApplicationNotFoundException, InvalidApplicationException
  {
    // Unwraps the event-facing wrapper so the bridge's stub and config are looked up on the real
    // application.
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
      // Validity is read before disable sets the error, so the right counter is decremented.
      boolean valid = isValid(application);
      disable(application, e);
      int id = application.getCfg( ).getId( );
      if (id != -1) {
		apps_int.remove(new Integer(id));
      }
      // Counters and the remove event only change if the application was actually cached.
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
    // The application must come from this manager; the stub comes from its bridge entry.
    Stub stub = (Stub)bridge.getStub(application);
    return stub.error==null;
  }
  
  public
  void validate(Application application) throws ApplicationException
  {
    Stub stub = (Stub)bridge.getStub(application);
    ApplicationException error = stub.error;
    if (error != null)
      throw error;
  }
}
