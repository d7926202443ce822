/*
 * Brings up an application subsystem: it loads watched application and currency settings, wires
 * logging for the subsystem, the event queue, RMI and JDBC, checks the license, builds shared
 * services and a set of managers, and then derives one overall service state from the managers'
 * states. init drives the order: initConfig (which runs initLog, initConsole and initCurrency),
 * the license check, LDAP config, services, initRemote and initManagers, and finally resetState.
 * Changes to either properties file reach ConfigObserver or CurrencyCfgObserver, which rerun
 * initConfig or initCurrency; initConfig then pushes the change to the managers that already
 * exist. setState logs every real transition, and on SHUTDOWN it also stops the log manager.
 */
package com.cisco.app.subsystem;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.License.License;
import com.cisco.app.impl.ApplicationManagerImpl;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.dialog.impl.RTPPortManagerImpl;
import com.cisco.event.ActiveEvent;
import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventLogger;
import com.cisco.event.EventQueue;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.grammar.impl.GrammarManagerImpl;
import com.cisco.io.ConsoleOutputStream;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogObserver;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.log.MonitoringNotSupportedException;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.perf.PerfProvider;
import com.cisco.prompt.impl.PromptManagerImpl;
import com.cisco.services.Services;
import com.cisco.session.impl.SessionManagerImpl;
import com.cisco.util.Currency;
import com.cisco.util.Environment;
import com.cisco.util.FileProperties;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFKeepAliveException;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.system.WFEngineServices;

import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteServer;
import java.sql.DriverManager;
import java.util.Enumeration;

import unnamed.MIVR_LIB_EVENT;
import unnamed.MIVR_LIB_JDBC;
import unnamed.MIVR_LIB_RMI;
import unnamed.MIVR_SS_APP;

public class SubsystemApp extends WFGenericSubsystem implements Constants, LogLevels, LogRealTimeFailures, Mnemonics, RMIMnemonics, JDBCMnemonics, EventMnemonics {

  /**
   * Subsystem log; it stays null until initLog runs, and setState and initConfig check for that
   * before logging.
   */
  private Log 			          log = null;
  private Log                     rmiLog = null;
  private Log                     jdbcLog = null;
  private Log                  eventLog = null;
  private ConsoleOutputStream 	console = null;
  /**
   * The System streams captured before any console redirect, so initConsole can put them back when
   * console tracing is turned off.
   */
  private PrintStream			        out = null;
  private PrintStream			        err = null;
  /**
   * Settings from application.properties, with DefaultProperties as the fallback; the first
   * initConfig call sets it and it is never replaced.
   */
  private ConfigProperties        config = null;
  private ConfigProperties		    currencyCfg = null;
  private LDAPConfig              ldapCfg = null;
  
	/**
	 * Kept so the monitors stay reachable; each observer's failure callback sets its own field to
	 * null.
	 */
	private PropertiesObserver     observer = null;
	private PropertiesObserver     cfgObs = null;
	
  private ApplicationManagerImpl	appMgr;
  private PromptManagerImpl		    promptMgr;
  private GrammarManagerImpl 	  grammarMgr;
  private ChannelManagerImpl		  channelMgr;
  private ContactManagerImpl		  contactMgr;
  private SessionManagerImpl		  sessionMgr;
  private RTPPortManagerImpl      rtpPortMgr;
  /**
   * Created in initLog from config and shut down once by setState when the state becomes SHUTDOWN.
   */
  private LogManagerImpl          logMgr = null;
  private ExecutorManagerImpl     executorMgr = null;
  private EventQueue              eventQueue = null;
    
  private Services	   services;
  
  /**
   * Fetches the engine's shared event queue only on the first call; initLog needs it to install
   * its logger, and the services object hands it out later.
   */
  private synchronized void initEventQueue() throws WFException {

    if (eventQueue == null) {
      eventQueue = WFEngineServices.instance().getSystemService().getEventQueue();
    }
  }
  
  /**
   * The null check on log makes this a one-time setup, so reruns of initConfig on each config
   * change do not install the runtime, event, RMI and JDBC hooks again.
   */
  private synchronized void initLog() throws WFException {
    
    if (log == null) {
	        
      // Captured here as well as in initConsole, so out and err are set even if console tracing is
      // off from the start.
      out = System.out;
      err = System.err;
      logMgr = new LogManagerImpl(config); 
      log = Log.getLog(new MIVR_SS_APP());
      log.log("SS_INITIALIZING");
      
      // Sends runtime messages into this subsystem's log: thread dumps as THREADS_DUMP with the
      // mnemonic and throwable, and debug text as plain debug lines.
      com.cisco.lang.Runtime.setLogger(new com.cisco.lang.Runtime.Logger() {
        
        public void log(String mnemonic, Throwable t) {
          
          SubsystemApp.this.log.log("THREADS_DUMP", new Object[] { mnemonic, t });
        }
        
        public void debug(String msg) { 
           
          SubsystemApp.this.log.debug(msg);
        }
      });
      
      // Runs after log exists so that config can report its own problems from now on.
      config.setLog(log);
      initEventQueue();
      
      // event logging
      eventLog = Log.getLog(new MIVR_LIB_EVENT());
      try {
        // Installs a listener for each stage of an event's life; debug-level records are handed
        // off to an executor rather than written on the calling thread, while dispatch errors are
        // written at once.
        eventQueue.setLogger(new EventLogger() {
          // Created lazily on the first debug record, so no executor exists if event debugging is
          // never enabled.
          private Executor executor = null;
          
          private void init() {
            
            if (executor == null) {
              executor = QueuedExecutor.create(eventLog, 5, new LinkedQueue());
            }
          }
          
          private void debug(String mnemonic, final DebugLevel level, final Object[] parms) {
            
            init();
            
            Runnable run = new Runnable() {
              
              public void run() {
                
                eventLog.debug(mnemonic, level, parms);
              }
            };
            
            try {
              // The record is queued under its mnemonic; an interrupt while queueing falls through
              // to one retry with the interrupt flag cleared, and if the retry is interrupted too
              // the record is dropped.
              executor.execute(mnemonic, run);

            } catch (InterruptedException ie) {

              try {
                // need to reset run's interrupt status to false but
                // do not swallow the interruption - only swallow it
                // if run fails but if it succeeds then restore the
                // interrupt status for the current thread
                
                Thread.interrupted(); // reset thread's interrupt status
                executor.execute(mnemonic, run); // attempt to perform run
                Thread.currentThread().interrupt(); // restore interrupt status
                
              } catch (InterruptedException ignore) {
              }
            }
          }
          
          private void log(String mnemonic, Object[] parms) {
            
            eventLog.log(mnemonic, parms);
          }
          
          public void postingEvent(Event event) {
            
            // The level is checked before the parameter array is built and queued, so no work
            // happens when the level is off; posting and dispatching use DEBUG, while posted and
            // dispatched use the finer XDEBUG.
            if (eventLog.isEnabled(LogLevels.DEBUG)) {
              debug("POSTING_EVENT", LogLevels.DEBUG, new Object[] { event });
            }
          }
        
          public void postedEvent(Event event) {
            
            if (eventLog.isEnabled(LogLevels.XDEBUG)) {
              debug("POSTED_EVENT", LogLevels.XDEBUG, new Object[] { event });
            }
          }
          
          public void dispatchingEvent(Event event) {
            
            if (eventLog.isEnabled(LogLevels.DEBUG)) {
              debug("DISPATCHING_EVENT", LogLevels.DEBUG, new Object[] { event });
            }
          }
          
          public void dispatchedEvent(Event event) {
            
            if (eventLog.isEnabled(LogLevels.XDEBUG)) {
              debug("DISPATCHED_EVENT", LogLevels.XDEBUG, new Object[] { event });
            }
          }
          
          public void dispatchError(Event event, EventListener listener, Throwable failure) {
            
            // Logged directly at the log's normal level with four slots: the event, its source
            // (null when the event is null), the listener and the failure.
            log("DISPATCH_FAILURE", new Object[] { event, event == null ? null : event.getSource(), listener, failure });
          }
          
          public void dispatchError(ActiveEvent event, Throwable failure) {
            
            // Active events have no separate source or listener, so those slots are null to keep
            // the same four-parameter DISPATCH_FAILURE layout.
            log("DISPATCH_FAILURE", new Object[] { event, null, null, failure });
          }
        });
        
      } catch (SecurityException se) {
        
        // A refused logger install is only recorded; setup continues with the RMI and JDBC
        // logging.
        eventLog.log("EVENT_INIT_FAILURE", new Object[] { se });
      }


      // RMI logging
      rmiLog = Log.getLog(new MIVR_LIB_RMI());
      // RemoteServer takes a stream, and null turns RMI call logging off, so RMI traffic is logged
      // only while this log has DEBUG enabled.
      RemoteServer.setLog(rmiLog.isEnabled(LogLevels.DEBUG) ? rmiLog.debugStream(LogLevels.DEBUG) : null);
      try {
        // The observer repeats the same decision whenever the log's settings change, so turning
        // DEBUG on or off takes effect at run time.
        rmiLog.addObserver(new LogObserver() {
          
          public void update(Log log) {
            
            RemoteServer.setLog(log.isEnabled(LogLevels.DEBUG) ? log.debugStream(LogLevels.DEBUG) : null);
          }
          
          public void failure(Log failed) {
            
            // If monitoring fails, RMI logging is switched off rather than left in its last state.
            RemoteServer.setLog(null);
            failed.log("RMI_LOG_MONITOR_FAIL");
          }
        });
        
      } catch (MonitoringNotSupportedException mnse) {
        
        // Without monitoring, RMI logging is forced off even when DEBUG was enabled at start,
        // because later level changes could not be followed.
        RemoteServer.setLog(null);
        rmiLog.log("RMI_LOG_MONITOR_FAIL");
      }

      // JDBC logging
      jdbcLog = Log.getLog(new MIVR_LIB_JDBC());
      // Same pattern as RMI, but DriverManager takes a writer instead of a stream; null disables
      // JDBC driver logging.
      DriverManager.setLogWriter(jdbcLog.isEnabled(LogLevels.DEBUG) ? jdbcLog.debugWriter(LogLevels.DEBUG) : null);
      try {
        jdbcLog.addObserver(new LogObserver() {
          
          public void update(Log log) {
            
            DriverManager.setLogWriter(log.isEnabled(LogLevels.DEBUG) ? log.debugWriter(LogLevels.DEBUG) : null);
          }
          
          public void failure(Log failed) {
            
            DriverManager.setLogWriter(null);
            failed.log("JDBC_LOG_MONITOR_FAIL");
          }
        });
        
      } catch (MonitoringNotSupportedException mnse) {
        
        DriverManager.setLogWriter(null);
        rmiLog.log("JDBC_LOG_MONITOR_FAIL");
      }
    }
  }

  /**
   * Follows trace.console on every call. For example, true the first time creates the console and
   * redirects both System streams to it; true again changes nothing; a later false disposes the
   * console and restores the saved streams. Because initConfig calls this on each config change,
   * the property can be toggled at run time.
   */
  private synchronized void initConsole() {
                                                                                                                                    
    if (config != null) {
                                                                                                                                    
            if (config.getBooleanProperty("trace.console")) {
              if (console == null) {
                console = new ConsoleOutputStream("Cisco AVVID IP-IVR Console Output");
                // The second argument turns on autoflush, so each println reaches the console
                // right away.
                PrintStream ps = new PrintStream(console, true);
                // The current streams are saved again just before the redirect, so a restore
                // returns exactly what was in place at that moment.
                out = System.out;
                err = System.err;
                System.setOut(ps);
                System.setErr(ps);
              }
                                                                                                                                    
            } else if (console != null) {
                                                                                                                                    
              console.dispose();
              console = null;
              System.setOut(out);
              System.setErr(err);
        }
                                                                                                                                   
    }
  }

	/**
	 * Loads currency.properties only once, but it reapplies default.currency on every call; that
	 * is how CurrencyCfgObserver updates make a new default take effect.
	 */
	private synchronized void initCurrency() throws WFSubsystemException {
	
		if (currencyCfg == null) {
		
		    try {
			ConfigProperties cfg = new ConfigProperties(new FileProperties("currency.properties"), null);
		      	// Assigned before the observer is built, so if monitoring is not supported the
		      	// loaded settings are still used and only the monitor is missing.
		      	currencyCfg = cfg;
			cfgObs = new CurrencyCfgObserver(cfg);
		    } catch (com.cisco.util.MonitoringNotSupportedException mnse) {
		      	log.log("CURRENCY_CFG_MONITOR_FAIL", new Object[] { mnse });
		    } catch (Exception e) {
		      	// Any other load failure aborts with a subsystem exception, leaving currencyCfg
		      	// null.
		      	throw new WFSubsystemException("unable to initialize currency configuration", e);
			  }
		  }  
 
		  if (log.isEnabled(DEBUG)) {
		  
		    IndentingPrintWriter debugWriter = log.debugWriter();
		  
		    log.debug(DEBUG, "configuration (currency.properties): ");
		  
			  // The indent is raised so the listed properties appear nested under the heading, and
			  // the finally block lowers it again even if listing throws.
			  debugWriter.increaseIndent();
		  
			  try {
			    currencyCfg.list(debugWriter);
				  debugWriter.flush();
			  } finally {
			    debugWriter.decreaseIndent();
			  }
		  }
         
		  // Falls back to Currency.US when the file has no default.currency entry.
		  Currency currency = currencyCfg.getCurrencyProperty("default.currency", Currency.US);
		  Currency.setDefault(currency);
		  log.log("DEFAULT_CURRENCY_UPDATE", new Object[] { currency });
	}

  /**
   * Runs once from init and again on every application.properties change. It loads config only on
   * the first call, then always reruns the log, console and currency setup, dumps the settings at
   * DEBUG, and passes the reload to the managers listed at the end.
   */
  private synchronized void initConfig() throws WFSubsystemException {
    
    if (config == null) {
      
      try {
        ConfigProperties cfg = new ConfigProperties(new FileProperties("application.properties"), new DefaultProperties());
        // Set before the observer is constructed, so a monitoring failure still leaves config
        // usable by initLog below.
        config = cfg;
        observer = new ConfigObserver(cfg);
        
      } catch (com.cisco.util.MonitoringNotSupportedException mnse) {
        
        // On the first call initLog has not run yet, so log is still null and this monitoring
        // failure is not logged.
        if (log != null) {
        
          log.log("APP_CFG_MONITOR_FAIL", new Object[] { mnse });
        }
       
      } catch (Exception e) {
    
        throw new WFSubsystemException("unable to initialize configuration", e);
      }
    }
    
    try {
      initLog();
      
    } catch (Exception e) {
    
      throw new WFSubsystemException("unable to initialize log", e);
    }
    
    initConsole();
    
    if (log.isEnabled(DEBUG)) {
      
      IndentingPrintWriter debugWriter = log.debugWriter();
      
      log.debug(DEBUG, "configuration (application.properties): ");
      
      debugWriter.increaseIndent();
      
      try {
        config.list(debugWriter);
        debugWriter.flush();
        
      } finally {
        
        debugWriter.decreaseIndent();
      }
           
    }
        
    // Currency is loaded here only if it is still missing; later currency changes come through
    // CurrencyCfgObserver instead.
    if (currencyCfg == null) {
      initCurrency();
    }
 
    // These managers are null during the first call from init, because initManagers runs later, so
    // only reloads reach them.
    if (promptMgr != null) {
      promptMgr.initConfig();
    }
    
    if (grammarMgr != null) {
      grammarMgr.initConfig();
    }
    
    if (sessionMgr != null) {
      sessionMgr.initConfig();
    }
    
    if (appMgr != null) {
      appMgr.initConfig();
    }
    
    if (contactMgr != null) {
      contactMgr.initConfig();
    }
  }
  
    
  /**
   * Created once and shared by the prompt, grammar, RTP port and session managers built in
   * initManagers.
   */
  private synchronized void initLDAPConfig() throws WFSubsystemException {
    
    if (ldapCfg == null) {
      ldapCfg = new LDAPConfig();
    }
  }
  
  
  private synchronized void initRemote() throws WFSubsystemException {
  }
  
  /**
   * Builds the Services object handed to every manager. The event queue field is read each time it
   * is asked for, the invoker and performance provider are looked up on each call, and the
   * registry reference is fixed at creation.
   */
  private synchronized void initServices() throws WFSubsystemException {
    
    try {
      // The standard getRegistry call only builds a stub for the configured RMI port without
      // contacting the registry, so connection problems show up when the stub is first used.
      final Registry reg = LocateRegistry.getRegistry(Settings.instance().getRMIPort());
      
      services = new Services() {
        
        public EventQueue getEventQueue() {
          
          return eventQueue;
        }
        
        public WFInvoker getInvoker() {
          
          return SubsystemManager.instance().getInvoker();
        }
        
        public PerfProvider getPerfProvider() {
          
          return  WFEngineServices.instance().getSystemService().getPerfProvider();
        };
        
        public Registry getRegistry() {
          
          return reg;
        }
      };
      
    } catch (RemoteException re) {
      
      // The failure is logged twice, once as the detailed error and once as a module runtime
      // failure tagged APP_SVC, and then rethrown to stop init.
      log.log("APP_SVC_INIT_ERROR", new Object[] { re });
      
      log.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "APP_SVC" });
      throw new WFSubsystemException("unable to initialize services", re);
    }
  }

  
  /**
   * Builds the managers in a fixed order, with the executor manager first. The first failure logs,
   * reports a module runtime failure under its own tag and throws, so managers later in the order
   * stay null. Bridges are wired only after all of them exist.
   */
  private synchronized void initManagers() throws WFSubsystemException {
    
    // executor manager
    try {
      executorMgr = new ExecutorManagerImpl(config);
      
    } catch (Exception e) {
      
      log.log("EXECUTOR_MGR_INIT_ERROR", new Object[] { e });
      
      log.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "EXECUTOR_MGR" });
      throw new WFSubsystemException("unable to initialize executor manager", e);
    }
    
    // application manager
    try {
      // Needs services, so initServices must have succeeded before this runs.
      appMgr = new ApplicationManagerImpl(this, config, services);
    } catch (Exception e) {
      
      log.log("APP_MGR_INIT_ERROR", new Object[] { e });
      
      log.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "APP_MGR" });
      throw new WFSubsystemException("unable to initialize application manager", e);
    }
    
    // prompt manager
    try {
      
      promptMgr = new PromptManagerImpl(this, ldapCfg, config, services);
      
    } catch (Exception e) {
      
      log.log("PROMPT_MGR_INIT_ERROR", new Object[] { e });
      
      log.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "PROMPT_MGR" });
      throw new WFSubsystemException("unable to initialize prompt manager", e);
    }
    
    
    // grammar manager
    try {
      
      grammarMgr = new GrammarManagerImpl(this, ldapCfg, config, services);
      
    } catch (Exception e) {
      
      log.log("GRAMMAR_MGR_INIT_ERROR", new Object[] { e });
      
      log.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "GRAMMAR_MGR" });
      throw new WFSubsystemException("unable to initialize grammar manager", e);
    }

    // port manager
    try {
      
      rtpPortMgr = new RTPPortManagerImpl(this, ldapCfg, config, services);
      
    } catch (Exception e) {
      
      log.log("RTPPORT_MGR_INIT_ERROR", new Object[] { e });
      
      log.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "RTPPORT_MGR" });
      throw new WFSubsystemException("unable to initialize RTP port manager", e);
    }

    
    // channel manager
    try {
      
      channelMgr = new ChannelManagerImpl(this, config, services);
      
    } catch (Exception e) {
      
      log.log("CHANNEL_MGR_INIT_ERROR", new Object[] { e });
      
      log.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "CHANNEL_MGR" });
      throw new WFSubsystemException("unable to initialize channel manager", e);
    }
    
    // contact manager
    try {
      
      contactMgr = new ContactManagerImpl(this, config, services);
      
    } catch (Exception e) {
      
      log.log("CONTACT_MGR_INIT_ERROR", new Object[] { e });
      
      log.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "CONTACT_MGR" });
      throw new WFSubsystemException("unable to initialize contact manager", e);
    }
    
    // session manager
    try {
      
      sessionMgr = new SessionManagerImpl(this, ldapCfg, config, services);

    } catch (Exception e) {
      
      log.log("SESSION_MGR_INIT_ERROR", new Object[] { e });
      
      log.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "SESSION_MGR" });
      throw new WFSubsystemException("unable to initialize session manager", e);
    }
    
    // Each manager needs another's bridge, so wiring waits until all exist. The contact manager is
    // the hub: it receives the channel, session and application bridges, and the application,
    // channel and session managers each receive its contact bridge.
    appMgr.setBridge(contactMgr.getContactBridge());
    channelMgr.setContactBridge(contactMgr.getContactBridge());
    contactMgr.setChannelBridge(channelMgr.getChannelBridge());
    contactMgr.setSessionBridge(sessionMgr.getSessionBridge());
    contactMgr.setApplicationBridge(appMgr.getApplicationBridge());
    sessionMgr.setBridge(contactMgr.getContactBridge());
  }
  
    
  // states: 1 initializing, 2 in service, 3 out of service, 4 shutting down, 5 shutdown, 6 partial service
  public void resetState() {
    int state = getState();
    // No recalculation happens when no manager exists yet or the subsystem is shutting down or
    // already shut down; the current state is then passed back to setState unchanged, so nothing
    // is logged.
    if ( ((appMgr == null) && (promptMgr == null) && (grammarMgr == null) && 
        (channelMgr == null) && (contactMgr == null) && 
        (sessionMgr == null) && (rtpPortMgr == null) && (executorMgr == null)    ) ||
                (state == WFSubsystem.STATE.SHUTTING_DOWN || state == WFSubsystem.STATE.SHUTDOWN)) {
      if (log.isEnabled(DEBUG)) {
        log.debug(DEBUG, "All Managers are not instantiated or Application Subsystem is shutting down");
      }
    }
    else {
    
      // Starts as IN_SERVICE. The application, RTP port, channel and contact managers are checked
      // in that order: while the result is IN_SERVICE a manager's own state replaces it, and a
      // missing manager gives OUT_OF_SERVICE.
      state = WFSubsystem.STATE.IN_SERVICE;
      if (log.isEnabled(DEBUG)) {
        log.debug(DEBUG, "resetState() start - state = " + WFSubsystem.STATE.toString(state));
      }
      
      if (appMgr != null) {
        state = appMgr.getState();
        if (log.isEnabled(DEBUG)) {
          log.debug(DEBUG, "Application Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
        }
      } else {
        state = WFSubsystem.STATE.OUT_OF_SERVICE;
        if (log.isEnabled(DEBUG)) {
          log.debug(DEBUG, "Application Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
        }
      }
      
      // Any result other than IN_SERVICE or PARTIAL_SERVICE, such as OUT_OF_SERVICE, skips both
      // branches and is kept to the end.
      if (state == WFSubsystem.STATE.IN_SERVICE) {
        if (rtpPortMgr != null) {
          state = rtpPortMgr.getState();
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "RTP Port Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
          }
        } else {
          state = WFSubsystem.STATE.OUT_OF_SERVICE;
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "RTP Port Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
          }
        }
      } else if (state == WFSubsystem.STATE.PARTIAL_SERVICE) {
        if ((rtpPortMgr == null) || (rtpPortMgr.getState() == WFSubsystem.STATE.OUT_OF_SERVICE)) {
          state = WFSubsystem.STATE.OUT_OF_SERVICE;
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "RTP Port Manager is not instantiated yet or is OOS - state = " + WFSubsystem.STATE.toString(state));
          }
        }
      }
      
      if (state == WFSubsystem.STATE.IN_SERVICE) {
        if (channelMgr != null) {
          state = channelMgr.getState();
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Channel Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
          }
        } else {
          state = WFSubsystem.STATE.OUT_OF_SERVICE;
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Channel Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
          }
        }
      } else if (state == WFSubsystem.STATE.PARTIAL_SERVICE) {
        if ((channelMgr == null) || (channelMgr.getState() == WFSubsystem.STATE.OUT_OF_SERVICE)) {
          state = WFSubsystem.STATE.OUT_OF_SERVICE;
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Channel Manager is not instantiated yet or is OOS - state = " + WFSubsystem.STATE.toString(state));
          }
        }
      }
      
      if (state == WFSubsystem.STATE.IN_SERVICE) {
        if (contactMgr != null) {
          state = contactMgr.getState();
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Contact Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
          }
        } else {
          state = WFSubsystem.STATE.OUT_OF_SERVICE;
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Contact Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
          }
        }
      } else if (state == WFSubsystem.STATE.PARTIAL_SERVICE) {
        if ((contactMgr == null) || (contactMgr.getState() == WFSubsystem.STATE.OUT_OF_SERVICE)) {
          state = WFSubsystem.STATE.OUT_OF_SERVICE;
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Contact Manager is not instantiated yet or is OOS - state = " + WFSubsystem.STATE.toString(state));
          }
        }
      }
      
      // The prompt, grammar and session managers are checked only while the result is still
      // IN_SERVICE. SHUTDOWN passes through, OUT_OF_SERVICE or PARTIAL_SERVICE lowers the result
      // only to PARTIAL_SERVICE, and a missing manager also gives PARTIAL_SERVICE.
      if (state == WFSubsystem.STATE.IN_SERVICE) {
        if (promptMgr != null) {
          int ps = promptMgr.getState();
          if (ps == WFSubsystem.STATE.SHUTDOWN) {
            state = ps;
          } else if (ps == WFSubsystem.STATE.OUT_OF_SERVICE || ps == WFSubsystem.STATE.PARTIAL_SERVICE) {
            // For example, prompt OUT_OF_SERVICE gives PARTIAL_SERVICE, and the grammar and
            // session checks are then skipped.
            state = WFSubsystem.STATE.PARTIAL_SERVICE;
          }
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Prompt Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
          }
        } else {
          state = WFSubsystem.STATE.PARTIAL_SERVICE;
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Prompt Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
          }
        }
      }
      
      if (state == WFSubsystem.STATE.IN_SERVICE) {
        if (grammarMgr != null) {
          int ps = grammarMgr.getState();
          if (ps == WFSubsystem.STATE.SHUTDOWN) {
            state = ps;
          } else if (ps == WFSubsystem.STATE.OUT_OF_SERVICE || ps == WFSubsystem.STATE.PARTIAL_SERVICE) {
            state = WFSubsystem.STATE.PARTIAL_SERVICE;
          }
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Grammar Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
          }
        } else {
          state = WFSubsystem.STATE.PARTIAL_SERVICE;
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Grammar Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
          }
        }
      }
      
      if (state == WFSubsystem.STATE.IN_SERVICE) {
        if (sessionMgr != null) {
          int ps = sessionMgr.getState();
          if (ps == WFSubsystem.STATE.SHUTDOWN) {
            state = ps;
          } else if (ps == WFSubsystem.STATE.OUT_OF_SERVICE || ps == WFSubsystem.STATE.PARTIAL_SERVICE) {
            state = WFSubsystem.STATE.PARTIAL_SERVICE;
          }
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Session Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
          }
        } else {
          state = WFSubsystem.STATE.PARTIAL_SERVICE;
          if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Session Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
          }
        }
      }
    }
    
    // setState logs only when this differs from the current state.
    setState(state);
  }
  
  public String getInfo() {
    
    return "Application Subsystem";
  }
  
  public void init() throws WFSubsystemException {
    // The base class is initialized before any configuration is loaded.
    super.init();
    try {
      initConfig();
    
      // Problems found by the license check are reported as an enumeration rather than thrown
      // here.
      License license = new License();
    
      {
        Exception error = null;
        Enumeration errorEnum = license.errors();
    
        for (; errorEnum.hasMoreElements();) {
        
          Object o = errorEnum.nextElement();
        
          // Exception entries are logged at EMERGENCY and remembered, with the last one kept;
          // other entries are logged at the normal level only.
          if (o instanceof Exception) {
        
            error = (Exception) o;
          
            log.log("LICENSE_ERROR", EMERGENCY, new Object[] { o });
        
          } else {
        
            log.log("LICENSE_ERROR", new Object[] { o });
          }
        }
      
        Enumeration infoEnum = license.info();
    
        for (; infoEnum.hasMoreElements();) {
        
          log.log("LICENSE_INFO", new Object[] { infoEnum.nextElement() });
        }
      
        if (log.isEnabled(LogLevels.DEBUG)) {
        
          IndentingPrintWriter debugWriter = log.debugWriter();
        
          log.debug(LogLevels.DEBUG, "System configuration... ");
        
          debugWriter.increaseIndent();
        
          try {
            // System properties and environment are dumped at DEBUG, each indented under its own
            // heading.
            System.getProperties().list(debugWriter);
            debugWriter.flush();
        
          } finally {
        
            debugWriter.decreaseIndent();
          }
        
          log.debug(LogLevels.DEBUG, "System environment... ");
        
          debugWriter.increaseIndent();
        
          try {
            Environment.getProperties().list(debugWriter);
            debugWriter.flush();
          
          } finally {
            
            debugWriter.decreaseIndent();
          }
        }
      
        // The license failure is thrown only after every error and info entry and the debug dumps
        // have been logged, so all of them are visible.
        if (error != null) {
          throw new WFSubsystemException("License failure", error);
        }
      }
      
      // The order matters: LDAP config and services must exist before initManagers, which passes
      // both to the managers.
      initLDAPConfig();
      initServices();
      initRemote();
      initManagers();
    
      // set the overall state of the app subsystem
      resetState();
      log.log("ModuleStart", new Object[] { getInfo() });
    
    } catch (WFSubsystemException se) {
    
      // Any init failure forces state 5 and rethrows the original exception to the caller.
      setState(5);
      throw se;
    }
  }
  
  
  public void keepAlive() throws WFKeepAliveException {
  }
  
  
  /**
   * The state is set to SHUTTING_DOWN before the base teardown, so resetState skips recalculating
   * while the subsystem is going down.
   */
  public final synchronized void destroy() {
    
    setState(WFSubsystem.STATE.SHUTTING_DOWN);
    super.destroy();
  }  
  
  
  /**
   * Passes the state to the base class, then logs only real changes and only once log exists, so
   * transitions before initLog are silent.
   */
  protected void setState(int state) {
    
    int old = getState();
    super.setState(state);
    
    if ((old != state) && (log != null)) { 
      
      if (log.isEnabled(DEBUG)) {
        
        log.debug(DEBUG, "Application Subsystem: " + WFSubsystem.STATE.toString(old) + " -> " + WFSubsystem.STATE.toString(state));
      }
      
      switch (state) {
        
        case WFSubsystem.STATE.INITIALIZING:
          
          log.log("SS_INITIALIZING");
          break;
         
        case WFSubsystem.STATE.IN_SERVICE:
          
          log.log("SS_IN_SERVICE");
          break;
          
        case WFSubsystem.STATE.OUT_OF_SERVICE:
          
          log.log("SS_OUT_OF_SERVICE");
          break;
        
        case WFSubsystem.STATE.SHUTTING_DOWN:
          
          log.log("SS_SHUTTING_DOWN");
          break;
          
        case WFSubsystem.STATE.SHUTDOWN:
          
          log.log("SS_SHUTDOWN");
                    
          log.log("ModuleStop", new Object[] { getInfo() });
          
          // The log manager is shut down at most once, because the field is set to null
          // afterwards.
          if (logMgr != null) {
            log.debug("Shutting down log manager");
            logMgr.shutdown();
            log.debug("Log manager shutdown");
            logMgr = null;
          }          
          break;
          
        case WFSubsystem.STATE.PARTIAL_SERVICE:
          
          log.log("SS_PARTIAL_SERVICE");
          break;
      }
    }
  } 

  /**
   * Registers itself on the application config during construction and reruns initConfig on each
   * change, so the log, console, currency and manager settings follow the file.
   */
  private class ConfigObserver implements PropertiesObserver {
	    
    private ConfigProperties props;

    public ConfigObserver(ConfigProperties props) throws IOException, com.cisco.util.MonitoringNotSupportedException {
      
      this.props = props;
      init();
    }
    
    public synchronized void stop() {
      
      props.removeObserver(this);
    }
        
    public void init()  throws IOException, com.cisco.util.MonitoringNotSupportedException {
            
      try {
        props.addObserver(this);
        
      } catch (IllegalArgumentException iae) {
        
        // Turns a rejected registration into an IOException so it fits the constructor's checked
        // exceptions; initConfig then wraps it as a subsystem failure.
        throw new IOException(iae.getMessage());
      }
    } 
            
    /**
     * A failed reapply is ignored, so the observer stays registered and the next change tries
     * again.
     */
    public synchronized void update(ObservableProperties config) {
      
      try {
        
        initConfig();
        
      } catch (WFSubsystemException se) {
      }
    }
        
    public synchronized void failure(ObservableProperties config) {
      
      // After a monitoring failure no further updates arrive; the outer reference is set to null,
      // and config keeps its last loaded values.
      log.log("APP_CFG_MONITOR_FAIL");
      
      observer = null;
    }
  }

  /**
   * Works like ConfigObserver but for currency.properties, where each change reruns initCurrency
   * so the new default currency is applied.
   */
  private class CurrencyCfgObserver implements PropertiesObserver {

    private ConfigProperties props;

    public CurrencyCfgObserver(ConfigProperties props) throws IOException, com.cisco.util.MonitoringNotSupportedException {

      this.props = props;
      init();
    }

    public synchronized void stop() {

      props.removeObserver(this);
    }

    public void init()  throws IOException, com.cisco.util.MonitoringNotSupportedException {

      try {
        props.addObserver(this);

      } catch (IllegalArgumentException iae) {

        throw new IOException(iae.getMessage());
      }
    }

    /**
     * Errors are ignored and the previous default currency stays in effect.
     */
    public synchronized void update(ObservableProperties config) {

      try {
        initCurrency();
      } catch (WFSubsystemException se) {
      }
    }

    public synchronized void failure(ObservableProperties config) {

      // The observer is dropped after a monitoring failure, and the current default currency stays
      // set.
      log.log("CURRENCY_CFG_MONITOR_FAIL");
      cfgObs = null;
    }
  }

}
