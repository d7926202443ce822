package com.cisco.wf.subsystems.nuance;

import com.cisco.License.License;
import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.channel.Channel;
import com.cisco.config.generic.GenericConfig;
import com.cisco.config.generic.GenericConfigListener;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.nuance.NuanceConfigRepository;
import com.cisco.config.nuance.NuanceConfigServer;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;
import com.cisco.utils.nuance.WatcherNetwork;
import com.cisco.utils.nuance.WatcherNetworkConstants;
import com.cisco.utils.nuance.WatcherNetworkListener;
import com.cisco.utils.nuance.WatcherNetworkMonitor;
import com.cisco.utils.nuance.asr.ASRWatcherNetwork;
import com.cisco.utils.nuance.asr.DBController;
import com.cisco.utils.nuance.asr.DBStateListener;
import com.cisco.utils.nuance.asr.WinServiceCtl;
import com.cisco.wf.media.driver.nuance.NuanceUtil;
import com.cisco.wf.subsystems.nuance.dc.NuancePromptQueue;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.IOException;

import unnamed.MIVR_SS_NUAN_ASR;

/**
 * This subsystem abstracts the details of initializing license, DriverGroup(s), 
 * DriverChannel and setting their status.
 * For each DriverGroup a corresponding ChannelGroup is created. This 
 * subsystem manages the Channel Groups as well.
 */
public class SubsystemNuance extends WFGenericSubsystem
    implements GenericConfigListener, WatcherNetworkListener,
               NuanceGroupsListener,
               WatcherNetworkConstants, DBStateListener,
               Constants, LogLevels,
               Mnemonics, LogRealTimeFailures
{
    /** Tracing log */
    static Log log;
    
    /** WatcherNetworkMonitor implementation */
    ASRWatcherNetwork asrWatcherNetwork;
    
    /** NuanceConfig to hold the nuanceconfig object */
    NuanceConfig nuanceConfig;
    
    /** RefreshTaskManager for config refresh */
    RefreshTaskManager refreshTaskManager;
    
    /** Stores the DBController instance */
    DBController nuanceDBController;
    
    /** State of the Watcher Database */
    int dbState;
    
    /** Flag to indicate whether the groups have been initialized or not */
    boolean bGroupsInitialized;
    
    /** Flag to indicate if the application is shutting down */
    boolean bShuttingDown = false;
    
    /** Handles the Nuance Dialogs */
    static SubsystemNuanceGroups subsystemNuanceGroups;
    
    /** The dialog channel type string */
    static String DIALOG_CHANNEL_TYPE = "com.cisco.dialog.DialogChannel" ;
    
    /** Number of RecognizerChannels licensed. */
    int numLicensedASRPorts;
    
    /** Constant letting as use this to get the licensed number of ports */
    public static final String NUANCE_ASR_PORTS="NUANCE_ASR_PORTS";
 
    public String getInfo(){ return "Nuance ASR Subsystem";}
    /**
     * Default constructor
     */
    public SubsystemNuance()
    {
        // The Log object is instantiated in init() instead.
    }
    
    /**
     * Sets up the log without running init(), so the static setters and getTracingLog can be used
     * on their own.
     */
    public SubsystemNuance(boolean test){
        log = Log.getLog(new MIVR_SS_NUAN_ASR());
    }
    
    /* (non-Javadoc)
     * @see com.cisco.wfapi.subsystem.WFGenericSubsystem#init()
     */
    public void init() throws WFSubsystemException
    {
        if(getState() == 3)
        {
            log.debug("SS_ALREADY_INIT", new Object [] {this.getInfo()});
            return;
        }

        // The state check above reads getState() before super.init() runs, so a second init() call
        // on a subsystem already in state 3 returns without doing anything.
        super.init();

        // Instantiate Log now (see comment in constructor above)
        log = Log.getLog(new MIVR_SS_NUAN_ASR());
        
        try
        {
            // Memory counting is turned on only when XDEBUG5 tracing is on; destroy() reports and
            // disables it under the same check.
            if (log.isEnabled(LogLevels.XDEBUG5))
            {
                NuanceUtil.enableMemoryCounting();
                NuanceUtil.reportMemoryCounting();
            }

	    initPropsObserver();
            // Set the flag to false indicating the groups are not initialized
            bGroupsInitialized = false;
            
            NuanceConfigRepository nuanceConfigRepository = new NuanceConfigRepository();
	    nuanceConfig = nuanceConfigRepository.getNuanceConfig();
                            
            // get the number of licensed ports from the license class
	    numLicensedASRPorts = getNoOfNuanceASRLicensePorts();
	    // Only the first address from getLicMgrIPs() is used; an empty array throws here and the
	    // catch below moves the subsystem to state 3.
	    WinServiceCtl winSer = new WinServiceCtl();
	    winSer.setLicenseKey(nuanceConfig.getLicMgrIPs()[0], new Integer(numLicensedASRPorts).toString());
            // Initialize the Refresh Task Mangager - which refreshes Nuance Config
            refreshTaskManager = new RefreshTaskManager(nuanceConfig);
            
            // Start the ConfigServer for the interface with NC (subsystem level).
            new NuanceConfigServer(this);
            
	    // Initialize the prompt queue.
	    NuancePromptQueue.init();

            // dbState starts at 1, so no branch that needs dbState == 3 can move the subsystem
            // into service until the DBController reports a change.
            dbState = 1;
            nuanceDBController = new DBController(this);
            nuanceDBController.initDB(nuanceConfig);       
        
        }
        catch (Exception e)
        {
            // Any failure during initialization leaves the subsystem in state 3 instead of
            // propagating the exception to the caller.
            log.log("SUBSYSTEM_NUAN_ASR_SS_INIT_FAILED", new Object [] {e});
            setState(3);
        }
    }

    
    /**
     * Sets state and logs state changes
     */
    protected void setState(int state)
    {
        // The old state is read before super.setState so that start and stop messages are logged
        // only on a real transition.
        int old = getState();

        try
        {
            super.setState (state);
        }
        catch (Exception e)
        {
            // If the base class rejects the change, nothing is logged and the state is unchanged.
            log.debug ("Exception in Nuance SS setState()", e);
            return;
        }

        // Make sure "start/stop/failure" messages are logged 
        // only once (i.e. do not if e.g. moving
        // from "IN_SERVICE" to "PARTIAL_SERVICE").
        if(old != state && log != null)
        {
            switch(state)
            {
                case 1:
                    log.log("SS_INITIALIZING");
                    break;
                case 2:
                    log.log("SS_IN_SERVICE");
                    // Coming from 6 means the module was already logged as started, so ModuleStart
                    // is not repeated.
                    if(6 != old)
                    {
                        log.log("ModuleStart", new Object[] {this.getInfo()} );
                    }
                    break;
                case 3:
                    log.log("SS_OUT_OF_SERVICE");
                    log.log("ModuleRunTimeFailure", new Object [] {this.getInfo(),
                            LogRealTimeFailures.OTHER_OR_UNSPECIFIED_FAILURE,
                            "SS_NUAN_ASR" });
                    break;
                case 4:
                    log.log("SS_SHUTTING_DOWN");
                    break;
                     case 5:
                    log.log("SS_SHUTDOWN");
                    log.log("ModuleStop", new Object[] {this.getInfo()});
                    break;
                case 6:
                    log.log("SS_PARTIAL_SERVICE");
                    // if state was previously "IN_SERVICE", don't log again (i.e. engine up/down case);
                    // else (i.e. only the engine of one ASR or TTS is ok) log.
                    
                    if(2 != old)
                    {
                        log.log("ModuleStart", new Object[] {this.getInfo()});
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implementation of interface defined in 
     * GenericConfigListener.java to receive
     * generic configuration and act accordingly
     */
    public void genericConfigSent(GenericConfig genericConfig)
    {
        // Config sent while in state 1 is only logged; the refresh task is not touched until
        // initialization has progressed.
        if(getState() != 1)
        {
            NuanceConfig newNuanceConfig = (NuanceConfig)genericConfig;
            log.log("SUBSYSTEM_NUAN_ASR_NC_SENT_ACTION_TAKEN");
            
            // Store the parameters before changing
            Integer oldRefreshStrtTime = nuanceConfig.getRefreshStrt();
            Integer oldRefreshFreq = nuanceConfig.getRefreshFreq();
            
            // Refresh task is to be stoped and started if refresh start time, refresh
            // frequency has changed or refresh now is set to true.
            if(!oldRefreshStrtTime.equals(newNuanceConfig.getRefreshStrt()) || !oldRefreshFreq.equals(newNuanceConfig.getRefreshFreq()) || newNuanceConfig.getRefreshNow())
            {
                refreshTaskManager.setRefreshTask(newNuanceConfig);
            }                 
        }
        else
        {
            log.log("SUBSYSTEM_NUAN_ASR_NC_SENT_NO_ACTION_TAKEN");
        }
    }
    
    /**
     * Implementation of interface method in DBStateListener
     * @see DBStateListener
     */
    public synchronized void dbStatusChanged(int state)
    {
    	dbState = state;
        if(!bShuttingDown)
        {
            // In state 1, or while no watcher network has been created, the database status decides
            // whether the groups and watcher network are set up; any status other than 3 fails the
            // subsystem.
            if(getState() == 1 || asrWatcherNetwork == null)
	    {   
            	if( 3 == dbState )
                {
                    log.debug("DB in service. Starting off pre-initializing groups and watcher network....");
                    try
                    {
                        WatcherNetworkMonitor watcherNetworkMonitor;
                        
                        // The groups object and watcher network are created only once the database
                        // is in service, so asrWatcherNetwork is null until then.
                        subsystemNuanceGroups = new SubsystemNuanceGroups(this);
			asrWatcherNetwork = ASRWatcherNetwork.getInstance();
                        asrWatcherNetwork.init(nuanceConfig, log);

                        watcherNetworkMonitor = ((WatcherNetwork)asrWatcherNetwork).getWatcherNetworkMonitor();
                        // After this, reaching service is driven by watcherStatusChanged, not by
                        // this method.
                        watcherNetworkMonitor.addWatcherNetworkListener(this);
                        log.debug("Finished preinitialization; waiting for change in WatcherNetworkStatus....");
                    }
		    catch (Exception e) 
                    {
                        log.log("SUBSYSTEM_NUAN_ASR_SS_INIT_FAILED", new Object[] {e});
                        setState(3); 
                    }
                }
                 else
                {
                    setState(3);
                }
            }
            else
            {
            	// This branch runs only after the branch above has created asrWatcherNetwork.
            	int watcherNetworkStatus = asrWatcherNetwork.getStatus();
        	if( 3 == dbState )
        	{   
            	   if( 3 == watcherNetworkStatus )
            	   {
            		if(!bShuttingDown)
            		{
                		if(log.isEnabled(LogLevels.DEBUG))
                    		{
                			log.debug("The DATABASE has moved to InService "
                        			+ "WN=IN_SERVICE. Moving all Nuance groups to InService");
                		}
                   		// Moving groups to IDLE also initializes them on first use, see
                   		// setAllGroupsState.
                   		setAllGroupsState(Channel.IDLE);
				setState(2);
            		}
            	   }
		   else
		   {
                            if( 2 == watcherNetworkStatus ) 
                            {
                        	if(!bShuttingDown)
                                {
                                    if(log.isEnabled(LogLevels.DEBUG))
                                    {
                                         log.debug("The DATABASE has moved to InService "
                                                + "WN=PARTIAL_SERVICE. Moving all Nuance groups to InService");
                                    }
                                    setAllGroupsState(Channel.IDLE);
                                    setState(6);
                                }
                            }
                            else
                            {
                                if(log.isEnabled(LogLevels.DEBUG))
                                {
                                    log.debug("The DATABASE has moved to InService "
                                             +"but WN is not IN_SERVICE or PARTIAL_SERVICE" );
                                    log.debug("Ignoring DATABASE IN_SERVICE notification");
                                }
                            }
		 	
            	   }
		}
		else
		{
            		if(log.isEnabled(LogLevels.DEBUG))
            		{
                		log.debug("The DATABASE has moved to OutOfService. "
                        		+ "Moving all Nuance groups to OOS");
            		}
          		if(!bShuttingDown)
	  		{
            		   // Groups are only moved out of service if they exist; initialization is
            		   // never triggered just to mark them down.
            		   if(bGroupsInitialized)
              			setAllGroupsState(Channel.OUT_OF_SERVICE);
          		   setState(3);
            		}
		}
            }
        }
    }
    
    /**
     * Implementation of interface method in WatcherNetworkListener
     * @see WatcherNetworkListener
     */
     public void watcherStatusChanged(int status)
     {
         
        // During shutdown every watcher status change is only logged, so destroy() is not
        // interrupted by state changes.
        if(!bShuttingDown)
        {
             switch(status)
             {
                case 1:
                    log.debug("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_OOS", new Object[] {new Integer(status)});
                    if(!bShuttingDown)
                    {
                        if(bGroupsInitialized)
                            setAllGroupsState(Channel.OUT_OF_SERVICE);
                        setState(3);
                    }
                    else
                    {
                        log.debug("SUBSYSTEM_NUAN_ASR_WN_IGNORE_STATUS_SYSSHUTDOWN",new Object[] {new Integer(status)});
                    }
                    break;
                case 3:
                    log.debug("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_IS", new Object[] {new Integer(status)});
                    if(!bShuttingDown)
                    {
                        // Set all groups to idle state.
                        setAllGroupsState(Channel.IDLE);
                        // Full service needs watcher network, groups and database all at 3; groups
                        // at 2 with database at 3 gives partial service (6).
                        if( SubsystemNuanceGroups.groupsStatus == 3 &&
                                    dbState == 3  )
                        {
                            setState(2);
                        }
                        else if( SubsystemNuanceGroups.groupsStatus == 2 &&
                                    dbState == 3  )
                        {
                            setState(6);
                        }
                        else
                        {
                             // if anybody else is out of service, then we cant make it anywhere.               
                             setAllGroupsState(Channel.OUT_OF_SERVICE);
                             setState(3);
                        }  
                    }
                    else
                    {
                        log.debug("SUBSYSTEM_NUAN_ASR_WN_IGNORE_STATUS_SYSSHUTDOWN",new Object[] {new Integer(status)});
                    }
                    break;
                case 2:
                    log.debug("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_PS", new Object[] {new Integer(status)});
                    if(!bShuttingDown)
                    {
                        // Set all groups to idle state.
                        setAllGroupsState(Channel.IDLE);
                        
                        // A partial watcher network caps the subsystem at partial service, even if
                        // groups are fully in service.
                        if((( SubsystemNuanceGroups.groupsStatus == 3 ) || 
                                    ( SubsystemNuanceGroups.groupsStatus == 2 ))
                                    && dbState == 3  )
                        {
                            setState(6);
                        }
                        else
                        { 
                             // if anybody else is out of service, then we cant make it anywhere.               
                             setAllGroupsState(Channel.OUT_OF_SERVICE);
                             setState(3);
                        } 
				       
                    }
                    else
                    {
                        log.debug("SUBSYSTEM_NUAN_ASR_WN_IGNORE_STATUS_SYSSHUTDOWN", new Object[] {new Integer(status)});
                    }
                    break;
                case 0:
                    log.debug("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_UNK", new Object[] {new Integer(status)});
                    if(!bShuttingDown)
                    {
                        if(bGroupsInitialized)
                            setAllGroupsState(Channel.OUT_OF_SERVICE);
                        setState(3);
                    }
                    else
                    {
                        log.debug("SUBSYSTEM_NUAN_ASR_WN_IGNORE_STATUS_SYSSHUTDOWN", new Object[] {new Integer(status)});
                    }
                    break;
                default:
                    log.debug("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_UNR", new Object[] {new Integer(status)});
                    if(!bShuttingDown)
                    {
                        // An unrecognized status is treated as failure; unlike cases 0 and 1, the
                        // groups are set out of service even if not yet initialized, which
                        // initializes them first.
                        setAllGroupsState(Channel.OUT_OF_SERVICE);
                        setState(3);
                    }
                    else
                    {
                        log.debug("SUBSYSTEM_NUAN_ASR_WN_IGNORE_STATUS_SYSSHUTDOWN", new Object[] {new Integer(status)});
                    }
                    break;
             }
        }
        else
        {
             log.debug("SUBSYSTEM_NUAN_ASR_WN_IGNORE_STATUS_SYSSHUTDOWN",new Object[] {new Integer(status)});
        }
       
     }
     
     /**
      * Implementation of the NuanceGroupListener interface
      * SubsystemNuanceGroups object calls this function to let the 
      * parent know the status of Driver Groups changed
      */
     public void groupsStatusChanged(int status)
     {
         // Called by SubsystemNuanceGroups, so asrWatcherNetwork has already been set by
         // dbStatusChanged.
         int watcherNetworkStatus = asrWatcherNetwork.getStatus();
         log.debug("Group status changed to "+status+". Setting state of SS correspondingly.");
         if( 3 == status )
         {
            // If the watcher network or database is not ready, the state is left unchanged rather
            // than failed.
            if(3 == watcherNetworkStatus && 3 == dbState)
                setState(2);
            else if (2 == watcherNetworkStatus && 3 == dbState )
                setState(6);
         }
         else if( 2 == status )
         {
            if( (3 == watcherNetworkStatus || 2 == watcherNetworkStatus) 
                && 3 == dbState )
                setState(6);
         }
         else
	 {
	    	// Any group status other than 2 or 3 fails the whole subsystem regardless of the
	    	// watcher network and database.
	    	setState(3);
         }
     }
     
     /** 
      * This method sets the state of all Nuance dialogs and it also
      * takes care of initializing the Dialog groups on first use.
      *
      * @param state
      */

      private void setAllGroupsState(Channel.State state)
      {
     	
          // Dialog groups are built lazily on the first state change, using the config read in
          // init().
          if(!bGroupsInitialized)
	  {
              log.debug("Subsystem Nuance initalizing Groups.");
              
              // Initialize the dialog groups
              subsystemNuanceGroups.initDialogCtrlGroups(nuanceConfig);
              
              // set the flag indicating the groups have been initialized                
              bGroupsInitialized = true;
	  }
          subsystemNuanceGroups.setAllGroupsState(state);
      }
        
      /* (non-Javadoc)
       * @see com.cisco.wfapi.subsystem.WFGenericSubsystem#destroy()
       */
       public final synchronized void destroy()
      {
          // Set first so that concurrent watcher or database notifications stop changing state
          // while shutting down.
          bShuttingDown = true;
          log.debug("stopping ...");
          
          setState(4);

         if (log.isEnabled(LogLevels.XDEBUG5))
         {
             NuanceUtil.reportMemoryCounting();
             NuanceUtil.disableMemoryCounting();
         }

	 // Destroy the nuance groups before the watcher network.
	 if (subsystemNuanceGroups != null)
	     subsystemNuanceGroups.destroy();
          if (asrWatcherNetwork != null)
              ((WatcherNetwork)asrWatcherNetwork).preFinalize();

          log.debug("... stopped");
        
          super.destroy();

      }

    public static final Log getTracingLog() 
    { 
        return log;
    }

    /**
     * Protected so a subclass can supply the port count without a real license lookup.
     */
    protected int getNoOfNuanceASRLicensePorts() {
        License lic = new License();
        return lic.get(SubsystemNuance.NUANCE_ASR_PORTS);
    }




    /**
     * The configuration file is loaded once per class; later calls to initPropsObserver only
     * re-read the values from the properties already loaded.
     */
    private static ConfigProperties properties = null;
    private static PropertiesObserver observer = null;

    private static int retries;
    
    private static boolean useExternalNameGrammar;

    private static int numNuanceProcessLogs;

    private synchronized void initPropsObserver()
    throws WFSubsystemException
    {
	// If the file cannot be monitored, properties stays null and the casts below throw a
	// NullPointerException, which is not wrapped as WFSubsystemException.
	if (properties == null) {

		try {
			properties =
				new ConfigProperties(
					new FileProperties("NuanceASR.properties"),
					null);
			observer = new NuancePropsObserver(properties);
		} catch (MonitoringNotSupportedException e) {
			log.debug(
				"SubsystemNuance: Cannot monitor file: NuanceASR.properties");
		} catch (Exception e) {
			throw new WFSubsystemException(
				"unable to initialize currency configuration",
				e);
		}
	}

	// The local names shadow the static fields; the setters are what store the values, and each
	// setter also logs the new value.
	int retries =
		((com.cisco.util.ConfigProperties) properties).getIntProperty(
			"isAlive.retries",
			4);
	setRetries(retries);
	
	boolean useExternalNameGrammar =
	    ((com.cisco.util.ConfigProperties) properties).getBooleanProperty(
			"useExternalNameGrammar",
			false);
	setUseExternalNameGrammar(useExternalNameGrammar);
	
	int numLogs = ((com.cisco.util.ConfigProperties) properties).getIntProperty("numNuanceProcessLogFiles",0);
	setNumNuanceProcessLogs(numLogs);

    }

 
    public static void setRetries(int retries) {
	log.debug(
		"SubsystemNuance: isAlive() retries set to: " + retries);
	SubsystemNuance.retries = retries;
    }

    public static int getRetries() {
	return retries;
    }
    
    public static void setUseExternalNameGrammar(boolean useExternalNameGrammar) {
	log.debug(
		"SubsystemNuance: useExternalNameGrammar set to: " + useExternalNameGrammar);
	SubsystemNuance.useExternalNameGrammar = useExternalNameGrammar;
    }

    public static boolean getUseExternalNameGrammar() {
	return useExternalNameGrammar;
    }
    
    public static void setNumNuanceProcessLogs(int numLogs) {
      log.debug(
		"SubsystemNuance: numNuanceProcessLogs set to: " + numLogs);
	numNuanceProcessLogs = numLogs;
    }
    public static int getNumNuanceProcessLogs() {
	return numNuanceProcessLogs;
    }

    private class NuancePropsObserver
	implements PropertiesObserver
    {
	private ConfigProperties props;


	public  NuancePropsObserver(ConfigProperties props)
	throws IOException, MonitoringNotSupportedException
	{
	    this.props = props;
	    init();
	}

	public synchronized void stop()
	{
	    props.removeObserver(this);
	}

	public void init()
	throws IOException, MonitoringNotSupportedException
	{
	    try {
		props.addObserver(this);
	    } catch (IllegalArgumentException e) {
		// too bad if we couldn't enable monitoring.
		throw new IOException(e.getMessage());
	    }
	}

	/**
	 * Called when the properties file changes; re-reads retries, grammar and log settings. A
	 * failure is ignored and keeps the previous values.
	 */
	public synchronized void update(ObservableProperties config)
	{
	    try {
		initPropsObserver();
	    } catch (WFSubsystemException e) {
		// do nothing
	    }
	}
	
	public synchronized void failure(ObservableProperties config)
	{

	    log.debug("NuancePropsObserver: Monitor failed");
	    // Only the static reference is cleared; the properties keep their last loaded values.
	    SubsystemNuance.observer = null;
	}
    }


}
