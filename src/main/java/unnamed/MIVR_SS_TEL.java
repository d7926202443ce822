/*
 * Declares the log catalog of the JTAPI telephony subsystem as a set of LogParameter descriptors
 * held in static fields, plus a getContents method that builds the LogDefinition entries. Each
 * entry names an event and gives its severity, a title, a recommended action, usually an
 * explanation, and the parameters a log call for it carries. Each parameter field is created once,
 * during class initialization, and the same instance is shared by every definition that lists it.
 * Library-wide parameters such as LogParameter.EXCEPTION_REASON and LogParameter.MODULE_NAME are
 * mixed in beside them. The constructor fixes the values handed to ListLogCatalog, and getContents
 * assembles a new definitions array each time it is called.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.subsystems.jtapi.Constants;
import com.cisco.wf.subsystems.jtapi.Mnemonics;

import java.util.Locale;

/**
 *   Log catalog of the JTAPI telephony subsystem (facility MIVR, subfacility SS_TEL).
 */
public class MIVR_SS_TEL
extends ListLogCatalog implements Mnemonics, Constants
 {
    public static final LogParameter LOGIN_STRING = new LogParameter("loginStr", "JTAPI login string", "String", "The JTAPI user login and password" );
    
    /**
     * Used by PROVIDER_CLEANUP, where it follows LogParameter.MODULE_NAME. It is also used by
     * PROVIDER_EVENT_PROCESS_INTERRUPT, paired with PROVIDER_EVENT_TYPE, and by
     * JTAPI_PROVIDER_EVENT, paired with CTI_EVENT_TYPE. In the last two it is the first parameter,
     * so provider entries can be grouped by provider.
     */
    public static final LogParameter PROVIDER_NAME = new LogParameter("provider.name", "JTAPI provider name", "String", "The name of the JTAPI Provider(or Call Manager) that the Acme IP/IVR Engine connects to" );

    /**
     * Tagged "Int" and used only by REFRESH_CTI_PORT_GROUP_FAILED. There it sits directly before
     * the library's LogParameter.GROUP_ID, so one entry carries both the previous and the current
     * group identifier, followed by the exception reason.
     */
    public static final LogParameter OLD_GROUP_ID = new LogParameter("oldgroup.id", "Old Group id", "Int", "Old Identifier of the CTI PortGroup" );
    
    /**
     * Free-text companion to LogParameter.EXCEPTION_REASON. It is the only parameter of
     * SS_PARTIAL_SERVICE and SS_OUT_OF_SERVICE. It also appears in CTI_PORT_GROUP_FAILURE,
     * CTIPG_ROUTE_EVENT, the route, consult, redirect, make-call, hold, unhold, send-DTMF and
     * answer failures, REJECT_CALL, UNABLE_LOAD_APP, UNABLE_LOAD_TRIGGER, RTP_CONTROLLER_FAIL and
     * NO_SESSION_FOR_CONTACT. Changing it therefore touches many entries at once.
     */
    public static final LogParameter FAILURE_REASON = new LogParameter("failure.reason", "Failure reason", "String", "Failure reason for the associated error" );
    
    /**
     * Used only by UNABLE_PROCESS_CALL, between ROUTE_ADDR and LogParameter.EXCEPTION_REASON. That
     * entry names the kind of processing that failed next to the route point address where it
     * failed.
     */
    public static final LogParameter CALL_PROCESS_TYPE = new LogParameter("callProcess.type", "The type of call process", "String", "The type of process that was being attempted on a call" );
    
    /**
     * Shared by NO_CONNECTION and NO_TERMINAL_CONNECTION, which both list it after ALL_CALL_IDS
     * and take no exception parameter. The event type is the only detail those two entries carry
     * beyond the call identifiers.
     */
    public static final LogParameter CALL_EVENT_TYPE = new LogParameter("callEvent.type", "The type of call event", "String", "The type of event that was received for a call" );
    
    /**
     * Tagged "Int", unlike the String-typed FAILURE_REASON. CTI_PORT_GROUP_FAILURE lists both,
     * after LogParameter.GROUP_TYPE and LogParameter.GROUP_ID, so a numeric failure kind and a
     * text reason travel in the same entry, followed by the exception reason.
     */
    public static final LogParameter CTIPG_FAILURE_TYPE = new LogParameter("ctipg.failure.type", "Failure type for the CTI Port Group error", "Int", "Failure type for the CTI Port Group error" );
    
    /**
     * First parameter of CTIPG_ROUTE_ADDR_NOT_EXIST, CTIPG_ROUTE_EVENT, CTIPG_REROUTE_EVENT,
     * CTIPG_ROUTE_END_EVENT and GROUP_FOR_TRIGGER_NOT_READY. In every one of these except
     * CTIPG_ROUTE_END_EVENT it is followed directly by ROUTE_ADDR. CTIPG_ROUTE_END_EVENT pairs it
     * with LogParameter.EXCEPTION_REASON instead.
     */
    public static final LogParameter ROUTE_SESSION = new LogParameter("routeSession", "Route Session", "String", "CTI Port Group routeEvent: Route Session" );

    /**
     * The parameter most of the route point entries key on: trigger refresh, callback registration
     * and cancellation, observer removal, route point registration, both LDAP lookup failures,
     * application loading and APP_LOAD_SUCCESS. It is also used by the CTIPG_ route entries,
     * RECOVER_CTI_RP and UNABLE_PROCESS_CALL.
     */
    public static final LogParameter ROUTE_ADDR = new LogParameter("routeAddr", "Route Address", "String", "Address of the specified Route Point" );

    /**
     * Declared with the type tag "String" although its description calls it a number. It is the
     * per-port key for port registration, disposal, interruption, recreation and observer removal.
     * It also appears in the recovery entries, the DEADLOCK_DETECTED and DEADLOCK_AVOIDED entries,
     * NO_TERMINAL_OBJ, UNABLE_READ_DROPPED, MAKE_CALL_FAILED, ACTIVE_CALL_ABORTED,
     * NULL_LAST_REDIRECTED_ADDR and CTI_PORT_HAS_ACTIVE_CONN.
     */
    public static final LogParameter CTI_PORT_NUM = new LogParameter("ctiport","CTI Port", "String", "CTI Port Number" ); 

    /**
     * Its key and description cover either a port or a route address. It is used only by
     * CTI_ADDRESS_EVENT, after CTI_EVENT_TYPE, so a single entry reports events from both kinds of
     * address without choosing between CTI_PORT_NUM and ROUTE_ADDR.
     */
    public static final LogParameter CTI_ADDRESS = new LogParameter("ctiport or routeAddr","Addr", "String", "CTI Port Number or Route Address" );

    /**
     * Listed by CTI_ADDRESS_EVENT (first, before CTI_ADDRESS) and by JTAPI_PROVIDER_EVENT (second,
     * after PROVIDER_NAME). It shares the short label "Event" with PROVIDER_EVENT_TYPE, so only
     * the key strings tell the two apart.
     */
    public static final LogParameter CTI_EVENT_TYPE = new LogParameter("ctiEvent.type", "Event", "String", "The type of event that was received for a cti port or route point" );  

    /**
     * Used only by PROVIDER_EVENT_PROCESS_INTERRUPT, between PROVIDER_NAME and
     * LogParameter.EXCEPTION_REASON. It is the provider-side counterpart of
     * CALL_CONTROL_FAILURE_TYPE in CALL_EVENT_PROCESS_INTERRUPT.
     */
    public static final LogParameter  PROVIDER_EVENT_TYPE = new LogParameter("providerEvent.type","Event", "String", "The type of event that was received for a provider");  
    
    /**
     * Tagged "Int" and used only as the last parameter of RECOVER_CTI_RP, after ROUTE_ADDR,
     * CTI_PORT_NUM and ALL_CALL_IDS. That entry records how many sessions the route point had when
     * a port was recovered for it.
     */
    public static final LogParameter NUM_SESSIONS = new LogParameter("numSessions", "Number of Sessions", "Int", "Number of current sessions for a CTI Route point" );
    
    /**
     * A single String holding the call, media and task identifiers, so the entries that use it do
     * not also list LogParameter.CALL_ID and LogParameter.MEDIA_ID. By contrast,
     * ACTIVE_CALL_ABORTED, NULL_LAST_REDIRECTED_ADDR and REJECT_CALL list those two library
     * parameters separately. Where it appears, it is almost always the first parameter of the
     * entry.
     */
    public static final LogParameter ALL_CALL_IDS = new LogParameter("allCallIds", "All Call ids", "String", "Identifiers of the call, media and task ids" );
    
    /**
     * Used by ROUTE_FAILED, between ALL_CALL_IDS and EXTN, and by CTI_PORT_HAS_ACTIVE_CONN,
     * between CTI_PORT_NUM and ALL_CALL_IDS. In both it reports the connections still open, as one
     * String.
     */
    public static final LogParameter ACTIVE_CONNS = new LogParameter("activeconns", "List of Active Connections", "String", "The list of active connections");
    
    /**
     * Tagged "Int" and used only by CALL_CONTROL_INVAL_STATE, between CALL_CONTROL_FAILURE_TYPE
     * and LogParameter.EXCEPTION_REASON. The other call-control entries share the first two
     * parameters but omit the connection state.
     */
    public static final LogParameter CONN_STATE = new LogParameter("connState", "Connection State", "Int", "Current State of the connection" );

    /**
     * Tagged "String", unlike the Int-typed CTIPG_FAILURE_TYPE. It appears in
     * CALL_CONTROL_INVAL_STATE, CALL_CONTROL_EXCEPTION, CALL_CONTROL_INTERRUPT,
     * CALL_EVENT_PROCESS_INTERRUPT and UNABLE_ADD_CALL_OBSERVER. Each of these lists it second,
     * right after ALL_CALL_IDS.
     */
    public static final LogParameter CALL_CONTROL_FAILURE_TYPE = new LogParameter("callControlfailure.type", "Failure type for the CallControl error", "String", "Failure type for the CallControl Operation error" );
    
    /**
     * Listed by seven entries: NO_TRANSFER_HELD_EVENT, NO_CONSULT_XFER_HELD_EVENT, ROUTE_FAILED,
     * CONSULT_FAILED, TRANSFER_FAILED, REDIRECT_FAILED and TAKE_BACK_TRANSFER_FAILED. It directly
     * follows ALL_CALL_IDS in each of them, except ROUTE_FAILED, where ACTIVE_CONNS comes between
     * the two.
     */
    public static final LogParameter EXTN = new LogParameter("extn","Extension", "String", "Identifier of the transfer extension" ); 
    
    /**
     * Used only by AUDIO_TREATMENT_FAILED, between ALL_CALL_IDS and LogParameter.EXCEPTION_REASON.
     * That entry is logged at NOTIFY rather than the ERROR level used by the neighbouring
     * call-operation failures.
     */
    public static final LogParameter TREATMENT = new LogParameter("audio.treatment", "Audio treatment", "String", "Identifier of the audio treatment" );
    
    /**
     * Tagged "Int" even though its label speaks of a reason, so callers pass a numeric code rather
     * than text. It is used only by ABORT_CALL; REJECT_CALL reports its reason through the
     * String-typed FAILURE_REASON instead.
     */
    public static final LogParameter ABORT_REASON = new LogParameter("abort.reason", "Reason for aborting a call", "Int", "Reason for aborting a call" );
    
    public static final LogParameter MEDIA_FILE = new LogParameter("media.file", "Media File", "String", "Identifier of the file being played by the Media Manager" );
    
    /**
     * Sole parameter of DEADLOCK_THRESH_EXCEEDED, which is logged at ALERT and summarises the
     * number of deadlocked ports. The per-port DEADLOCK_DETECTED, DEADLOCK_AVOIDED and
     * RECREATE_CTI_PORT entries carry CTI_PORT_NUM instead.
     */
    public static final LogParameter DEADLOCK_INFO = new LogParameter("deadlock.info", "Deadlock info", "String", "Information about the number of CTI Ports currently deadlocked" );
    
    /**
     * Tagged "Int". It is the only parameter of CTIPORT_RECOV_THR_START (INFO) and comes first in
     * RECOVERY_THRD_EXCEPTION (WARNING), so the start entry and the failure entry of a recovery
     * thread key on the same field.
     */
    public static final LogParameter RECOV_THRD_ID = new LogParameter("recovery.id", "Recovery Thread id", "Int", "Indentifier of the CTI Port Recovery thread" );
    
    /**
     * Used only by EVENT_NOT_RECEIVED, between ALL_CALL_IDS and LogParameter.EXCEPTION_REASON.
     * That entry is logged at NOTIFY with no action needed.
     */
    public static final LogParameter MISSING_EVENT = new LogParameter("missing.event", "Missing Event", "String", "The name of the event that is not received" );
        
    /**
     * Tagged "Long", which no other parameter in this catalog uses, and its description names no
     * unit. It is the last parameter of CTIPG_REROUTE_EVENT and of
     * WAIT_FOR_CALL_AND_MEDIA_ACTIVE_FAILED.
     */
    public static final LogParameter TIME_LAPSE = new LogParameter("time.lapse", "Time Lapse", "Long", "The lapse of time between the time an action is taken and a corresponding event is received" );
  
    /**
     * Used only by CLEAN_SESSION_MAP_FAIL, where it is listed right before SESSION_MAP_ID_END.
     * Together the two bound the range of mapping ids that could not be cleaned. Its key string
     * contains a space.
     */
    public static final LogParameter SESSION_MAP_ID_START = new LogParameter("start map.id", "Starting session mapping id", "String", "The starting session mapping id in a list of mapping ids" );

    /**
     * Always paired with SESSION_MAP_ID_START in CLEAN_SESSION_MAP_FAIL, where it follows the
     * start id and precedes LogParameter.EXCEPTION_REASON. Both are tagged "String" rather than a
     * numeric type.
     */
    public static final LogParameter SESSION_MAP_ID_END = new LogParameter("end map.id", "Ending session mapping id", "String", "The ending session mapping id in a list of mapping ids" );
    
    /**
     * Takes no arguments, so every instance is configured identically. The static parameter fields
     * are already set by class initialization before this constructor, or any superclass
     * constructor, runs.
     */
    public MIVR_SS_TEL() {
        // The locale is fixed to Locale.US rather than taken from the JVM default, so the
        // catalog's locale does not change with the host's settings.
        super("MIVR","SS_TEL",Locale.US);
    }
  

    /**
     * Builds a new array and new LogDefinition objects on every call, while every parameter the
     * entries list is a shared static instance. Because those statics are set during class
     * initialization, none of them is null here, whenever this method is invoked.
     */
    protected LogDefinition[] getContents() {
        // The entries use four LogDefinition argument shapes. Most pass name, level, title,
        // action, explanation and a parameter array. SS_LOGIN and PROVIDER_CLEANUP omit the
        // explanation. ModuleStart, ModuleStop, SS_PARTIAL_SERVICE, SS_OUT_OF_SERVICE,
        // RMI_REBIND_FAILED and JTAPI_PEER_ERROR pass a single bare parameter. The state entries
        // such as SS_INITIALIZING, plus GET_NEW_PROVIDER, SS_REFRESH and NO_CTIPG_LDAP, pass no
        // parameter. FATAL is used for SS_PARTIAL_SERVICE, UNABLE_REGISTER_CALLBACK and
        // DEADLOCK_DETECTED.
        return  new LogDefinition[]{
            //
            //			System related
            //
            new LogDefinition("ModuleRunTimeFailure",LogLevels.ALERT, "Real-time failure in JTAPI subsystem","Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "A real-time failure occured in the JTAPI subsystem",
                    new LogParameter[] {LogParameter.MODULE_NAME,LogParameter.RTF_CAUSE,
                                        LogParameter.RTF_MODULE_NAME,LogParameter.EXCEPTION_REASON}),
            
            new LogDefinition("SS_LOGIN",LogLevels.INFO, "JTAPI Login String","No actions needed",
                          new LogParameter[] {LogParameter.MODULE_NAME, LOGIN_STRING}),
            
            new LogDefinition("ModuleStart",LogLevels.INFO, "JTAPI subsystem started","No actions needed","The JTAPI subsystem was successfully started",LogParameter.MODULE_NAME),
            
            new LogDefinition("ModuleStop",LogLevels.ALERT, "JTAPI subsystem stopped","No actions needed", "The JTAPI subsystem was stopped",LogParameter.MODULE_NAME),
            
            new LogDefinition("SS_INITIALIZING",LogLevels.INFO, "JTAPI subsystem initializing","No actions needed","The JTAPI subsystem is initializing"),

            new LogDefinition("SS_IN_SERVICE",LogLevels.INFO, "JTAPI subsystem in service","No actions needed","The JTAPI subsystem is in service"),

            new LogDefinition("SS_PARTIAL_SERVICE",LogLevels.FATAL, "JTAPI subsystem in partial service","Verify and update the configuration","Some CTI Ports, CTI Route points or JTAPI Triggers could not be properly initialized",FAILURE_REASON),

            new LogDefinition("SS_OUT_OF_SERVICE",LogLevels.ALERT, "JTAPI subsystem in out of service","Verify and update the configuration","The JTAPI subsystem could not establish a connection with the Call Manager or no CTI Ports could be initialized ",FAILURE_REASON),

            new LogDefinition("SS_SHUTTING_DOWN",LogLevels.NOTIFY, "JTAPI subsystem is shutting down","No actions needed","The JTAPI subsystem is in the process of shutting down"),

            new LogDefinition("SS_SHUTDOWN",LogLevels.NOTIFY, "JTAPI subsystem is shutdown","No actions needed","The JTAPI subsystem has completed its shutdown"),

            new LogDefinition("RMI_REBIND_FAILED",LogLevels.ERROR,"Unable to register remote interface","Verify the RMI configuration and restart server", "A remote interface could not be binded to the RMI registry; remote access for dynamic update or other functions will not be available",LogParameter.EXCEPTION_REASON),

            new LogDefinition("JTAPI_PEER_ERROR",LogLevels.ERROR, "Unable to get JTAPI Peer","Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","JTAPI Unable to get a JTAPI Peer object",LogParameter.EXCEPTION_REASON),

            new LogDefinition("PROVIDER_CLEANUP", LogLevels.INFO, "Cleaning up JTAPI provider", "No actions needed", new LogParameter[] {LogParameter.MODULE_NAME,PROVIDER_NAME}),

            new LogDefinition("GET_NEW_PROVIDER", LogLevels.INFO, "Attempt to get JTAPI provider","No actions needed", "Attempting to get a new JTAPI provider"),

            new LogDefinition("SS_REFRESH",LogLevels.INFO, "JTAPI Subsystem Refresh invoked","No actions needed","JTAPI Subsystem Refresh invoked"),

            new LogDefinition("REFRESH_ALL_CTI_PORT_GROUPS_FAILED",LogLevels.ERROR, "CTI Port group refresh failed","Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","CTI Port group refresh failed",new LogParameter[]{LogParameter.EXCEPTION_REASON}), 

            new LogDefinition("REFRESH_CTI_PORT_GROUP_FAILED",LogLevels.ERROR, "Refresh of CTI Port group failed","Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","Refresh of CTI Port group failed because IDs are invalid", new LogParameter[] {OLD_GROUP_ID,LogParameter.GROUP_ID,LogParameter.EXCEPTION_REASON}),

            new LogDefinition("REFRESH_TRIGGER_FAILED",LogLevels.ERROR, "Refresh of Trigger failed", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","Refresh of Trigger failed because of the exception", new LogParameter[] {ROUTE_ADDR, LogParameter.EXCEPTION_REASON}),

            new LogDefinition("CTI_PORT_GROUP_FAILURE",LogLevels.ERROR, "CTI Port Group operation failure", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","Failure occurred while trying to operate on a CTI Port group",new LogParameter[] {LogParameter.GROUP_TYPE,LogParameter.GROUP_ID, CTIPG_FAILURE_TYPE, FAILURE_REASON, LogParameter.EXCEPTION_REASON}),

            new LogDefinition("CTIPG_ROUTE_ADDR_NOT_EXIST", LogLevels.NOTIFY, "CTI Port Group route address does not exist", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "The CTI Route point does not exist in route table", new LogParameter[] { ROUTE_SESSION, ROUTE_ADDR }),

            new LogDefinition("CTIPG_ROUTE_EVENT", LogLevels.NOTIFY, "CTI Port Group route event", "If problem persist contact Acme technical assistance center", "The CTI Port Group Route event is terminating the route session", new LogParameter[] { ROUTE_SESSION, ROUTE_ADDR, FAILURE_REASON, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("CTIPG_REROUTE_EVENT", LogLevels.NOTIFY, "CTI Port Group ReRoute event", "If problem persist contact Acme technical assistance center", "The CTI Port Group received a ReRoute event and is terminating the route session", new LogParameter[] { ROUTE_SESSION, ROUTE_ADDR, CTI_PORT_NUM, TIME_LAPSE }),

            new LogDefinition("CTIPG_ROUTE_END_EVENT", LogLevels.ERROR, "CTI Port Group RouteEnd event", "If problem persist contact Acme technical assistance center", "The CTI Port Group received a RouteEnd event and was interrupted while trying to recover the CTI Port", new LogParameter[] { ROUTE_SESSION, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("GROUP_FOR_TRIGGER_NOT_READY",LogLevels.NOTIFY, "Groups in JTAPI trigger is not ready","Verify and update the configuration","Some groups in the JTAPI trigger is not ready to accept any call, either because the system initialization has not completed or there is an error in the group initialization." ,new LogParameter[]{ROUTE_SESSION,ROUTE_ADDR}),

            new LogDefinition("UNABLE_REGISTER_CALLBACK", LogLevels.FATAL, "Unable to register Callback for CTI Route point", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "Unable to register a callback for the specified CTI Route Point", new LogParameter[] { ROUTE_ADDR, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("UNABLE_CANCEL_CALLBACK", LogLevels.ERROR, "Unable to cancel Callback for CTI Route point", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "Unable to cancel the callback for the specified CTI Route Point", new LogParameter[] { ROUTE_ADDR, LogParameter.EXCEPTION_REASON }),

			new LogDefinition("UNABLE_REGISTER_CTIPORT",LogLevels.ERROR, "Unable to register CTI Port ","Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "Unable to register a CTI Port with the JTAPI Provider", new LogParameter[]{CTI_PORT_NUM,LogParameter.EXCEPTION_REASON}),

			new LogDefinition("UNABLE_DISPOSE_CTIPORT",LogLevels.WARNING, "Unable to dispose CTI Port ","Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "Unable to dispose a CTI Port", new LogParameter[]{CTI_PORT_NUM,LogParameter.EXCEPTION_REASON}),

            new LogDefinition("RECOVER_CTI_RP", LogLevels.INFO, "Recovering a CTI Port for the CTI Route Point", "No actions needed", "Recovering a CTI Port for the CTI Route Point which has specified number of active sessions", new LogParameter[] { ROUTE_ADDR, CTI_PORT_NUM, ALL_CALL_IDS, NUM_SESSIONS }),
 
            new LogDefinition("RECOVERY_INTERRUPTED", LogLevels.ERROR, "CTI Port Recovery fails due to interruption", "If problem persist contact Acme technical assistance center", "Recovery of the specified CTI Port fails due to interruption ", new LogParameter[] { CTI_PORT_NUM, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("RECOVERY_THRD_EXCEPTION", LogLevels.WARNING, "CTI Port Recovery fails due to unhandled exception", "If problem persist contact Acme technical assistance center", "The specified Recovery Thread fails due to an unhandled exception ", new LogParameter[] { RECOV_THRD_ID, LogParameter.EXCEPTION_REASON }),
 
            new LogDefinition("CTIRP_REMOVE_OBSERVER", LogLevels.ERROR, "Error while removing a route address observer ", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "Error occurred while removing observer for the route address", new LogParameter[] { ROUTE_ADDR, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("CTIPORT_REMOVE_OBSERVER", LogLevels.WARNING, "Error while removing CTI Port observer", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "Error occurred while removing observer for the CTI Port", new LogParameter[] { CTI_PORT_NUM, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("UNABLE_INTERRUPT_CTIPORT", LogLevels.WARNING, "Unable to interrupt the CTI Port", "If problem persist contact Acme technical assistance center", "Unable to interrupt the CTI Port", new LogParameter[] { CTI_PORT_NUM, LogParameter.EXCEPTION_REASON }), 

            new LogDefinition("ACTIVE_CALL_ABORTED", LogLevels.ERROR, "Active call aborted by timer or due to reRoute", "If problem persist contact Acme technical assistance center", "Active call was aborted by timer on CTI Port or due to reRoute", new LogParameter[] { LogParameter.CALL_ID, LogParameter.MEDIA_ID, CTI_PORT_NUM }),

            new LogDefinition("NULL_LAST_REDIRECTED_ADDR", LogLevels.ERROR, "Got a Null Last Redirected Address", "If problem persist contact Acme technical assistance center", "JTAPI returns a null last redirected address, probably because the call did not come from a route point", new LogParameter[] { LogParameter.CALL_ID, LogParameter.MEDIA_ID, CTI_PORT_NUM }), 

            new LogDefinition("CALL_CONTROL_INVAL_STATE", LogLevels.ERROR, "Invalid state for Call Control operation", "If problem persist contact Acme technical assistance center", "Call Control operation for the specified call failed due to the specified invalid connection state", new LogParameter[] { ALL_CALL_IDS, CALL_CONTROL_FAILURE_TYPE, CONN_STATE, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("CALL_CONTROL_EXCEPTION", LogLevels.ERROR, "Received exception while doing a call control operation ", "If problem persist contact Acme technical assistance center", "Call Control operation for the specified call failed due to the specified exception", new LogParameter[] { ALL_CALL_IDS, CALL_CONTROL_FAILURE_TYPE, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("CALL_CONTROL_INTERRUPT", LogLevels.ERROR, "Interrupted while doing a call control operation ", "If problem persist contact Acme technical assistance center", "Call Control operation for the specified call was interrupted", new LogParameter[] { ALL_CALL_IDS, CALL_CONTROL_FAILURE_TYPE, LogParameter.EXCEPTION_REASON }),
 
            new LogDefinition("CALL_EVENT_PROCESS_INTERRUPT", LogLevels.ERROR, "Interrupted while processing a call control event ", "If problem persist contact Acme technical assistance center", "Call Control event processing for the specified call was interrupted", new LogParameter[] { ALL_CALL_IDS, CALL_CONTROL_FAILURE_TYPE, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("PROVIDER_EVENT_PROCESS_INTERRUPT", LogLevels.ERROR, "Interrupted while processing a provider event ", "If problem persist contact Acme technical assistance center", "Provider event processing for the specified provider was interrupted", new LogParameter[] { PROVIDER_NAME, PROVIDER_EVENT_TYPE, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("UNABLE_ADD_CALL_OBSERVER", LogLevels.ERROR, "Unable to add a call observer ", "If problem persist contact Acme technical assistance center", "Unable to add a call observer during the specified operation", new LogParameter[] { ALL_CALL_IDS, CALL_CONTROL_FAILURE_TYPE, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("NO_TRANSFER_HELD_EVENT", LogLevels.WARNING, "Held Event not received for failed Transfer ", "If problem persist contact Acme technical assistance center", "Held Event was not received for a failed Transfer to the specified extension", new LogParameter[] { ALL_CALL_IDS, EXTN }),

            new LogDefinition("NO_CONSULT_XFER_HELD_EVENT", LogLevels.WARNING, "Held Event not received for failed consult Transfer ", "If problem persist contact Acme technical assistance center", "Held Event was not received for a failed consult Transfer to the specified extension", new LogParameter[] { ALL_CALL_IDS, EXTN }),

            new LogDefinition("ROUTE_FAILED", LogLevels.ERROR, "Route failed ", "If problem persist contact Acme technical assistance center", "Failed to redirect call from route point to cti port of the specified extension", new LogParameter[] { ALL_CALL_IDS, ACTIVE_CONNS, EXTN, LogParameter.EXCEPTION_REASON, FAILURE_REASON }),

            new LogDefinition("CONSULT_FAILED", LogLevels.ERROR, "Consult failed ", "If problem persist contact Acme technical assistance center", "Consult failed to the specified extension", new LogParameter[] { ALL_CALL_IDS, EXTN, LogParameter.EXCEPTION_REASON, FAILURE_REASON }),

            new LogDefinition("TRANSFER_FAILED", LogLevels.ERROR, "Transfer failed ", "If problem persist contact Acme technical assistance center", "Transfer failed to the specified extension", new LogParameter[] { ALL_CALL_IDS, EXTN, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("REDIRECT_FAILED", LogLevels.ERROR, "Redirect failed ", "If problem persist contact Acme technical assistance center", "Redirect failed to the specified extension", new LogParameter[] { ALL_CALL_IDS, EXTN, LogParameter.EXCEPTION_REASON, FAILURE_REASON }),

            new LogDefinition("TAKE_BACK_TRANSFER_FAILED", LogLevels.ERROR, "Take back and transfer failed ", "If problem persist contact Acme technical assistance center", "Take back and transfer failed to the specified extension", new LogParameter[] { ALL_CALL_IDS, EXTN, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("MAKE_CALL_FAILED", LogLevels.ERROR, "Outbound call failed ", "If problem persist contact Acme technical assistance center", "Failed to make an outbound call due to the specified exception", new LogParameter[] { ALL_CALL_IDS, CTI_PORT_NUM, LogParameter.EXCEPTION_REASON, FAILURE_REASON }),

            new LogDefinition("DISCONNECT_FAILED", LogLevels.ERROR, "Disconnect failed ", "If problem persist contact Acme technical assistance center", "Failed to disconnect a call due to the specified exception", new LogParameter[] { ALL_CALL_IDS, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("REJECT_FAILED", LogLevels.ERROR, "Reject failed ", "If problem persist contact Acme technical assistance center", "Failed to reject a call due to the specified exception", new LogParameter[] { ALL_CALL_IDS, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("HOLD_FAILED", LogLevels.ERROR, "Hold failed ", "If problem persist contact Acme technical assistance center", "Failed to hold a call due to the specified exception", new LogParameter[] { ALL_CALL_IDS, LogParameter.EXCEPTION_REASON, FAILURE_REASON }),

            new LogDefinition("UNHOLD_FAILED", LogLevels.ERROR, "Unhold failed ", "If problem persist contact Acme technical assistance center", "Failed to unhold a call due to the specified exception", new LogParameter[] { ALL_CALL_IDS, LogParameter.EXCEPTION_REASON, FAILURE_REASON }),

            new LogDefinition("SEND_DTMF_FAILED", LogLevels.ERROR, "SendDtmf failed ", "If problem persist contact Acme technical assistance center", "Failed to send DTMFs due to the specified exception", new LogParameter[] { ALL_CALL_IDS, LogParameter.EXCEPTION_REASON, FAILURE_REASON }),

            new LogDefinition("ANSWER_FAILED", LogLevels.ERROR, "Answer failed ", "If problem persist contact Acme technical assistance center", "Failed to answer a call due to the specified exception", new LogParameter[] { ALL_CALL_IDS, LogParameter.EXCEPTION_REASON, FAILURE_REASON }),

            new LogDefinition("AUDIO_TREATMENT_FAILED", LogLevels.NOTIFY, "Audio treatment failed ", "If problem persist contact Acme technical assistance center", "Audio treatment failed", new LogParameter[] { ALL_CALL_IDS, TREATMENT, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("WAIT_FOR_CONSULT_COMPLETION_FAILED", LogLevels.ERROR, "Wait for consult completion failed ", "If problem persist contact Acme technical assistance center", "Did not receive the Transfer End or Conference End event", new LogParameter[] { ALL_CALL_IDS }),

            new LogDefinition("ABORT_CALL", LogLevels.ERROR, "Aborting a call for reason", "If problem persist contact Acme technical assistance center", "Aborting a specified call for the given reason", new LogParameter[] { ALL_CALL_IDS, ABORT_REASON, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("REJECT_CALL", LogLevels.ERROR, "Rejecting a call for reason", "If problem persist contact Acme technical assistance center", "Rejecting a specified call for the given reason", new LogParameter[] { LogParameter.CALL_ID, LogParameter.MEDIA_ID, FAILURE_REASON }),

            new LogDefinition("UNABLE_PROCESS_CALL", LogLevels.ERROR, "Unable to process a call", "If problem persist contact Acme technical assistance center", "Unable to process a call at the specified CTI Route point", new LogParameter[] { ALL_CALL_IDS, ROUTE_ADDR, CALL_PROCESS_TYPE, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("UNABLE_READ_DROPPED", LogLevels.WARNING, "Unable to read DROPPED event in message queue ", "If problem persist contact Acme technical assistance center", "Unable to read DROPPED event in message queue for ConsultCallObserver due to the specified exception", new LogParameter[] { CTI_PORT_NUM, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("NO_TERMINAL_OBJ", LogLevels.ERROR, "Unable to get Terminal Object for CTI Port ", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "Unable to get terminal object for the specified CTI Port", new LogParameter[] { CTI_PORT_NUM }),

            new LogDefinition("DEADLOCK_DETECTED", LogLevels.FATAL, "Potential deadlock detected ", "If problem persist contact Acme technical assistance center", "Potential deadlock detected for the specified CTI Port", new LogParameter[] { CTI_PORT_NUM }),

            new LogDefinition("DEADLOCK_AVOIDED", LogLevels.INFO, "Potential deadlock avoided ", "If problem persist contact Acme technical assistance center", "Potential deadlock avoided for the specified CTI Port", new LogParameter[] { CTI_PORT_NUM }),

            new LogDefinition("DEADLOCK_THRESH_EXCEEDED", LogLevels.ALERT, "Deadlock threshold exceeded ", "If problem persist contact Acme technical assistance center", "Deadlock threshold exceeded", new LogParameter[] { DEADLOCK_INFO }),

            new LogDefinition("RECREATE_CTI_PORT", LogLevels.INFO, "Recreating a deadlocked CTI Port", "No actions needed", "Recreating a deadlocked CTI Port", new LogParameter[] { CTI_PORT_NUM }),

            new LogDefinition("UNABLE_RECREATE_CTI_PORT", LogLevels.ERROR, "Unable to recreate a CTI Port", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "Unable to recreate a CTI Port due to the specified exception", new LogParameter[] { CTI_PORT_NUM, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("NO_CONNECTION", LogLevels.ERROR, "Unable to get Connection object ", "If problem persist contact Acme technical assistance center", "Unable to get connection for the final call in a conference or transfer scenario", new LogParameter[] { ALL_CALL_IDS, CALL_EVENT_TYPE }),

            new LogDefinition("NO_TERMINAL_CONNECTION", LogLevels.ERROR, "Unable to get Connection object ", "If problem persist contact Acme technical assistance center", "Unable to get connection for the final call in a conference or transfer scenario", new LogParameter[] { ALL_CALL_IDS, CALL_EVENT_TYPE }),

            new LogDefinition("INTERRUPT_EXCEPTION_RECEIVED",LogLevels.NOTIFY, "InterruptedException received","No actions needed","Received an InterruptedException during operation", new LogParameter[]{LogParameter.MODULE_NAME,LogParameter.EXCEPTION_REASON}),

			new LogDefinition("UNABLE_ACCESS_JTAPI_PROVIDER_ADDR",LogLevels.ERROR, "The JTAPI provider addresses cannot be determined","If problem persist contact Acme technical assistance center", "The JTAPI subsystem can not access the JTAPI provider's addresses", new LogParameter[]{LogParameter.EXCEPTION_REASON}),
				
			new LogDefinition("CTIPORT_RECOV_THR_START", LogLevels.INFO, "Starting CTI Port Recovery Thread", "No actions needed","Starting CTI Port Recovery Thread", new LogParameter[] { RECOV_THRD_ID }),

            new LogDefinition("NO_TRIGGER_FOR_CTIPG", LogLevels.INFO, "No Triggers uses CTI Port Group", "No actions needed", "There isn't any Triggers (CTI Route points) that uses the CTI Port Group", new LogParameter[] { LogParameter.GROUP_ID }), 

            new LogDefinition("UNABLE_FIND_LOCALE_LDAP",LogLevels.ERROR, "LDAP Directory does not contain valid Locale information", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","LDAP Directory does not contain valid locale information in the specified CTI Route point",new LogParameter[]{ROUTE_ADDR,LogParameter.EXCEPTION_REASON}),

            new LogDefinition("UNABLE_FIND_CTIRP_LDAP",LogLevels.ERROR, "LDAP Directory does not contain CTI Route point", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","LDAP Directory does not contain the specified CTI Route point",new LogParameter[]{ROUTE_ADDR}),

            new LogDefinition("UNABLE_REGISTER_CTIRP",LogLevels.ALERT, "Unable to register CTI Route point ", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","Unable to register a CTI route point with the JTAPI Provider",new LogParameter[]{ROUTE_ADDR,LogParameter.EXCEPTION_REASON}),

            new LogDefinition("UNABLE_LOAD_APP",LogLevels.ERROR, "Unable to load Application", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","Unable to load application because of the specified failure",new LogParameter[]{LogParameter.APP_NAME,FAILURE_REASON,ROUTE_ADDR,LogParameter.APP_ID,LogParameter.EXCEPTION_REASON}),

            new LogDefinition("UNABLE_LOAD_TRIGGER",LogLevels.ERROR, "Unable to load Trigger", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center","Unable to load Trigger because of the specified failure", new LogParameter[] {LogParameter.APP_TRIGGER, FAILURE_REASON, LogParameter.EXCEPTION_REASON}),

            new LogDefinition("NO_CTIPG_LDAP",LogLevels.NOTIFY, "No CTI Port Group in LDAP","No actions needed","No CTI Port Group were found in the LDAP Directory"),

            new LogDefinition("APP_LOAD_SUCCESS",LogLevels.INFO, "Successfully loaded application","No actions needed","Successfully loaded application for the CTI Route point", new LogParameter[] {LogParameter.APP_NAME, ROUTE_ADDR}),

            new LogDefinition("MULT_XFER_FAIL", LogLevels.ERROR, "Multiple transfer failures", "If problem persist contact Acme technical assistance center", "Experiencing multiple transfer failures..aborting call", new LogParameter[] { ALL_CALL_IDS }), 

            new LogDefinition("EVENT_NOT_RECEIVED", LogLevels.NOTIFY, "Event not received", "No actions needed", "The specified event is not received", new LogParameter[] { ALL_CALL_IDS, MISSING_EVENT, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("WAIT_FOR_CALL_AND_MEDIA_ACTIVE_FAILED", LogLevels.ERROR, "Waiting for call and media active failed", "If problem persist contact Acme technical assistance center", "Waiting for call and media active failed", new LogParameter[] { ALL_CALL_IDS, TIME_LAPSE }),

            new LogDefinition("MISSING_CHANNEL", LogLevels.ERROR, "Missing channel", "Verify and update the application", "A channel of the specified class is not available with the given call contact", new LogParameter[] { LogParameter.CHANNEL_CLASS, LogParameter.CONTACT_ID, LogParameter.CONTACT_IMPL_ID, LogParameter.CONTACT_CLASS, LogParameter.CONTACT_TYPE, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("ADD_GROUP_LISTENER_FAIL", LogLevels.WARNING, "Unable to register as a group config listener", "Verify and update the configuration, restart server and if problem persist contact Acme technical assistance center", "Failed to register self as a group config listener. Any changes in group configuration will not get updated until the system restarts", new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.GROUP_TYPE, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("RTP_CONTROLLER_FAIL", LogLevels.ERROR, "RTP Controller fails", "Verify and update the application and if problem persist contact Acme technical assistance center", "Failure in the RTP controller of the dialog channel in the given call contact", new LogParameter[] { LogParameter.CHANNEL_CLASS, LogParameter.CONTACT_ID, LogParameter.CONTACT_IMPL_ID, LogParameter.CONTACT_CLASS, LogParameter.CONTACT_TYPE, FAILURE_REASON, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("ADD_CHANNEL_FAIL", LogLevels.ERROR, "Add Channel fails", "Verify and update the application and if problem persist contact Acme technical assistance center", "Unable to add the specified channel to the given call contact", new LogParameter[] { LogParameter.CHANNEL_CLASS, LogParameter.CONTACT_ID, LogParameter.CONTACT_IMPL_ID, LogParameter.CONTACT_CLASS, LogParameter.CONTACT_TYPE, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("ADD_CONTACT_SESSION_FAIL", LogLevels.ERROR, "Add Contact fails", "If problem persist contact Acme technical assistance center", "Unable to add the specified call contact to the given call session", new LogParameter[] { LogParameter.CONTACT_ID, LogParameter.CONTACT_IMPL_ID, LogParameter.SESSION_ID, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("REMOVE_SESSION_MAP_FAIL", LogLevels.ERROR, "Remove session mapping fails", "If problem persist contact Acme technical assistance center", "Unable to remove the specified mapping id from the given call session", new LogParameter[] { LogParameter.CONTACT_IMPL_ID, LogParameter.SESSION_ID, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("ADD_SESSION_MAP_FAIL", LogLevels.ERROR, "Add session mapping fails", "If problem persist contact Acme technical assistance center", "Unable to add the specified mapping id to the given call session", new LogParameter[] { LogParameter.CONTACT_IMPL_ID, LogParameter.SESSION_ID, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("CLEAN_SESSION_MAP_FAIL", LogLevels.ERROR, "Clean session mappings fails", "Verify and update the application and if problem persist contact Acme technical assistance center", "Unable to clean the specified range of session mapping ids in the session of the given call. This may be due to an unsupported call scenario.", new LogParameter[] { ALL_CALL_IDS, SESSION_MAP_ID_START, SESSION_MAP_ID_END, LogParameter.EXCEPTION_REASON }),

            new LogDefinition("NO_SESSION_FOR_CONTACT", LogLevels.ERROR, "Session mapping for the given mapping id is not found", "If problem persist contact Acme technical assistance center", "Session mapping for the given mapping id is not found", new LogParameter[] { LogParameter.CONTACT_IMPL_ID, FAILURE_REASON }),

            new LogDefinition("JTAPI_PROVIDER_EVENT", LogLevels.INFO, "JTAPI Provider state is changed", "No actions needed", "JTAPI Provider state is changed", new LogParameter[] { PROVIDER_NAME, CTI_EVENT_TYPE }),

            new LogDefinition("CTI_ADDRESS_EVENT", LogLevels.INFO, "Receives", "No actions needed", "CTI has sent an event for Port or Route Point", new LogParameter[] { CTI_EVENT_TYPE, CTI_ADDRESS }),

			new LogDefinition("CTI_PORT_HAS_ACTIVE_CONN", LogLevels.WARNING, "Some lingering connections in CTI Port", "No actions needed", "An idle CTI Port still show some active connections", new LogParameter[] { CTI_PORT_NUM, ACTIVE_CONNS, ALL_CALL_IDS })
        };
    }
}
