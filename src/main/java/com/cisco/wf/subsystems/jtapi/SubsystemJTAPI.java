/*
 * Runs the telephony subsystem that logs into a JTAPI provider and keeps CTI port groups, routes
 * and the reported subsystem state in step with it. init() loads configuration, binds a remote
 * management object in the RMI registry and hands the blocking provider login to a queued
 * executor, so it returns while the subsystem is still out of service. A ProviderObserver attached
 * to each login waits for the in-service event and reacts to provider shutdown and address events.
 * Group configuration listeners, group status adapters and the remote object all change port
 * groups under the subsystem monitor, adjust the shared port count and recompute the state from
 * TAPIPortGroup. destroy() sets the shutting-down state first, and the login tasks check it before
 * adding a provider or ports.
 */
package com.cisco.wf.subsystems.jtapi;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.call.CallContact;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelAdapter;
import com.cisco.channel.ChannelEvent;
import com.cisco.channel.Group;
import com.cisco.channel.GroupAdapter;
import com.cisco.channel.GroupEvent;
import com.cisco.config.group.subsystem.GroupConfigEvent;
import com.cisco.config.group.subsystem.GroupConfigListener;
import com.cisco.config.group.subsystem.GroupData;
import com.cisco.config.group.subsystem.GroupRepositoryManagerImpl;
import com.cisco.config.trigger.SetTriggerCfg;
import com.cisco.config.trigger.TriggerConfig;
import com.cisco.contact.Contact;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.jtapi.extensions.CiscoAddrCreatedEv;
import com.cisco.jtapi.extensions.CiscoAddrRemovedEv;
import com.cisco.jtapi.extensions.CiscoJtapiPeer;
import com.cisco.jtapi.extensions.CiscoJtapiProperties;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.admin.JtapiConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.JtapiPeer;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.Terminal;
import javax.telephony.callcenter.RouteAddress;
import javax.telephony.events.ProvEv;
import javax.telephony.events.ProvInServiceEv;
import javax.telephony.events.ProvObservationEndedEv;
import javax.telephony.events.ProvOutOfServiceEv;
import javax.telephony.events.ProvShutdownEv;

import unnamed.CiscoJtapiVersion;
import unnamed.MIVR_SS_TEL;

/**
 * Most state is static and shared with the nested listener, adapter and remote classes; the
 * instance mainly owns the lifecycle state reported through setState() and the monitor that every
 * port-group change synchronizes on.
 */
public class SubsystemJTAPI extends WFGenericSubsystem implements LogLevels, LogRealTimeFailures,
                                                                  Mnemonics, LogCTIPortGroupFailures
{
   /**
    * Created by initTracing() at the start of init(); setState() skips all logging while this is
    * still null, and the other methods assume it is already set.
    */
   static Log jtapiLog = null;

   /**
    * Milliseconds getJTAPIProvider() waits for ProvInServiceEv after getProvider() returns, before
    * it shuts that provider down and counts the attempt as failed.
    */
   private static final int PROVIDER_IN_SERVICE_TIMEOUT = 10000;
   /**
    * Milliseconds slept between failed login attempts in getJTAPIProvider(), and the amount added
    * to its elapsed-time counter per failure.
    */
   private static final int GET_JTAPI_PROVIDER_TIMEOUT = 10000;
   /**
    * Accumulated retry time after which getJTAPIProvider() logs GET_NEW_PROVIDER again; with the
    * 10000 ms step that is once every 12 failed attempts, about two minutes.
    */
   private static final int JTAPI_PROVIDER_LOG_TIMEOUT = 120000;
   private static final String SUB_FACILITY_NAME = "SS_TEL";
   private static final String APP_INFO = "Cisco IP IVR";
   /**
    * Opened by readLocalProperties() as a relative path, so it is resolved against the process
    * working directory; the keys it may hold are the constants below.
    */
   private static final String PROPERTIES_FILE = "SubsystemJTAPI.properties";
   private static final String SPOKEN_NAMES_TMP_DIR = "names";
   private static final String RECOVERY_FLAG = "com.cisco.wf.subsystems.jtapi.TapiPortRecoveryFlag";
   private static final String RECOVERY_PERIOD = "com.cisco.wf.subsystems.jtapi.TapiPortRecoveryPeriod";
   private static final String NUM_TRANSFER_FAILURES = "com.cisco.wf.subsystems.jtapi.NumTransferFailuresAllowed";
   private static final String CALL_ACCEPT_DELAY = "com.cisco.wf.subsystems.jtapi.CallAcceptDelay";
   private static final String CALL_DEADLOCK_DELAY = "com.cisco.wf.subsystems.jtapi.CallDeadlockDelay";
   private static final String CALL_DEADLOCK_RATIO = "com.cisco.wf.subsystems.jtapi.CallDeadlockRatio";
   private static final String USE_BLIND_TRANSFER = "com.cisco.wf.subsystems.jtapi.UseBlindTransfer";

   /**
    * Single queued executor shared by the INIT, REINIT and ADDR_CREATED tasks; created once by
    * initExecutor() and not cleared by destroy().
    */
   private static Executor executor = null;
   /**
    * Providers currently logged in and in service. getJTAPIProvider() adds to it, reinitialize()
    * and destroy() empty it, and the remote methods and the add, modify and reload listeners act
    * only on the first element its iterator returns.
    */
   private static Set providers = new HashSet(10);
   private static LDAPConfig ldapCfg = null;
   private static GroupRepositoryManagerImpl groupRepositoryMgr = null;
   private static TriggerConfig triggerCfg = null;
   private static SystemParamsConfig sysParamCfg = null;
   /**
    * Full login string passed to JtapiPeer.getProvider(); loginTrace holds the same text with the
    * password masked and is the only form the code writes to the log.
    */
   private static String loginStr = null;
   private static String loginTrace = null; // without pswd
   /**
    * Obtained once in init() as the default peer; init() casts it to CiscoJtapiPeer to set the
    * trace directory.
    */
   private static JtapiPeer peer = null;
   /**
    * Remote management object bound in the RMI registry during init(); its methods run on RMI
    * threads, not on the executor.
    */
   static RemoteImpl remoteJtapi = null;
   /**
    * When true, init() calls TAPIPortGroup.initRecovery(); like the values below it can be
    * overridden from the properties file.
    */
   private static boolean recoveryFlag = true;
   /**
    * The defaults here and below are replaced by readLocalProperties() when the matching key is
    * present; delays and the period are in milliseconds, as the inline comments show.
    */
   static int recoveryPeriod = 600000; // 10 min
   static int numTransferFailuresAllowed = 5;
   static int callAcceptDelay = 10000; // 10 secs
   static int callDeadlockDelay = 30000; // 30 secs
   static float callDeadlockRatio = 0.75f;
   static boolean useBlindTransfer = false;

   private static int maxJtapiSessions; // number of CTI ports that can be in use at one time
   /**
    * Records whether ModuleStart has been logged since the last shutdown, so setState() logs it
    * only on the first entry into service.
    */
   private boolean subsystemStarted = false;

   /**
    * Returns the first instance constructed, or null before any has been.
    */
   public static SubsystemJTAPI instance()
   { return instance; }

   public static final LDAPConfig getLDAPConfig()
   { return ldapCfg; }

   /**
    * Looks up the group registered under the TAPIPortGroup$Port channel class and this id; the
    * class is loaded on first use and cached in portClass, and the cast fails with
    * ClassCastException if that key holds a group of another type.
    */
   public static final TAPIPortGroup getTAPIPortGroup(int id)
   { return (TAPIPortGroup) Group.getGroup((portClass == null ?
                                            portClass = loadClass("com.cisco.wf.subsystems.jtapi.TAPIPortGroup$Port") :
                                            portClass), id); }

   public static final Iterator getAllTAPIPortGroups()
   { return TAPIPortGroup.getAllGroups(); }

   public static final Contact getActiveCall(int id)
   { return Contact.getContact(id); }

   /**
    * Returns only contacts registered under the "Cisco JTAPI Call" type name.
    */
   public static final Iterator getActiveCalls()
   { return Contact.getContacts("Cisco JTAPI Call"); }

   /**
    * Must run before anything logs; setState() tests jtapiLog for null to tell whether this has
    * happened yet.
    */
   private static void initTracing()
   { jtapiLog = Log.getLog(new MIVR_SS_TEL()); }

   /**
    * Creates the executor only once; later calls, including a second init() after destroy(), reuse
    * the existing one.
    */
   private static void initExecutor()
   {
      if (executor == null)
      {
         executor = QueuedExecutor.create(jtapiLog, 5, new LinkedQueue());
      }
   }

   /**
    * Needs ldapCfg, so init() calls it only after creating LDAPConfig. Builds the login as
    * getCallManager();login=user;passwd=password;appinfo=APP_INFO plus a copy with the password
    * masked for tracing. Any failure creating or loading the table is logged as a load failure and
    * rethrown as WFSubsystemException, which ends init().
    */
   private static void getJTAPIParameters() throws WFSubsystemException
   {
      JtapiConfig jtapiCfgTable = null;
      try
      {
         jtapiCfgTable = ldapCfg.createJtapiConfig();
         jtapiCfgTable.loadConfiguration();
      }
      catch (Exception e)
      {
         jtapiLog.log("ModuleRunTimeFailure", new Object[] { getModuleInfo(),
                      LogRealTimeFailures.LOAD_FAILURE, "JTAPI_CFG_TABLE", e});
         throw new WFSubsystemException("Unable to create or load JTAPI Cfg table", e);
      }
      loginStr = new StringBuffer().append(jtapiCfgTable.getCallManager())
                                   .append(";login=").append(jtapiCfgTable.getUsername())
                                   .append(";passwd=").append(jtapiCfgTable.getPassword())
                                   .append(";appinfo=").append(APP_INFO)
                                   .toString();
      loginTrace = new StringBuffer().append(jtapiCfgTable.getCallManager())
                                     .append(";login=").append(jtapiCfgTable.getUsername())
                                     .append(";passwd=****")
                                     .append(";appinfo=").append(APP_INFO)
                                     .toString();
      if (jtapiLog.isEnabled(DEBUG))
      {
         jtapiLog.debug(new StringBuffer().append("JTAPI Login Str: ").append(loginTrace).toString());
      }
   }

   /**
    * Overrides the tunable statics from the local properties file. Each key is optional and an
    * absent key leaves the current value; a missing file or a read error is only traced at DEBUG,
    * so init() continues with the defaults.
    */
   private static void readLocalProperties()
   {
      FileInputStream file = null;
      try
      {
         Properties props = new Properties();
         file = new FileInputStream(PROPERTIES_FILE);
         props.load(file);
         String prop = props.getProperty(RECOVERY_FLAG);
         if (prop != null)
         {
            // Boolean.valueOf gives true only for the text "true" in any letter case; any other
            // value present in the file turns the flag off.
            recoveryFlag = Boolean.valueOf(prop).booleanValue();
         }
         prop = props.getProperty(RECOVERY_PERIOD);
         if (prop != null)
         {
            recoveryPeriod = Integer.valueOf(prop).intValue();
         }
         prop = props.getProperty(CALL_ACCEPT_DELAY);
         if (prop != null)
         {
            callAcceptDelay = Integer.valueOf(prop).intValue();
         }
         prop = props.getProperty(CALL_DEADLOCK_DELAY);
         if (prop != null)
         {
            callDeadlockDelay = Integer.valueOf(prop).intValue();
         }
         prop = props.getProperty(CALL_DEADLOCK_RATIO);
         if (prop != null)
         {
            callDeadlockRatio = Float.valueOf(prop).floatValue();
         }
         prop = props.getProperty(USE_BLIND_TRANSFER);
         if (prop != null)
         {
            useBlindTransfer = Boolean.valueOf(prop).booleanValue();
         }
         prop = props.getProperty(NUM_TRANSFER_FAILURES);
         if (prop != null)
         {
            numTransferFailuresAllowed = Integer.valueOf(prop).intValue();
         }
      }
      catch (FileNotFoundException e)
      {
         if (jtapiLog.isEnabled(DEBUG))
         {
            jtapiLog.debug(new StringBuffer()
                           .append("No SubsystemJTAPI properties file found. Using default values...")
                           .append(e).toString());
         }
      }
      catch (IOException e)
      {
         if (jtapiLog.isEnabled(DEBUG))
         {
            jtapiLog.debug(new StringBuffer()
                           .append("I/O Exception in reading SubsystemJTAPI properties: ")
                           .append(e).toString());
         }
      }
      finally
      {
         // Closes the stream whether loading succeeded or not; a failure while closing is only
         // traced.
         try
         {
            if (file != null)
            {
               file.close();
            }
         }
         catch (IOException e)
         {
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug(new StringBuffer()
                              .append("I/O Exception in closing SubsystemJTAPI properties: ")
                              .append(e).toString());
            }
         }
      }
   }

   /**
    * Only the first instance becomes the one instance() returns; later constructions leave it in
    * place.
    */
   public SubsystemJTAPI()
   {
      if (instance == null)
      {
         instance = this;
      }
   }

   public String getInfo()
   { return "JTAPI Subsystem"; }

   public static String getModuleInfo()
   { return "JTAPI Subsystem"; }

   /* This method is synchronized within SubsystemJTAPI */
   protected synchronized void setState(int state)
   {
      // Captures the state before super.setState() so the check below can compare the old and the
      // new value.
      int old = getState();
      super.setState(state);
      if (jtapiLog != null) // tracing initialized
      {
         /* If nothing has changed, don't log anything */
         if (old != state || TAPIPortGroup.isPartialCauseChanged())
         {
            switch (state)
            {
               case 1: // initializing
                  jtapiLog.log("SS_INITIALIZING");
                  break;
               case 2: // in service
                  jtapiLog.log("SS_IN_SERVICE");
                  // ModuleStart is logged on the first entry into service only; case 5 resets the
                  // flag so the next start after a shutdown logs it again.
                  if (!subsystemStarted)
                  {
                     jtapiLog.log("ModuleStart", new Object[] { getInfo() });
                     subsystemStarted = true;
                  }
                  break;
               case 3: // out of service
                  /* Since init() will complete without exception even if
                     there's no provider alive, during SS init, set subsystem
                     OOS with partial cause code 3  */
                  if (old == 1)
                  {
                     // The cause code and both details are set before logging so that the logged
                     // cause text names all ports and all routes.
                     TAPIPortGroup.getPartialStateCause().setCauseCode(3, true);
                     TAPIPortGroup.getPartialStateCause().setCauseDetail(2, "all ports");
                     TAPIPortGroup.getPartialStateCause().setCauseDetail(1, "all routes");
                     jtapiLog.log("SS_OUT_OF_SERVICE", new Object[] { TAPIPortGroup.getPartialStateCause().toString() });
                  }
                  else
                  {
                     jtapiLog.log("SS_OUT_OF_SERVICE", new Object[] { TAPIPortGroup.getPartialStateCause().toString() });
                  }
                  break;
               case 4: // shutting down
                  jtapiLog.log("SS_SHUTTING_DOWN");
                  break;
               case 5: // shut down
                  jtapiLog.log("SS_SHUTDOWN");
                  jtapiLog.log("ModuleStop", new Object[] { getInfo() });
                  subsystemStarted = false;
                  break;
               case 6: // partial service
                  jtapiLog.log("SS_PARTIAL_SERVICE", new Object[] { TAPIPortGroup.getPartialStateCause().toString() });
                  break;
               default:
                  break;
            }
         }
      }
   }

   /**
    * Holds the subsystem monitor throughout, so the INIT task it queues cannot enter its
    * synchronized sections until init() returns. Order matters: tracing before the first
    * setState(), the executor before the task is queued, TAPIPortGroup.init(log, container) before
    * the configuration objects, LDAPConfig before getJTAPIParameters(), and the listeners before
    * any provider exists. Any WFSubsystemException sets state 5 and is rethrown; the login itself
    * happens later on the executor.
    */
   public final synchronized void init() throws WFSubsystemException
   {
      super.init();
      try
      {
         initTracing();
         initExecutor();
         // Entering state 1 first means the later setState(3) takes the old == 1 branch and
         // records all ports and routes as the out-of-service cause.
         setState(1);
         readLocalProperties();
         try
         {
            remoteJtapi = new RemoteImpl(this);
            // Rebinds under a fixed name in the registry at the container's RMI port, replacing
            // any earlier binding; any failure here aborts init().
            LocateRegistry.getRegistry(getContainer().getRMIPort()).rebind(
               "com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI", remoteJtapi);
         }
         catch (java.lang.Exception e)
         {
            jtapiLog.log("RMI_REBIND_FAILED", new Object[] { e });
            jtapiLog.log("ModuleRunTimeFailure", new Object[] { getInfo(),
                         LogRealTimeFailures.REGISTRATION_FAILURE, "JTAPI_REMOTE"});
            throw new WFSubsystemException("RMI initialization failed in JTAPI subsystem", e);
         }
         TAPIPortGroup.init(jtapiLog, getContainer());
         ldapCfg = new LDAPConfig();
         groupRepositoryMgr = GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl();
         try
         {
            sysParamCfg = new SystemParamsConfig();
         }
         catch (Exception e)
         {
            jtapiLog.log("ModuleRunTimeFailure", new Object[] { getModuleInfo(),
                         LogRealTimeFailures.LOAD_FAILURE, "SYSTEM_PARAMS_CFG", e });
            throw new WFSubsystemException("Unable to create or load System Params Cfg", e);
         }
         try
         {
            triggerCfg = new TriggerConfig();
         }
         catch (Exception e)
         {
            jtapiLog.log("ModuleRunTimeFailure", new Object[] { getModuleInfo(),
                         LogRealTimeFailures.LOAD_FAILURE, "JTAPI_TRIGGER_CFG", e });
            throw new WFSubsystemException("Unable to create or load JTAPI Trigger Cfg", e);
         }
         getJTAPIParameters();
         try
         {
            // Listens for configuration changes to CTI port groups of the JTAPICallControlChannel
            // class and for status events of all groups; a failure here is only logged and init()
            // continues without these listeners.
            groupRepositoryMgr.addGroupListener(groupConfigListener,
                                                (jtapiCallControlChannelClass == null ?
                                                 jtapiCallControlChannelClass =
                                                 loadClass("com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel") :
                                                 jtapiCallControlChannelClass),
                                                "Cisco CTI Port");
            Group.addAllGroupListener(groupAdapter);
         }
         catch (Exception e)
         {
            jtapiLog.log("ADD_GROUP_LISTENER_FAIL", new Object[] {getModuleInfo(), "Cisco CTI Port", e});
         }
         // This second init overload receives the system parameters, group repository and trigger
         // configuration created above.
         TAPIPortGroup.init(sysParamCfg, groupRepositoryMgr, triggerCfg);
         if (recoveryFlag)
         {
            TAPIPortGroup.initRecovery();
         }
         try
         {
            // A null name asks JtapiPeerFactory for the default peer; a null result and any
            // exception both end init() with WFSubsystemException.
            peer = JtapiPeerFactory.getJtapiPeer(null);
            if (peer == null)
            {
               jtapiLog.log("JTAPI_PEER_ERROR");
               throw new WFSubsystemException("Unable to get a JTAPI Peer object");
            }
         }
         catch (Exception e)
         {
            jtapiLog.log("JTAPI_PEER_ERROR", new Object[] { e });
            throw new WFSubsystemException("Unable to get a JTAPI Peer object");
         }
         // Reports out of service until the INIT task has a provider and ports; init() returns
         // successfully while in this state.
         setState(3);
         // The cast requires the peer to be a CiscoJtapiPeer; trace files go under the relative
         // directory log.
         CiscoJtapiProperties jtapiProps = ((CiscoJtapiPeer) peer).getJtapiProperties();
         jtapiProps.setTraceDirectory("log");
         try
         {
            // Logs in asynchronously because getJTAPIProvider() keeps retrying until it succeeds
            // or the subsystem shuts down. After the login the task re-reads the state under the
            // monitor, since destroy() may have begun while it blocked, and only then creates the
            // ports and adds their count. A failure resets the count from TAPIPortGroup's total,
            // and the finally block recomputes the state unless shutting down.
            executor.execute("INIT", new Runnable() {
               public void run()
               {
                  int subState = getState();
                  try
                  {
                     Provider provider = getJTAPIProvider();
                     synchronized(SubsystemJTAPI.this)
                     {
                        // Re-read after the blocking login, because destroy() may have set state 4
                        // or 5 while the login was in progress.
                        subState = getState();
                        if (subState != 4 && subState != 5 && provider != null)
                        {
                           // The value TAPIPortGroup.init(provider) returns is added to the
                           // running port count reported in the debug traces.
                           maxJtapiSessions += TAPIPortGroup.init(provider);
                        }
                     }
                  }
                  catch (WFSubsystemException e)
                  {
                     synchronized(SubsystemJTAPI.this)
                     {
                        // After a failure the count is taken from TAPIPortGroup's total rather
                        // than from a partial delta.
                        maxJtapiSessions = TAPIPortGroup.getTotalPorts();
                        jtapiLog.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "JTAPI_SS" });
                     }
                  }
                  finally
                  {
                     synchronized(SubsystemJTAPI.this)
                     {
                        if (jtapiLog.isEnabled(DEBUG))
                        {
                           jtapiLog.debug(new StringBuffer()
                                          .append("Number of CTI ports = ")
                                          .append(maxJtapiSessions).toString());
                        }

                        subState = getState();
                        if (subState != 4 && subState != 5)
                        {
                           setState(TAPIPortGroup.getSubsystemState());
                        }
                     }
                  }
               }
            });
         }
         catch (InterruptedException e)
         {
            jtapiLog.log("ModuleRunTimeFailure", new Object[] { getInfo(), INIT_FAILURE, "JTAPI_SS_INTERRUPT_EXCEPTION" });
            throw new WFSubsystemException("Could not initialize JTAPI subsystem, interrupted", e);
         }
      }
      catch (WFSubsystemException e)
      {
         // Any init failure leaves the subsystem in state 5 before the exception reaches the
         // caller.
         setState(5);
         throw e;
      }
      finally
      {
         if (jtapiLog.isEnabled(DEBUG))
         {
            jtapiLog.debug(new StringBuffer()
                           .append("Number of CTI ports = ")
                           .append(maxJtapiSessions).toString());
         }
      }
   }

   /**
    * Synchronized with the login tasks and listeners. Setting state 4 first makes
    * getJTAPIProvider(), the INIT and REINIT tasks and the listeners' state recomputation skip
    * their work from this point on.
    */
   public final synchronized void destroy()
   {
      if (jtapiLog.isEnabled(DEBUG))
      {
         jtapiLog.debug("stopping subsystem JTAPI ...");
      }
      setState(4);
      groupRepositoryMgr.removeGroupListener(groupConfigListener);
      Group.removeAllGroupListener(groupAdapter);
      TAPIPortGroup.disposeAll();
      maxJtapiSessions = 0;
      if (jtapiLog.isEnabled(DEBUG))
      {
         jtapiLog.debug(new StringBuffer()
                        .append("Number of CTI ports = ")
                        .append(maxJtapiSessions).toString());
      }
      // Each provider is removed from the set before shutdown(), so a ProvShutdownEv that reaches
      // the observer for it finds it absent and reinitialize() returns without logging in again.
      for (Iterator i = providers.iterator(); i.hasNext();)
      {
         Provider provider = (Provider) i.next();
         i.remove();
         provider.shutdown();
      }
      if (jtapiLog.isEnabled(DEBUG))
      {
         jtapiLog.debug("JTAPI subsystem stopped...");
      }
      super.destroy();
   }

   /**
    * Returns the first route TAPIPortGroup has for the address string; getActiveCalls() and
    * refreshTrigger() treat a null result as no such route.
    */
   public final TAPIPortGroup.Route getRoute(String routeAddr)
   { return TAPIPortGroup.getFirstRoute(routeAddr); }

   /**
    * Called from the observer on ProvShutdownEv. Ignores providers no longer in the set, such as
    * those destroy() removed, so each shutdown leads to at most one re-login. It drops that
    * provider's ports, subtracts their count, recomputes the state, forgets every provider and
    * queues a REINIT task that logs in again and refreshes the groups with the new provider.
    */
   private synchronized void reinitialize(Provider provider)
   {
      if (!providers.contains(provider))
      {
         return;
      }
      jtapiLog.log("SS_LOGIN", new Object[] { getInfo(), loginTrace });
      jtapiLog.log("PROVIDER_CLEANUP", new Object[] { getInfo(), provider.getName() });
      maxJtapiSessions -= TAPIPortGroup.clearAll(provider);
      if (jtapiLog.isEnabled(DEBUG))
      { jtapiLog.debug(new StringBuffer().append("Number of CTI ports = ").append(maxJtapiSessions).toString()); }
      setState(TAPIPortGroup.getSubsystemState());
      // The whole set is cleared, not just this provider, so the remote methods find no provider
      // until the REINIT login succeeds.
      providers.clear();
      jtapiLog.log("GET_NEW_PROVIDER");
      try
      {
         // Same flow as the INIT task, except that TAPIPortGroup.refresh() is used because the
         // groups already exist.
         executor.execute("REINIT", new Runnable()
         {
            public void run()
            {
               int subState = getState();
               try
               {
                  Provider provider = getJTAPIProvider();
                  synchronized(SubsystemJTAPI.this)
                  {
                     subState = getState();
                     if (subState != 4 && subState != 5 && provider != null)
                     {
                        maxJtapiSessions += TAPIPortGroup.refresh(provider);
                     }
                  }
               }
               catch (WFSubsystemException e)
               {
                  synchronized(SubsystemJTAPI.this)
                  {
                     maxJtapiSessions = TAPIPortGroup.getTotalPorts();
                     jtapiLog.log("ModuleRunTimeFailure", new Object[] { getInfo(),
                                  LogRealTimeFailures.OTHER_OR_UNSPECIFIED_FAILURE, "JTAPI_SS_REINIT", e });
                  }
               }
               finally
               {
                  synchronized(SubsystemJTAPI.this)
                  {
                     if (jtapiLog.isEnabled(DEBUG))
                     {
                        jtapiLog.debug(new StringBuffer()
                                       .append("Number of CTI ports = ")
                                       .append(maxJtapiSessions).toString());
                     }

                     subState = getState();
                     if (subState != 4 && subState != 5)
                     {
                        setState(TAPIPortGroup.getSubsystemState());
                     }
                  }
               }
            }
         });
      }
      catch (InterruptedException e)
      {
         jtapiLog.log("ModuleRunTimeFailure", new Object[] { getInfo(),
                      LogRealTimeFailures.OTHER_OR_UNSPECIFIED_FAILURE, "JTAPI_SS_REINIT", e });
      }
   }

   /*
    * This method blocks until a Provider becomes available or the JTAPI
    * subsystem is shutting down.
    */
   private Provider getJTAPIProvider()
      throws WFSubsystemException
   {
      // The loop ends only on an in-service login or on seeing state 4 or 5. In the shutdown case
      // the returned provider may be null or one that was already shut down; the INIT and REINIT
      // tasks check the state again before using it.
      Provider provider = null;
      int timeElapsed = 0;
      // Seed for the duplicate check below, so that a repeated identical failure is logged once
      // rather than on every retry.
      Throwable prevException = new NullPointerException("");
      while (true)
      {
         try
         {
            provider = peer.getProvider(loginStr);
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug(new StringBuffer().append("Got JTAPI provider. JTAPI version: ")
                              .append(new CiscoJtapiVersion()).toString());
            }

            /* Wait for the ProviderInService event */
            ProviderObserver obs = new ProviderObserver();
            // The observer is attached before waiting, so it also handles this provider's later
            // shutdown and address events; waitForInService() returns at once if the event has
            // already arrived.
            provider.addObserver(obs);
            if (!obs.waitForInService(PROVIDER_IN_SERVICE_TIMEOUT))
            {
               // A provider that did not come into service within PROVIDER_IN_SERVICE_TIMEOUT is
               // shut down, and the thrown exception is handled below like any other failed
               // attempt.
               provider.shutdown();
               throw new WFSubsystemException(
                  "Did not get ProviderInServiceEv from JTAPI in time");
            }
            synchronized (SubsystemJTAPI.this) /* to synchronize with reinitialize() */
            {
               // Checked under the monitor so destroy() cannot run between the check and the add;
               // a provider obtained during shutdown is shut down instead of kept.
               int subState = getState();
               if (subState != 4 && subState != 5)
               {
                  providers.add(provider);
                  break;
               }
               else
               {
                  /* SS is transitioning to shutdown, don't add this
                     provider we just got from JTAPI. */
                  provider.shutdown();
                  break;
               }
            }
         }
         catch (OutOfMemoryError e)
         {
            // Fatal VM errors are rethrown instead of being retried along with the ordinary
            // failures below.
            throw e;
         }
         catch (StackOverflowError e)
         {
            throw e;
         }
         catch (ThreadDeath t)
         {
            throw t;
         }
         catch (Throwable e)
         {
            /* log the right error message for this cycle/attempt */
            if (!e.getClass().equals(prevException.getClass())
                  || (e.getMessage() == null && prevException.getMessage() != null)
                  || (e.getMessage() != null && prevException.getMessage() == null)
                  || (e.getMessage() != null && prevException.getMessage() != null && !e.getMessage().equalsIgnoreCase(prevException.getMessage())))
            {
               // A warning is logged when the class differs or the messages differ ignoring case,
               // including one being null; for example ten identical connection failures in a row
               // give one warning, and a different message after them gives another.
               jtapiLog.log("ModuleRunTimeFailure", WARNING, new Object[] { getInfo(), INIT_FAILURE, "JTAPI_PROVIDER_INIT", e });
               prevException = e;
            }
            try
            {
               // timeElapsed grows by 10000 per failure; once it has reached 120000, after 12
               // failures, the next failure logs GET_NEW_PROVIDER, resets it to 0 and then adds
               // 10000 again.
               if (timeElapsed >= JTAPI_PROVIDER_LOG_TIMEOUT)
               {
                  jtapiLog.log("GET_NEW_PROVIDER");
                  timeElapsed = 0;
               }
               timeElapsed += GET_JTAPI_PROVIDER_TIMEOUT;
               // Sleeps only while not shutting down; in state 4 or 5 the loop exits without
               // adding any provider.
               int subState = getState();
               if (subState != 4 && subState != 5)
               {
                  Thread.sleep(GET_JTAPI_PROVIDER_TIMEOUT);
               }
               else
               {
                  /* SS is transitioning to shutdown, don't block for JTAPI
                     provider. */
                  break;
               }
            }
            catch (InterruptedException excp)
            {
               // An interrupted sleep is logged and the loop retries at once without waiting.
               jtapiLog.log("INTERRUPT_EXCEPTION_RECEIVED", new Object[] { "getJTAPIProvider", e });
            }
         }
      }
      return provider;
   }

   /**
    * Turns a missing class into NoClassDefFoundError so the lazy class caches can be filled inside
    * expressions without handling a checked exception.
    */
   static Class loadClass(String className)
   {
      try
      { return Class.forName(className); }
      catch (ClassNotFoundException ex)
      { throw new NoClassDefFoundError(ex.getMessage()); }
   }

   /**
    * One instance per login attempt. It records ProvInServiceEv for the thread blocked in
    * waitForInService() and handles the provider's shutdown and address events for as long as it
    * stays attached.
    */
   private class ProviderObserver implements javax.telephony.ProviderObserver
   {
      private boolean providerInServiceEvReceived = false;

      public ProviderObserver() {}

      /**
       * Runs with this observer's monitor held, the same monitor waitForInService() waits on,
       * which is why notifyAll() below releases that wait.
       */
      public synchronized void providerChangedEvent(ProvEv[] evlist)
      {
         for (int i = 0; i < evlist.length; i++)
         {
            Provider provider = evlist[i].getProvider();
            if (evlist[i] instanceof ProvInServiceEv)
            {
               jtapiLog.log("JTAPI_PROVIDER_EVENT",
                            new Object[] { provider.getName(),
                                           "ProvInServiceEv received" });
               providerInServiceEvReceived = true;
               notifyAll();
            }
            else if (evlist[i] instanceof ProvOutOfServiceEv)
            {
               jtapiLog.log("JTAPI_PROVIDER_EVENT",
                            new Object[] { provider.getName(),
                                           "ProvOutOfServiceEv received" });
            }
            else if (evlist[i] instanceof ProvShutdownEv)
            {
               jtapiLog.log("JTAPI_PROVIDER_EVENT",
                            new Object[] { provider.getName(),
                                           "ProvShutdownEv received" });
               // Starts the re-login; reinitialize() does nothing if this provider was already
               // dropped from the set.
               reinitialize(provider);
            }
            else if (evlist[i] instanceof ProvObservationEndedEv)
            {
               jtapiLog.log("JTAPI_PROVIDER_EVENT",
                            new Object[] { provider.getName(),
                                           "ProvObservationEndedEv received" });
            }
            else if (evlist[i] instanceof CiscoAddrCreatedEv)
            {
               CiscoAddrCreatedEv addrCreatedEv = null;
               jtapiLog.log("JTAPI_PROVIDER_EVENT",
                            new Object[] { new StringBuffer()
                                           .append(provider.getName())
                                           .append(",Addr=")
                                           .append(((CiscoAddrCreatedEv) evlist[i]).getAddress())
                                           .toString(),
                                           "CiscoAddrCreatedEv received" });
               addrCreatedEv = (CiscoAddrCreatedEv) evlist[i];
               try
               {
                  // A new address for a port that a group still holds is handled on the executor,
                  // because the task blocks until the old port is disposed and would otherwise
                  // hold up delivery of further provider events.
                  final CiscoAddrCreatedEv createdEv = addrCreatedEv;
                  executor.execute("ADDR_CREATED", new Runnable()
                     {
                        public void run()
                        {
                           TAPIPortGroup.Port createdPort = null;
                           TAPIPortGroup group = null;
                           String portNum = createdEv.getAddress().getName();
                           Iterator groupIter = getAllTAPIPortGroups();
                           // Stops at the first group whose getPort() finds this address name;
                           // createdPort stays null when no group has it, and then the task does
                           // nothing.
                           while (groupIter.hasNext() && (
                                     (group = (TAPIPortGroup) groupIter.next()) == null //advance the groups
                                     || (createdPort = group.getPort(portNum)) == null //find the same port in the group
                                  ))
                           {}
                           if (createdPort != null)
                           {
                              // The listener is added and the state checked while holding the
                              // port's monitor, and channelDisposed() needs that same monitor to
                              // notify, so a disposal cannot slip in between the check and wait();
                              // a port already disposed is not waited for.
                              synchronized (createdPort)
                               {
                                  ChannelAdapterImpl chAdapter =
                                     new ChannelAdapterImpl(SubsystemJTAPI.this, createdPort);
                                  createdPort.addChannelListener(chAdapter);
                                  if (createdPort.getState() != Channel.DISPOSED)
                                  {
                                     try
                                     { createdPort.wait(); }
                                     catch(InterruptedException e){}
                                  }
                                  createdPort.removeChannelListener(chAdapter);
                               }
                              // Replaces the disposed port in the group's port map with a new one
                              // for the same address name on the event's provider; if creation
                              // fails the address stays out of the map.
                              group.ports.remove(portNum);
                              try
                              {
                                 createdPort = group.createPort(createdEv.getProvider(), portNum);
                              }
                              catch(WFSubsystemException e)
                              {
                                 jtapiLog.log("UNABLE_RECREATE_CTI_PORT", new Object[] { portNum, e });
                                 return;
                              }
                              group.ports.put(portNum, createdPort);
                           }
                        }
                     });
               }
               catch (InterruptedException e)
               {
                  jtapiLog.log("PROVIDER_EVENT_PROCESS_INTERRUPT", new Object[] {
                               ((ProvEv) addrCreatedEv).getProvider().getName(),
                               new StringBuffer().append("CiscoAddrCreatedEv:").append(addrCreatedEv.getAddress()).toString(), e });
               }
            }
            else if (evlist[i] instanceof CiscoAddrRemovedEv)
            {
               jtapiLog.log("JTAPI_PROVIDER_EVENT",
                            new Object[] { new StringBuffer()
                                           .append(provider.getName())
                                           .append(",Addr=")
                                           .append(((CiscoAddrRemovedEv) evlist[i]).getAddress())
                                           .toString(),
                                           "CiscoAddrRemovedEv received" });
               // Finds the first group holding this address name and disposes that port, which
               // also wakes an ADDR_CREATED task waiting on it.
               String portNum = ((CiscoAddrRemovedEv) evlist[i]).getAddress().getName();
               TAPIPortGroup.Port removedPort = null;
               TAPIPortGroup group = null;
               Iterator groupIter = getAllTAPIPortGroups();
               while (groupIter.hasNext() && (
                         (group = (TAPIPortGroup) groupIter.next()) == null //advance the groups
                         || (removedPort = group.getPort(portNum)) == null //find the same port in the group
                      ))
               {}
               if (removedPort != null)
               {
                  removedPort.dispose();
               }
            }
         }  // end for
      } // end providerChangedEvent()

      /**
       * Waits at most timeout milliseconds, and not at all if the event already came; returns
       * whether ProvInServiceEv has been seen, so a timeout or an interrupt returns false unless
       * the event arrived meanwhile.
       */
      protected synchronized boolean waitForInService(long timeout)
      {
         if (!providerInServiceEvReceived)
         {
            try
            { wait(timeout); }
            catch (InterruptedException e)
            { jtapiLog.log("INTERRUPT_EXCEPTION_RECEIVED", new Object[] { "waitForProviderInServiceEv", e }); }
         }
         return providerInServiceEvReceived;
      }
   }

   /**
    * Receives CTI port group configuration changes from the group repository. The add, modify and
    * reload handlers use only the first provider in the set and then return; with no provider they
    * only trace. Each change runs under the subsystem monitor, adjusts the port count, resetting
    * it from TAPIPortGroup's total on failure, and recomputes the state unless shutting down.
    */
   GroupConfigListener groupConfigListener = new GroupConfigListener()
      {
         public void groupAdded(GroupConfigEvent event)
         {
            GroupData data = event.getGroupData();
            int id = data.getId();
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug(new StringBuffer()
                              .append("GroupConfig added a CTI port group, ID:")
                              .append(id).toString());
            }
            // Negative ids are rejected and logged before any group is touched.
            if (id < 0)
            {
               jtapiLog.log("CTI_PORT_GROUP_FAILURE", new Object[] {
                  null, new Integer(id), CTIPG_ADD_FAILURE, "id is invalid", null });
               return;
            }
            for (Iterator i = providers.iterator(); i.hasNext();)
            {
               Provider provider = (Provider) i.next();
               synchronized(SubsystemJTAPI.this)
               {
                  try
                  {
                     maxJtapiSessions += TAPIPortGroup.addTapiPortGroup(id, provider);
                  }
                  catch (WFSubsystemException e)
                  {
                     maxJtapiSessions = TAPIPortGroup.getTotalPorts();
                     jtapiLog.log("CTI_PORT_GROUP_FAILURE", new Object[] {
                        null, new Integer(id), CTIPG_ADD_FAILURE, "id is invalid", e });
                  }
                  finally
                  {
                     if (jtapiLog.isEnabled(DEBUG))
                     {
                        jtapiLog.debug(new StringBuffer()
                                       .append("Number of CTI ports = ")
                                       .append(maxJtapiSessions).toString());
                     }

                     int subState = getState();
                     if (subState != 4 && subState != 5)
                     {
                        setState(TAPIPortGroup.getSubsystemState());
                     }
                  }
               }
               return;
            }
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug("No JTAPI provider stored in JTAPI subsystem");
            }
         }

         public void groupModified(GroupConfigEvent event)
         {
            GroupData data = event.getGroupData();
            int id = data.getId();
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug(new StringBuffer()
                              .append("GroupConfig modified a CTI port group, ID:")
                              .append(id).toString());
            }
            if (id < 0)
            {
               jtapiLog.log("REFRESH_CTI_PORT_GROUP_FAILED", new Object[] { null, new Integer(id), null });
               return;
            }
            for (Iterator i = providers.iterator(); i.hasNext();)
            {
               Provider provider = (Provider) i.next();
               synchronized(SubsystemJTAPI.this)
               {
                  try
                  {
                     // A modified group keeps its id, so the same id is passed as both the old and
                     // the new one.
                     maxJtapiSessions += TAPIPortGroup.updateTapiPortGroup(id, id, provider);
                  }
                  catch (WFSubsystemException e)
                  {
                     maxJtapiSessions = TAPIPortGroup.getTotalPorts();
                     jtapiLog.log("REFRESH_CTI_PORT_GROUP_FAILED", new Object[] { null, new Integer(id), e });
                  }
                  finally
                  {
                     if (jtapiLog.isEnabled(DEBUG))
                     {
                        jtapiLog.debug(new StringBuffer()
                                       .append("Number of CTI ports = ")
                                       .append(maxJtapiSessions).toString());
                     }

                     int subState = getState();
                     if (subState != 4 && subState != 5)
                     {
                        setState(TAPIPortGroup.getSubsystemState());
                     }
                  }
               }
               return;
            }
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug("No JTAPI provider stored in JTAPI subsystem");
            }
         }

         public void groupRemoved(GroupConfigEvent event)
         {
            GroupData data = event.getGroupData();
            int id = data.getId();
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug(new StringBuffer()
                              .append("GroupConfig removed a CTI port group, ID:")
                              .append(id).toString());
            }
            if (id < 0)
            {
               jtapiLog.log("CTI_PORT_GROUP_FAILURE", new Object[] {
                  null, new Integer(id), CTIPG_DELETE_FAILURE, null, null });
               return;
            }
            // Removal needs no provider, so it runs even when none is logged in; the finally block
            // recomputes the state however the delete ends.
            synchronized(SubsystemJTAPI.this)
            {
               try
               {
                  maxJtapiSessions -= TAPIPortGroup.deleteTapiPortGroup(id);
               }
               finally
               {
                  if (jtapiLog.isEnabled(DEBUG))
                  {
                     jtapiLog.debug(new StringBuffer()
                                    .append("Number of CTI ports = ")
                                    .append(maxJtapiSessions).toString());
                  }

                  int subState = getState();
                  if (subState != 4 && subState != 5)
                  {
                     setState(TAPIPortGroup.getSubsystemState());
                  }
               }
            }
         }

         // Rebuilds all groups from configuration through TAPIPortGroup.refresh() with the first
         // provider.
         public void groupReloadAll(GroupConfigEvent event)
         {
            jtapiLog.log("SS_REFRESH");
            for (Iterator i = providers.iterator(); i.hasNext();)
            {
               Provider provider = (Provider) i.next();
               synchronized(SubsystemJTAPI.this)
               {
                  try
                  {
                     maxJtapiSessions += TAPIPortGroup.refresh(provider);
                  }
                  catch (WFSubsystemException e)
                  {
                     maxJtapiSessions = TAPIPortGroup.getTotalPorts();
                     jtapiLog.log("REFRESH_ALL_CTI_PORT_GROUPS_FAILED", new Object[] { e });
                  }
                  finally
                  {
                     if (jtapiLog.isEnabled(DEBUG))
                     {
                        jtapiLog.debug(new StringBuffer()
                                       .append("Number of CTI ports = ")
                                       .append(maxJtapiSessions).toString());
                     }

                     int subState = getState();
                     if (subState != 4 && subState != 5)
                     {
                        setState(TAPIPortGroup.getSubsystemState());
                     }
                  }
               }
               return;
            }
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug("No JTAPI provider stored in JTAPI subsystem");
            }
         }
      }; // end GroupConfigListener

   /**
    * Receives status events of every group; registered in init() and removed in destroy().
    */
   GroupAdapterImpl groupAdapter = new GroupAdapterImpl(this);

   /**
    * Recomputes the subsystem state from TAPIPortGroup when a CTI port group changes service
    * status, and keeps each route's group list in step when any group comes into service or is
    * disposed. Its class cache is separate from the outer class's field of the same name.
    */
   static class GroupAdapterImpl extends GroupAdapter
   {
      static Class jtapiCallControlChannelClass;

      private final SubsystemJTAPI subsystem;

      GroupAdapterImpl(SubsystemJTAPI subsystem)
      { this.subsystem = subsystem; }

      /**
       * Only event id 3 for JTAPICallControlChannel groups counts, and nothing is recomputed when
       * the subsystem is already out of service (3) or shutting down.
       */
      public void groupOutOfService(GroupEvent event)
      {
         Group source = event.getGroup();
         if (source != null)
         {
            int grpId = source.getId();
            Class grpClass = source.getChannelClass();
            if (event.getID() == 3
                && grpClass == (jtapiCallControlChannelClass == null ?
                     jtapiCallControlChannelClass =
                        loadClass("com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel") :
                     jtapiCallControlChannelClass))
            {
               if (jtapiLog.isEnabled(DEBUG))
               {
                  jtapiLog.debug(new StringBuffer()
                                 .append("GroupAdapter receives Group OOS, grp id: ")
                                 .append(grpId)
                                 .append(", grp class: ").append(grpClass).toString());
               }
               synchronized(subsystem)
               {
                  // The monitor makes this check and update atomic with destroy() and the other
                  // paths that change the state.
                  int subState = subsystem.getState();
                  if (subState != 4 &&
                        subState != 5 &&
                        subState != 3)
                  {
                     subsystem.setState(TAPIPortGroup.getSubsystemState());
                  }
               }
            }
         }
      }

      /**
       * Same as groupOutOfService() but for event id 2, and it also recomputes when the subsystem
       * is out of service.
       */
      public void groupPartialService(GroupEvent event)
      {
         Group source = event.getGroup();
         if (source != null)
         {
            int grpId = source.getId();
            Class grpClass = source.getChannelClass();
            if (event.getID() == 2
                && grpClass == (jtapiCallControlChannelClass == null ?
                     jtapiCallControlChannelClass =
                        loadClass("com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel") :
                     jtapiCallControlChannelClass))
            {
               if (jtapiLog.isEnabled(DEBUG))
               {
                  jtapiLog.debug(new StringBuffer()
                                 .append("GroupAdapter receives Group PARTIAL SVC, grp id: ")
                                 .append(grpId)
                                 .append(", grp class: ").append(grpClass).toString());
               }
               synchronized(subsystem)
               {
                  int subState = subsystem.getState();
                  if (subState != 4 && subState != 5)
                  {
                     subsystem.setState(TAPIPortGroup.getSubsystemState());
                  }
               }
            }
         }
      }

      /**
       * For event id 1, adds the group to every route GroupInfo lists for its id and class. The
       * state is recomputed if any route accepted the group, or if it is a CTI port group that
       * belongs to no route, and then only when the subsystem is neither shutting down nor already
       * in service (2).
       */
      public void groupInService(GroupEvent event)
      {
         Group source = event.getGroup();
         if (source != null)
         {
            int grpId = source.getId();
            Class grpClass = source.getChannelClass();
            TAPIPortGroup.Route routeToUpdate = null;
            boolean routeUpdated = false, retVal = false;
            if (event.getID() == 1)
            {
               if (jtapiLog.isEnabled(DEBUG))
               {
                  jtapiLog.debug(new StringBuffer()
                                 .append("GroupAdapter receives Group ISV, grp id: ")
                                 .append(grpId).append(", grp class: ")
                                 .append(grpClass)
                                 .append(". Searching for routes that have this group.").toString());
               }
               // GroupInfo.getRoutes() supplies the routes configured with this group's id and
               // class; an empty list means no route uses it.
               ArrayList routes = GroupInfo.getRoutes(new GroupInfo(grpId, grpClass));
               for (Iterator i = routes.iterator(); i.hasNext();)
               {
                  routeToUpdate = (TAPIPortGroup.Route) i.next();
                  retVal = routeToUpdate.addGroup(source);
                  if (jtapiLog.isEnabled(DEBUG))
                  {
                     jtapiLog.debug(new StringBuffer()
                                    .append("GroupAdapter has updated the groups in route: ")
                                    .append(routeToUpdate.getNumberStr())
                                    .append(", retVal=")
                                    .append(retVal).toString());
                  }
                  // routeUpdated turns true at the first route whose addGroup() returned true and
                  // then stays true; for example results false, true, false leave it true.
                  if (!routeUpdated)
                  {
                     routeUpdated = retVal;
                  }
               }
               if ((grpClass == (jtapiCallControlChannelClass == null ?
                                 jtapiCallControlChannelClass =
                                 loadClass("com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel") :
                                 jtapiCallControlChannelClass)
                    && routes.isEmpty())
                   || routeUpdated)
               {
                  synchronized(subsystem)
                  {
                     int subState = subsystem.getState();
                     if (subState != 4 &&
                           subState != 5 &&
                           subState != 2)
                     {
                        subsystem.setState(TAPIPortGroup.getSubsystemState());
                     }
                  }
               }
            }
         }
      }

      /**
       * Mirror of groupInService() for event id 4, removing the group from its routes; here the
       * state is recomputed even when the subsystem is in service.
       */
      public void groupDisposed(GroupEvent event)
      {
         Group source = event.getGroup();
         if (source != null)
         {
            int grpId = source.getId();
            Class grpClass = source.getChannelClass();
            TAPIPortGroup.Route routeToUpdate = null;
            boolean routeUpdated = false, retVal = false;
            if (event.getID() == 4)
            {
               if (jtapiLog.isEnabled(DEBUG))
               {
                  jtapiLog.debug(new StringBuffer()
                                 .append("GroupAdapter receives Group DISPOSED, grp id: ")
                                 .append(grpId).append(", grp class: ")
                                 .append(grpClass)
                                 .append(". Searching for routes that have this group.").toString());
               }
               ArrayList routes = GroupInfo.getRoutes(new GroupInfo(grpId, grpClass));
               for (Iterator i = routes.iterator(); i.hasNext();)
               {
                  routeToUpdate = (TAPIPortGroup.Route) i.next();
                  retVal = routeToUpdate.removeGroup(source);
                  if (jtapiLog.isEnabled(DEBUG))
                  {
                     jtapiLog.debug(new StringBuffer()
                                    .append("GroupAdapter has updated the groups in route: ")
                                    .append(routeToUpdate.getNumberStr())
                                    .append(", retVal=")
                                    .append(retVal).toString());
                  }
                  if (!routeUpdated)
                  {
                     routeUpdated = retVal;
                  }
               }
               if (jtapiLog.isEnabled(DEBUG))
               {
                  // Only groups of other channel classes are traced as having no route; a CTI port
                  // group with no route instead leads to the state recomputation below.
                  if (routes.isEmpty() && grpClass !=
                            (jtapiCallControlChannelClass == null ?
                               jtapiCallControlChannelClass =
                                  loadClass("com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel") :
                               jtapiCallControlChannelClass))
                  {
                     jtapiLog.debug(DEBUG).append("GroupAdapter: no route is configured with").append(" grp id: ").append(grpId).append(", grp class: ")
                           .append(grpClass).flush();
                  }
               }
               if ((grpClass == (jtapiCallControlChannelClass == null ?
                                 jtapiCallControlChannelClass =
                                    loadClass("com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel") :
                                 jtapiCallControlChannelClass)
                    && routes.isEmpty())
                   || routeUpdated)
               {
                  synchronized(subsystem)
                  {
                     int subState = subsystem.getState();
                     if (subState != 4 && subState != 5)
                     {
                        subsystem.setState(TAPIPortGroup.getSubsystemState());
                     }
                  }
               }
            }
         }
      }

      static Class loadClass(String className)
      {
         try
         { return Class.forName(className); }
         catch (ClassNotFoundException ex)
         { throw new NoClassDefFoundError(ex.getMessage()); }
      }
   }

   /**
    * Wakes the thread an ADDR_CREATED task parks on the port's monitor once that port's channel is
    * disposed.
    */
   static class ChannelAdapterImpl extends ChannelAdapter
   {
      private Object semaphore = null;
      private final SubsystemJTAPI subsystem;

      public ChannelAdapterImpl(SubsystemJTAPI subsystem, Object semaphore)
      {
         this.subsystem = subsystem;
         this.semaphore = semaphore;
      }

      public void channelDisposed(ChannelEvent event)
      {
         synchronized(semaphore)
         {
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug().append("ChannelAdapter receives Channel DISPOSED for ").
                  append(event.getChannel().getImplId())
                  .append(", notify any waiting thread").flush();
            }
            // Wakes one thread waiting on the semaphore object, which in the shown code is the
            // port passed by the ADDR_CREATED task.
            semaphore.notify();
         }
      }
   }

   /**
    * Remote management operations bound in the RMI registry by init(). Each operation that needs a
    * provider takes the first one in the set and throws RemoteException when there is none; port
    * group changes run under the subsystem monitor and end by recomputing the state unless
    * shutting down.
    */
   static class RemoteImpl extends RemoteSubsystemJTAPIImpl
   {
      static Class callControlChannelClass;

      private final SubsystemJTAPI subsystem;

      public RemoteImpl(SubsystemJTAPI subsystem)
         throws RemoteException
      {
         super();
         this.subsystem = subsystem;
      }

      /**
       * Maps each route point address name to its terminal name. An address is included only when
       * it has exactly one terminal and that terminal has exactly one address; other cases are
       * traced and skipped. Any provider failure is logged and turned into RemoteException.
       */
      public Hashtable getAvailableRoutePoints()
         throws RemoteException
      {
         Provider provider = null;
         for (Iterator i = providers.iterator(); i.hasNext();)
         {
            provider = (Provider) i.next();
            break;
         }
         if (jtapiLog.isEnabled(XDEBUG))
         {
            jtapiLog.debug(XDEBUG, "getAvailableRoutePoints() is called");
         }
         if (provider == null)
         {
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug("No JTAPI provider stored in JTAPI subsystem");
            }
            throw new RemoteException("No JTAPI provider stored in JTAPI subsystem");
         }
         try
         {
            Address[] addr = provider.getAddresses();
            if (addr == null)
            {
               // A provider with no address array yields an empty table, not an error.
               return new Hashtable(0);
            }
            Hashtable table = new Hashtable(addr.length);
            for (int j = 0; j < addr.length; j++)
            {
               Address address = addr[j];
               if (address instanceof RouteAddress)
               {
                  Terminal[] terminals = address.getTerminals();
                  if (terminals != null)
                  {
                     if (terminals.length == 1)
                     {
                        Terminal terminal = terminals[0];
                        Address[] terminalAddrs = terminal.getAddresses();
                        if (jtapiLog.isEnabled(XDEBUG))
                        {
                           jtapiLog.debug(XDEBUG, new StringBuffer()
                              .append("Terminal address: ")
                              .append(address.getName()).append(", ")
                              .append(terminal.getName()).toString());
                        }
                        if (terminalAddrs != null && terminalAddrs.length == 1)
                        {
                           // Keys are address names, so a repeated name keeps the terminal seen
                           // last.
                           table.put(address.getName(), terminal.getName());
                        }
                        else if (jtapiLog.isEnabled(DEBUG))
                        {
                           jtapiLog.debug(new StringBuffer()
                                          .append("Terminal: ")
                                          .append(terminal.getName())
                                          .append(" has multiple addresses").toString());
                        }
                     }
                     else if (jtapiLog.isEnabled(DEBUG))
                     {
                        jtapiLog.debug(new StringBuffer()
                                       .append("Address: ")
                                       .append(address.getName())
                                       .append(" has multiple terminals").toString());
                     }
                  }
                  else if (jtapiLog.isEnabled(DEBUG))
                  {
                     jtapiLog.debug(new StringBuffer()
                                    .append("Address: ")
                                    .append(address.getName())
                                    .append(" has no terminals").toString());
                  }
               }
            }
            return table;
         }
         catch (Exception e)
         {
            jtapiLog.log("UNABLE_ACCESS_JTAPI_PROVIDER_ADDR", new Object[] { e });
            throw new RemoteException("Unable to access JTAPI provider's addresses");
         }
      }

      /**
       * Same rules as getAvailableRoutePoints() but for addresses that are not route addresses, so
       * each entry pairs a port address name with its terminal name.
       */
      public Hashtable getAvailablePorts()
         throws RemoteException
      {
         Provider provider = null;
         for (Iterator i = providers.iterator(); i.hasNext();)
         {
            provider = (Provider) i.next();
            break;
         }
         if (provider == null)
         {
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug("No JTAPI provider stored in JTAPI subsystem");
            }
            throw new RemoteException("No JTAPI provider stored in JTAPI subsystem");
         }
         try
         {
            Address[] addr = provider.getAddresses();
            if (addr == null)
            {
               return new Hashtable(0);
            }
            Hashtable table = new Hashtable(addr.length);
            for (int j = 0; j < addr.length; j++)
            {
               Address address = addr[j];
               if (!(address instanceof RouteAddress))
               {
                  Terminal[] terminals = address.getTerminals();
                  if (terminals != null)
                  {
                     if (terminals.length == 1)
                     {
                        Terminal terminal = terminals[0];
                        Address[] terminalAddrs = terminal.getAddresses();
                        if (terminalAddrs != null && terminalAddrs.length == 1)
                        {
                           table.put(address.getName(), terminal.getName());
                        }
                        else if (jtapiLog.isEnabled(DEBUG))
                        {
                           jtapiLog.debug(new StringBuffer()
                                          .append("Terminal: ")
                                          .append(terminal.getName())
                                          .append(" has multiple addresses").toString());
                        }
                     }
                     else if (jtapiLog.isEnabled(DEBUG))
                     {
                        jtapiLog.debug(new StringBuffer()
                                       .append("Address: ")
                                       .append(address.getName())
                                       .append(" has multiple terminals").toString());
                     }
                  }
                  else if (jtapiLog.isEnabled(DEBUG))
                  {
                     jtapiLog.debug(new StringBuffer()
                                    .append("Address: ")
                                    .append(address.getName())
                                    .append(" has no terminals").toString());
                  }
               }
            }
            return table;
         }
         catch (Exception e)
         {
            jtapiLog.log("UNABLE_ACCESS_JTAPI_PROVIDER_ADDR", new Object[] { e });
            throw new RemoteException("Unable to access JTAPI provider's addresses");
         }
      }

      /**
       * Synchronized on this remote object and then on the subsystem, so concurrent remote
       * refreshes run one at a time. Re-creates all groups from configuration with the first
       * provider; on failure the count is resynchronized and RemoteException is thrown after the
       * finally block has recomputed the state.
       */
      public synchronized void refresh()
         throws RemoteException
      {
         jtapiLog.log("SS_REFRESH");
         Provider provider = null;
         for (Iterator i = providers.iterator(); i.hasNext();)
         {
            provider = (Provider) i.next();
            break;
         }
         if (provider == null)
         {
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug("No JTAPI provider stored in JTAPI subsystem");
            }
            throw new RemoteException("No JTAPI provider stored in JTAPI subsystem");
         }
         synchronized(subsystem)
         {
            try
            {
               maxJtapiSessions += TAPIPortGroup.refresh(provider);
            }
            catch (WFSubsystemException e)
            {
               maxJtapiSessions = TAPIPortGroup.getTotalPorts();
               jtapiLog.log("REFRESH_ALL_CTI_PORT_GROUPS_FAILED", new Object[] { e });
               throw new RemoteException("Refresh TAPI port groups failed");
            }
            finally
            {
               if (jtapiLog.isEnabled(DEBUG))
               {
                  jtapiLog.debug(new StringBuffer()
                                 .append("Number of CTI ports = ")
                                 .append(maxJtapiSessions).toString());
               }

               int subState = subsystem.getState();
               if (subState != 4 && subState != 5)
               {
                  subsystem.setState(TAPIPortGroup.getSubsystemState());
               }
            }
         }
      }

      /**
       * An old id of -1 selects the add branch of changeTapiPortGroup().
       */
      public void addTapiPortGroup(int nPortGroup)
         throws RemoteException
      { changeTapiPortGroup(-1, nPortGroup); }

      public void refreshTapiPortGroup(int oldPortGroup, int nPortGroup)
         throws RemoteException
      { changeTapiPortGroup(oldPortGroup, nPortGroup); }

      /**
       * A new id of -1 selects the delete branch, which works without a provider.
       */
      public void deleteTapiPortGroup(int nPortGroup)
         throws RemoteException
      { changeTapiPortGroup(nPortGroup, -1); }

      /**
       * Adds (oldId -1), deletes (newId -1) or updates a CTI port group as its configuration now
       * stands, like the group configuration listener; deleting needs no provider.
       */
      private void changeTapiPortGroup(int oldId, int newId)
         throws RemoteException
      {
         Provider provider = null;
         for (Iterator i = providers.iterator(); i.hasNext();)
         {
            provider = (Provider) i.next();
            break;
         }
         // A provider is required only for add and update; a delete (newId < 0) proceeds without
         // one.
         if (provider == null && newId >= 0)
         {
            throw new RemoteException("No JTAPI provider stored in JTAPI subsystem");
         }
         synchronized(subsystem)
         {
            try
            {
               // newId is tested first, so (5, -1) deletes group 5, (-1, 7) adds group 7 and (5,
               // 7) updates group 5 to 7.
               if (newId < 0)
               {
                  maxJtapiSessions -= TAPIPortGroup.deleteTapiPortGroup(oldId);
               }
               else if (oldId < 0)
               {
                  maxJtapiSessions += TAPIPortGroup.addTapiPortGroup(newId, provider);
               }
               else
               {
                  maxJtapiSessions += TAPIPortGroup.updateTapiPortGroup(oldId, newId, provider);
               }
            }
            catch (WFSubsystemException e)
            {
               maxJtapiSessions = TAPIPortGroup.getTotalPorts();
               jtapiLog.log("REFRESH_CTI_PORT_GROUP_FAILED", new Object[] { new Integer(oldId), new Integer(newId), e });
               throw new RemoteException("Refresh TAPI port group failed", e);
            }
            finally
            {
               // The state is recomputed on success and failure alike, before any RemoteException
               // leaves the method.
               int subState = subsystem.getState();
               if (subState != 4 && subState != 5)
               {
                  subsystem.setState(TAPIPortGroup.getSubsystemState());
               }
            }
         }
      }

      /**
       * Delegates to refreshTrigger() with the same address.
       */
      public boolean refreshAAProperties(String routeAddr)
      throws RemoteException
      {
         return refreshTrigger(routeAddr);
      }

      /**
       * For a known route, refreshes each TAPIPortGroup already on it and then the group named by
       * the trigger's callControlGroup parameter, returning true only if that group was found both
       * in the repository and among the live groups. Any exception during this is logged and gives
       * false. For an unknown address it falls back to a full refresh(), which returns normally or
       * throws.
       */
      public boolean refreshTrigger(String routeAddr)
         throws RemoteException
      {
         TAPIPortGroup.Route route = subsystem.getRoute(routeAddr);
         if (route != null)
         {
            Provider provider = null;
            for (Iterator i = providers.iterator(); i.hasNext();)
            {
               provider = (Provider) i.next();
               break;
            }
            if (provider == null)
            {
               if (jtapiLog.isEnabled(DEBUG))
               {
                  jtapiLog.debug("No JTAPI provider stored in JTAPI subsystem");
               }
               throw new RemoteException("No JTAPI provider stored in JTAPI subsystem");
            }
            synchronized(subsystem)
            {
               try
               {
                  boolean result = false;
                  if (jtapiLog.isEnabled(XDEBUG))
                  {
                     jtapiLog.debug(XDEBUG,
                                    new StringBuffer()
                                    .append("refreshing JTAPI Trigger ")
                                    .append(routeAddr).toString());
                  }
                  // Without a JTAPI trigger for this address nothing is refreshed and false is
                  // returned.
                  SetTriggerCfg trigger = triggerCfg.getTrigger(routeAddr, "JTAPI");
                  if (trigger != null)
                  {
                     Group[] oldGroups = route.getGroups();
                     // Each existing TAPIPortGroup on the route is refreshed with its current
                     // stored configuration before the trigger's group is handled.
                     for (int i = 0; i < oldGroups.length; i++)
                     {
                        if (oldGroups[i] instanceof TAPIPortGroup)
                        {
                           GroupData groupConfig = groupRepositoryMgr
                                 .getGroup(oldGroups[i].getChannelClass(), oldGroups[i].getId());
                           if (jtapiLog.isEnabled(XDEBUG))
                           {
                              jtapiLog.debug(XDEBUG,
                                             new StringBuffer()
                                             .append("refreshing TPG ")
                                             .append(oldGroups[i].getChannelClass())
                                             .append(" id = ").append(oldGroups[i].getId()).toString());
                           }
                           ((TAPIPortGroup) oldGroups[i]).refresh(provider, groupConfig);
                        }
                     }
                     // The trigger names its call control group by id; both the stored
                     // configuration and the live group are looked up under the CallControlChannel
                     // class, and only a live TAPIPortGroup with stored configuration is
                     // refreshed.
                     Integer newGroupId =
                        (Integer) trigger.getOptionalParameter("callControlGroup");
                     GroupData groupConfig = groupRepositoryMgr
                        .getGroup((callControlChannelClass == null ?
                                   callControlChannelClass =
                                      loadClass("com.cisco.call.CallControlChannel") :
                                   callControlChannelClass), newGroupId);
                     Group newGroup = Group.getGroup((callControlChannelClass == null ?
                        callControlChannelClass = loadClass("com.cisco.call.CallControlChannel") :
                           callControlChannelClass), newGroupId);
                     if (newGroup instanceof TAPIPortGroup && groupConfig != null)
                     {
                        if (jtapiLog.isEnabled(XDEBUG))
                        {
                           jtapiLog.debug(XDEBUG,
                                          new StringBuffer()
                                          .append("refreshing TPG ")
                                          .append((callControlChannelClass == null ?
                                                      callControlChannelClass =
                                                         loadClass("com.cisco.call.CallControlChannel") :
                                                      callControlChannelClass))
                                          .append(" id = ").append(newGroupId.intValue()).toString());
                        }
                        ((TAPIPortGroup) newGroup).refresh(provider, groupConfig);
                        result = true;
                     }
                  }
                  return result;
               }
               catch (Exception e)
               {
                  jtapiLog.log("REFRESH_TRIGGER_FAILED", new Object[] { routeAddr, e });
                  return false;
               }
               finally
               {
                  int subState = subsystem.getState();
                  if (subState != 4 && subState != 5)
                  {
                     subsystem.setState(TAPIPortGroup.getSubsystemState());
                  }
               }
            }
         }
         // Reached only when no route has this address.
         refresh();
         return true;
      }

      /**
       * Describes each active port on the route as one string, such as "TAPI Port: p - Call ID: 12
       * - Media ID: ? - Task ID: 40", where a field whose lookup throws IllegalStateException
       * shows as ?; a port without a call gives just the port part. Returns null, not an empty
       * Vector, for an unknown address.
       */
      public Vector getActiveCalls(String routeAddr)
         throws RemoteException
      {
         TAPIPortGroup.Route route = subsystem.getRoute(routeAddr);
         if (route == null)
         {
            if (jtapiLog.isEnabled(DEBUG))
            {
               jtapiLog.debug(new StringBuffer()
                              .append("Subsystem does not contain addr: ")
                              .append(routeAddr).toString());
            }
            return null;
         }
         Vector allCalls = new Vector();
         for (Iterator i = route.getActivePorts(); i.hasNext();)
         {
            TAPIPortGroup.Port port = (TAPIPortGroup.Port) i.next();
            CallContact call = port.getActiveCall();
            String entry = new StringBuffer()
                           .append("TAPI Port: ")
                           .append(port).toString();
            if (call != null)
            {
               entry = new StringBuffer()
                       .append(entry)
                       .append(" - Call ID: ")
                       .append(call.getId())
                       .append(" - Media ID: ").toString();
               try
               {
                  entry = new StringBuffer()
                          .append(entry)
                          .append(call.getImplId()).toString();
               }
               catch (IllegalStateException e)
               {
                  entry = new StringBuffer().append(entry).append("?").toString();
               }
               entry = new StringBuffer()
                       .append(entry)
                       .append(" - Task ID: ").toString();
               try
               {
                  entry = new StringBuffer()
                          .append(entry)
                          .append(call.getTask().getId()).toString();
               }
               catch (IllegalStateException e)
               {
                  entry = new StringBuffer().append(entry).append("?").toString();
               }
            }
            allCalls.addElement(entry);
         }
         return allCalls;
      }

      public String getJtapiVersion()
         throws RemoteException
      { return new CiscoJtapiVersion().toString(); }

      public void dumpDiagnosticInfo()
         throws RemoteException
      { TAPIPortGroup.dumpDiagnosticInfo(); }

      /**
       * Same lazy-load helper as the outer class, used here for this class's own
       * callControlChannelClass cache.
       */
      static Class loadClass(String className)
      {
         try
         { return Class.forName(className); }
         catch (ClassNotFoundException ex)
         { throw new NoClassDefFoundError(ex.getMessage()); }
      }
   }

   /**
    * Null until first use; each use site loads the class through loadClass() and stores it here.
    */
   static Class portClass; //used by getTAPIPortGroup() above
   static Class jtapiCallControlChannelClass; //used by init() above

   /**
    * Set by the first constructor call; destroy() does not clear it.
    */
   private static SubsystemJTAPI instance = null; //used by instance() above
}
