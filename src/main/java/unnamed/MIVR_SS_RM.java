/*
 * Defines the log catalog for the SS_RM component. Shared static LogParameter constants describe
 * the values a message can carry, and a list of LogDefinition entries pairs each message key with
 * a LogLevels severity, its message text, an action text and, for most entries, the parameters it
 * takes. The constructor hands two names and Locale.US to the ListLogCatalog constructor.
 * getContents then builds the definitions from the class's own parameters and from shared ones on
 * LogParameter, such as MODULE_NAME and EXCEPTION_REASON.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.Mnemonics;

import java.util.Locale;

/**
 * Implementing Mnemonics and Constants puts any constants they declare in unqualified scope inside
 * this class, but the body below refers to none of them directly.
 */
public class MIVR_SS_RM extends ListLogCatalog implements Mnemonics, Constants {
    /**
     * Each LogParameter here is built from four strings in the same order: the key, a short
     * description, a type name written as free text, and a longer description that repeats the
     * short one. The type text is "String", "Int", "java.lang.Object" or a full class name.
     * RESOURCE_ID is used by the remote-AD, workflow-configuration and resource-action
     * definitions.
     */
    public static final LogParameter RESOURCE_ID = new LogParameter("resource_id", "The resource ID", "String", 
        "The resource ID");
    /**
     * Its type text is "Int", where RESOURCE_ID's is "String". ESD_ID appears next to RESOURCE_ID
     * in ERROR_CONFIGURING_WF and ACTION_ON_RESOURCE_IN_ESD, and without it in REORDERING_ARL,
     * ACTION_ON_ESD and ACTION_ON_ESD_FAILED.
     */
    public static final LogParameter ESD_ID = new LogParameter("esd_id", "The ESD ID", "Int", "The ESD ID");
    /**
     * MSG_DESCRIPTION is used by the AD-message send warnings and errors, login and logoff
     * failures, the device-off and device-busy errors, the state-change errors and both
     * does-not-exist errors.
     */
    public static final LogParameter MSG_DESCRIPTION = new LogParameter("msg_description", 
        "The description of a message sent from/to the RM", "String", 
        "The description of a message sent from/to the RM");
    /**
     * STRING_MESSAGE is the general free-text slot used by many definitions below. MIVR_SS_RMCM
     * declares a parameter with the same key and texts, but each class holds its own static
     * instance.
     */
    public static final LogParameter STRING_MESSAGE = new LogParameter("string_message", 
        "A specific description for a trace", "String", "A specific description for a trace");
    /**
     * EXCEPTION_DESCRIPTION is used only by DROP_CALL_FAILED, where it comes before
     * LogParameter.EXCEPTION_REASON, so that definition carries both.
     */
    public static final LogParameter EXCEPTION_DESCRIPTION = new LogParameter("exception_description", 
        "A description for the nature of the exception", "String", 
        "A description for the nature of the exception");
    /**
     * ERROR_DESCRIPTION is used only by the two VoIP monitoring definitions,
     * UNABLE_TO_START_MONITORING and UNABLE_TO_STOP_MONITORING.
     */
    public static final LogParameter ERROR_DESCRIPTION = new LogParameter("error_description", 
        "A description for the nature of the error", "String", 
        "A description for the nature of the error");
    public static final LogParameter THROWABLE_DESCRIPTION = new LogParameter("throwable_description", 
        "A description for the nature of the throwable", "String", 
        "A description for the nature of the throwable");
    /**
     * RESOURCE_ESD_ACTION is shared by ACTION_ON_RESOURCE_IN_ESD, ACTION_ON_ESD and
     * ACTION_ON_ESD_FAILED. The resource-only definitions use RESOURCE_ACTION instead.
     */
    public static final LogParameter RESOURCE_ESD_ACTION = new LogParameter("resource_esd_action", 
        "An action taken on this resource and this ESD", "String", 
        "An action taken on this resource and this ESD");
    /**
     * RESOURCE_ACTION appears only in ACTION_ON_RESOURCE and ACTION_ON_RESOURCE_FAILED, always
     * just before RESOURCE_ID.
     */
    public static final LogParameter RESOURCE_ACTION = new LogParameter("resource_action", 
        "An action taken on this resource", "String", "An action taken on this resource");
    /**
     * VAR_NAME is paired with VAR_VALUE in VALUE_OF_VAR and appears without it in
     * CLEANING_UP_PROVIDER.
     */
    public static final LogParameter VAR_NAME = new LogParameter("var_name", "The name of a variable", "String",
        "The name of a variable");
    /**
     * Its type text is "java.lang.Object" rather than "String", since the value logged can be any
     * object; PARAM_VALUE is declared the same way.
     */
    public static final LogParameter VAR_VALUE = new LogParameter("var_value", "The value of a variable",
        "java.lang.Object", "The value of a variable");
    /**
     * PARAM_NAME and PARAM_VALUE appear only together, in INVALID_PARAMETER, after the name of the
     * method that received the value.
     */
    public static final LogParameter PARAM_NAME = new LogParameter("param_name", "The name of a parameter",
        "String", "The name of a parameter");
    public static final LogParameter PARAM_VALUE = new LogParameter("param_value", "The value of a parameter",
        "java.lang.Object", "The value of a parameter");
    /**
     * METHOD_INVOKED is used by RIMGR_METHOD_INVOC_ERROR and METHOD_INTERRUPTED_BY_EXCEPTION.
     */
    public static final LogParameter METHOD_INVOKED = new LogParameter("method_invoked", 
        "The name of the method invoked", "String", "The name of the method invoked");
    /**
     * METHOD_IN_WHICH_INVOKED appears in four definitions. In CLEANUP_STUCK_CONTACT and
     * INVALID_PARAMETER it belongs to arrays that leave out LogParameter.MODULE_NAME, unlike most
     * arrays in this catalog.
     */
    public static final LogParameter METHOD_IN_WHICH_INVOKED = new LogParameter("method_in_which_invoked", 
        "The name of the method that invoked another method", "String", 
        "The name of the method that invoked another method");
    /**
     * METHOD_INVOC_ERROR is the last element of RIMGR_METHOD_INVOC_ERROR, coming after the caller
     * and callee method names.
     */
    public static final LogParameter METHOD_INVOC_ERROR = new LogParameter("method_invoc_error", 
        "The error message resulting from a method invocation", "String", 
        "The error message resulting from a method invocation");
    /**
     * ESD_OBJECT through RESOURCE_ORDER are, in declaration order, the five parameters that follow
     * the module name in ESD_CONFIG_INFO.
     */
    public static final LogParameter ESD_OBJECT = new LogParameter("esd_object", "An ESD object", "String",
        "An ESD object");
    public static final LogParameter RESOURCE_SELECTION_CRITERION = new LogParameter("resource_selection_criterion", 
        "The resource selection criterion", "String", "The resource selection criterion");
    public static final LogParameter CONTACT_QUEUEING_CRITERION = new LogParameter("contact_queueing_criterion", 
        "The contact queueing criterion", "String", "The contact queueing criterion");
    /**
     * The key is "auto_work", not "auto_work_option", so the key text differs from the field name.
     * Anything matching parameters by key must use the shorter text.
     */
    public static final LogParameter AUTO_WORK_OPTION = new LogParameter("auto_work", 
        "The auto-work option", "String", "The auto-work option");
    public static final LogParameter RESOURCE_ORDER = new LogParameter("resource_order", 
        "The resource order", "String", "The resource order");
    /**
     * RESOURCE_OBJECT and ESD_ORDER are used only by RESOURCE_CONFIG_INFO, in that order.
     */
    public static final LogParameter RESOURCE_OBJECT = new LogParameter("resource_object", "A resource object",
        "String", "A resource object");
    public static final LogParameter ESD_ORDER = new LogParameter("esd_order", "The ESD order", "String",
        "The ESD order");
    /**
     * NAME_OF_THREAD is used by INTERRUPTED and by ENCOUNTERS_THROWABLE, where it comes before the
     * exception reason.
     */
    public static final LogParameter NAME_OF_THREAD = new LogParameter("name_of_thread", 
        "The name of the class that this thread belongs to", "String", 
        "The name of the class that this thread belongs to");
    /**
     * The type text here is a full class name instead of "String". APP_FW_CALL_CONTACT appears in
     * CONTACT_INACTIVE_EXCEPTION, DUPLICATE_CHANNEL_EXCEPTION and ILLEGAL_CONTACT_STATE_EXCEPTION.
     */
    public static final LogParameter APP_FW_CALL_CONTACT = new LogParameter("app_fw_call_contact", 
        "An App FW CallContact", "com.cisco.call.CallContact", "An App FW CallContact");
    /**
     * APP_FW_SESSION is used by ILLEGAL_SESSION_STATE_EXCEPTION and
     * ILLEGAL_CONTACT_STATE_EXCEPTION. In the second it comes before APP_FW_CALL_CONTACT.
     */
    public static final LogParameter APP_FW_SESSION = new LogParameter("app_fw_session", 
        "An App FW Session", "com.cisco.session.Session", "An App FW Session");
    /**
     * ENDPOINT_ID and CONTACT_ID use keys with spaces and capitals and the type text
     * "LogParameter.STRING", where other parameters use lower snake case and "String". Both appear
     * only in CLEANUP_STUCK_CONTACT.
     */
    public static final LogParameter ENDPOINT_ID = new LogParameter("Endpoint ID", "Phone number of an endpoint",
        "LogParameter.STRING", "Phone number of an endpoint");
    public static final LogParameter CONTACT_ID = new LogParameter("Contact ID", "ID of an RmCm Contact", 
        "LogParameter.STRING", "ID of an RmCm Contact");
    
    /**
    * Constructor: Initializes the catalog.
    */
    public MIVR_SS_RM() {
        // Passes the names "MIVR" and "SS_RM" with a fixed Locale.US. All message texts below are
        // English, and MIVR_SS_RMCM passes the same first name and locale.
        super("MIVR", "SS_RM", Locale.US);
    }

    /**
    * Returns the log definitions of this catalog.
    */
    protected LogDefinition[] getContents() {
        // Each call builds a new array of new LogDefinition objects, while the LogParameter
        // constants are shared between calls. Arguments are the key, a severity, the message text
        // and the action text, then an optional explanation, then a parameter array, one
        // LogParameter or nothing. For example, CONTACT_INACTIVE_EXCEPTION passes ERROR, its
        // message, "No actions needed", an explanation, and an array of MODULE_NAME,
        // EXCEPTION_REASON and APP_FW_CALL_CONTACT. SS_SHUTDOWN and UNABLE_SET_LDAP_TCP_PORT end
        // after their explanation and carry no parameters.
        return new LogDefinition[]{
            new LogDefinition("ADD_REMOTE_AD_TO_TABLE_FAILED", LogLevels.ERROR, "Unable to add remote AD to table",
                "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, RESOURCE_ID,
                LogParameter.EXCEPTION_REASON}),
            new LogDefinition("PROBLEM_SENDING_AD_MSG", LogLevels.WARNING, "Problem sending AD message",
            "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, MSG_DESCRIPTION,
            LogParameter.EXCEPTION_REASON}),
            new LogDefinition("ERROR_SENDING_AD_MSG", LogLevels.ERROR, "Error sending AD message",
            "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, MSG_DESCRIPTION,
            LogParameter.EXCEPTION_REASON}),
            new LogDefinition("ERROR_CONFIGURING_WF", LogLevels.ERROR, "Error configuring workflow",
            "Verify and update the configuration", new LogParameter[]{LogParameter.MODULE_NAME, 
            STRING_MESSAGE, ESD_ID, RESOURCE_ID}),
            new LogDefinition("ERROR_INVOKING_WF", LogLevels.ERROR, "Error invoking workflow",
            "Verify and update the configuration, restart server and if problem persist contact "
            + "Cisco technical assistance center", new LogParameter[]{LogParameter.MODULE_NAME,
            LogParameter.EXCEPTION_REASON}),
            new LogDefinition("LOGIN_FAILED", LogLevels.ERROR, "Login of resource failed",
            "If problem persist contact Cisco technical assistance center", 
            new LogParameter[]{LogParameter.MODULE_NAME, MSG_DESCRIPTION, STRING_MESSAGE}),
            new LogDefinition("GET_IAQ_EXTN_FAILED", LogLevels.ERROR, 
            "getIAQExtn() failed because it was interrupted",
            "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON}),
            new LogDefinition("LOGOFF_FAILED", LogLevels.ERROR, "Logoff of resource failed",
            "If problem persist contact Cisco technical assistance center", 
            new LogParameter[]{LogParameter.MODULE_NAME, MSG_DESCRIPTION, STRING_MESSAGE}),
            new LogDefinition("RESOURCE_DEVICE_OFF", LogLevels.ERROR, "Resource's device is off",
            "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, MSG_DESCRIPTION}),
            new LogDefinition("RESOURCE_DEVICE_BUSY", LogLevels.ERROR, "Resource's device is busy",
            "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, MSG_DESCRIPTION}),
            new LogDefinition("RESOURCE_STATE_CHANGE_FAILED", LogLevels.ERROR, "Resource state change failed",
            "If problem persist contact Cisco technical assistance center", 
            new LogParameter[]{LogParameter.MODULE_NAME, MSG_DESCRIPTION, STRING_MESSAGE}),
            new LogDefinition("INVALID_STATE_TRANSITION", LogLevels.ERROR, "Invalid state transtion",
            "If problem persist contact Cisco technical assistance center",
            new LogParameter[]{LogParameter.MODULE_NAME, MSG_DESCRIPTION, STRING_MESSAGE}),
            new LogDefinition("ACTION_ON_RESOURCE_IN_ESD", LogLevels.INFO, 
            "An action has been taken on this resource and this ESD", "No actions needed", 
            new LogParameter[]{LogParameter.MODULE_NAME, RESOURCE_ESD_ACTION, RESOURCE_ID, ESD_ID}),
            new LogDefinition("REORDERING_ARL", LogLevels.INFO,
            "The ARL of this ESD has been reordered", "No actions needed", 
            new LogParameter[]{LogParameter.MODULE_NAME, ESD_ID}),
            new LogDefinition("ACTION_ON_ESD", LogLevels.INFO, "An action has been taken on this ESD",
            "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, RESOURCE_ESD_ACTION, ESD_ID}),
            new LogDefinition("ACTION_ON_RESOURCE", LogLevels.INFO, 
            "An action has been taken on this resource", "No actions needed", 
            new LogParameter[]{LogParameter.MODULE_NAME, RESOURCE_ACTION, RESOURCE_ID}),
            new LogDefinition("ACTION_ON_ESD_FAILED", LogLevels.ERROR,
            "An action that has been taken on this ESD has failed",
            "Verify and update the configuration", new LogParameter[]{LogParameter.MODULE_NAME, 
            RESOURCE_ESD_ACTION, ESD_ID, STRING_MESSAGE}),
            new LogDefinition("ACTION_ON_RESOURCE_FAILED", LogLevels.ERROR,
            "An action that has been taken on this resource has failed",
            "Verify and update the configuration", new LogParameter[]{LogParameter.MODULE_NAME, 
            RESOURCE_ACTION, RESOURCE_ID, STRING_MESSAGE}),
            new LogDefinition("ERROR_ALLOCATING_RESOURCE", LogLevels.ERROR, 
            "An error has occurred while allocating this resource",
            "If problem persist contact Cisco technical assistance center", 
            new LogParameter[]{LogParameter.MODULE_NAME, STRING_MESSAGE}),
            new LogDefinition("ModuleRunTimeFailure", LogLevels.ERROR, "Real-time failure in Rm component",
            "Verify and update the configuration, restart server and if problem persist contact Cisco "
            + "technical assistance center", new LogParameter[] {LogParameter.MODULE_NAME, 
            LogParameter.EXCEPTION_REASON, STRING_MESSAGE}),
            new LogDefinition("VALUE_OF_VAR", LogLevels.INFO, "The value of a variable", 
            "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, VAR_NAME, VAR_VALUE}),
            new LogDefinition("RSRC_MGR_DESTROY", LogLevels.NOTIFY, "The RsrcMgr has been destroyed", 
            "No actions needed", new LogParameter[] {LogParameter.MODULE_NAME, STRING_MESSAGE}),
            new LogDefinition("RIMGR_METHOD_INVOC_ERROR", LogLevels.ERROR, 
            "RIMgr has had a problem invoking a method", 
            "If problem persist contact Cisco technical assistance center", 
            new LogParameter[]{LogParameter.MODULE_NAME, METHOD_IN_WHICH_INVOKED, 
                METHOD_INVOKED, METHOD_INVOC_ERROR}),
            new LogDefinition("UNABLE_GET_JTAPI_PEER", LogLevels.ALERT, "Unable to get JTAPI peer object",
                "Verify and update the configuration and restart server", 
                LogParameter.MODULE_NAME),
            new LogDefinition("PROBLEM_INIT_JTAPI_PROVIDER", LogLevels.WARNING, 
                "JTAPI Exception while trying to initialize JTAPI provider", 
                "No actions needed", 
                new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON}),
            new LogDefinition("TRYING_GET_JTAPI_PROVIDER", LogLevels.INFO, "Trying to get JTAPI provider",
                "No actions needed", LogParameter.MODULE_NAME),
            new LogDefinition("METHOD_INTERRUPTED_BY_EXCEPTION", LogLevels.INFO, 
                "A method has been interrupted by an exception", "No actions needed",
                new LogParameter[]{LogParameter.MODULE_NAME, METHOD_INVOKED, LogParameter.EXCEPTION_REASON}),
            new LogDefinition("CLEANING_UP_PROVIDER", LogLevels.INFO, "Cleaning up provider",
                "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, VAR_NAME}),
            new LogDefinition("GOT_NEW_JTAPI_PROVIDER", LogLevels.INFO, "Got new JTAPI provider",
                "No actions needed", LogParameter.MODULE_NAME),
            new LogDefinition("UNABLE_GET_JTAPI_PROVIDER", LogLevels.ERROR, "Unable to get new JTAPI provider",
                "Verify and update the configuration and restart server", LogParameter.MODULE_NAME),
            new LogDefinition("COULD_NOT_REINIT_RMCM_SS", LogLevels.ERROR, 
                "Could not reinitialize RmCm subsystem", 
                "Verify and update the configuration, restart server and if problem persist contact Cisco "
                + "technical assistance center", 
                new LogParameter[]{LogParameter.MODULE_NAME, STRING_MESSAGE}),
            new LogDefinition("UNABLE_LOAD_JTAPI_CONFIG", LogLevels.FATAL, "Unable to load JTAPI config info",
                "Verify and update the configuration, restart server and if problem persist contact Cisco "
                + "technical assistance center", LogParameter.MODULE_NAME),
            new LogDefinition("UNABLE_LOAD_WF", LogLevels.FATAL, "Unable to load the workflow",
                "Verify and update the configuration, restart server and if problem persist contact Cisco "
                + "technical assistance center", LogParameter.MODULE_NAME),
            new LogDefinition("ModuleStop", LogLevels.ALERT, "Rm stopped",
                "No actions needed", "The Rm was stopped", LogParameter.MODULE_NAME),
            new LogDefinition("SS_SHUTDOWN", LogLevels.NOTIFY, "Rm is shutdown", 
                "No actions needed", "The Rm has completed its shutdown"),
            new LogDefinition("ESD_CONFIG_INFO", LogLevels.INFO, "ESD configuration info", "No actions needed",
                new LogParameter[]{LogParameter.MODULE_NAME, ESD_OBJECT, RESOURCE_SELECTION_CRITERION, 
                    CONTACT_QUEUEING_CRITERION, AUTO_WORK_OPTION, RESOURCE_ORDER}),
            new LogDefinition("RESOURCE_CONFIG_INFO", LogLevels.INFO, "Resource configuration info",
                "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, RESOURCE_OBJECT, ESD_ORDER}),
            new LogDefinition("INTERRUPTED", LogLevels.INFO, "This thread has been interrupted",
                "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, NAME_OF_THREAD}),
            new LogDefinition("ESD_DOES_NOT_EXIST", LogLevels.ERROR, "This ESD does not exist",
                "Verify and update the configuration", new LogParameter[]{LogParameter.MODULE_NAME,
                    MSG_DESCRIPTION}),
            new LogDefinition("RESOURCE_DOES_NOT_EXIST", LogLevels.ERROR, "This resource does not exist",
                "Verify and update the configuration", new LogParameter[]{LogParameter.MODULE_NAME,
                    MSG_DESCRIPTION}),
            new LogDefinition("ENCOUNTERS_THROWABLE", LogLevels.ERROR, 
                "This thread has encountered a Throwable exception", "No actions needed",
                new LogParameter[]{LogParameter.MODULE_NAME, NAME_OF_THREAD, 
                    LogParameter.EXCEPTION_REASON}),
            new LogDefinition("DROP_CALL_FAILED", LogLevels.ERROR, "Dropping a call failed", 
            "No actions needed", new LogParameter[]{LogParameter.MODULE_NAME, 
            EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON}),
            new LogDefinition("GET_CISCO_CALLS_AT_AGENT_FAILED", LogLevels.ERROR, 
            "Unable to get Cisco Calls at agent.", 
            "If problem persist contact Cisco technical assistance center",
            "Unable to get the Cisco Calls present at the IAQ extension of the agent.",
            new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON}),
            new LogDefinition("UNABLE_SET_LDAP_TCP_PORT", LogLevels.ERROR, 
            "TCP Port could not be set in LDAP.", "Verify and update the configuration, "
            + "restart server and if problem persist contact Cisco technical assistance center",
            "The TCP Port could not be set in LDAP."),
            new LogDefinition("CONTACT_INACTIVE_EXCEPTION", LogLevels.ERROR, 
            "ContactInactiveException thrown.", "No actions needed",
            "A ContactInactiveException has been thrown by the App FW and caught by the Rm.",
            new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, 
            APP_FW_CALL_CONTACT}),
            new LogDefinition("DUPLICATE_CHANNEL_EXCEPTION", LogLevels.ERROR, 
            "DuplicateChannelException thrown.", "If problem persist contact Cisco "
            + "technical assistance center",
            "A DuplicateChannelException has been thrown by the App FW and caught by the Rm.",
            new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, 
            APP_FW_CALL_CONTACT}),
            new LogDefinition("CAUGHT_EXCEPTION", LogLevels.ERROR, 
            "An exception has been caught by the Rm.", "If problem persist contact Cisco "
            + "technical assistance center",
            "An exception has been caught by the Rm.",
            new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON}),
            new LogDefinition("INTERRUPT_APP_TASK_FAILED", LogLevels.INFO, 
            "An error condition has prevented interruption on the application task.", "If problem persist "
            + "contact Cisco technical assistance center",
            "An error condition has prevented interruption on the application task.",
            new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON}),
            new LogDefinition("ILLEGAL_SESSION_STATE_EXCEPTION", LogLevels.ERROR, 
            "IllegalSessionStateException thrown.", "No actions needed",
            "An IllegalSessionStateException has been thrown by the App FW and caught by the Rm.",
            new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, 
                APP_FW_SESSION}),
            new LogDefinition("ILLEGAL_CONTACT_STATE_EXCEPTION", LogLevels.ERROR, 
            "IllegalContactStateException thrown.", "If problem persist contact Cisco technical assistance "
            + "center",
            "An IllegalContactStateException has been thrown by the App FW and caught by the Rm.",
            new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, APP_FW_SESSION, 
            APP_FW_CALL_CONTACT}),
            new LogDefinition("CLEANUP_STUCK_CONTACT", LogLevels.ERROR, 
            "Removed stuck contact", "If problem persist contact Cisco technical assistance center",
            "The system detected an old contact and removed it",
            new LogParameter[]{CONTACT_ID, ENDPOINT_ID, METHOD_IN_WHICH_INVOKED}),
            new LogDefinition("INVALID_PARAMETER", LogLevels.WARNING, 
            "Invalid parameter", "If problem persist contact Cisco technical assistance center",
            "An invalid parameter was passed to a method",
            new LogParameter[]{METHOD_IN_WHICH_INVOKED, PARAM_NAME, PARAM_VALUE}),
            new LogDefinition("VOIP_MONITOR_SERVER_OBJ_UNAVAILABLE", LogLevels.ERROR, 
            "Unable to access VoIP Monitor Subsystem's Corba object", 
            "If problem persist contact Cisco technical assistance center", 
            new LogParameter[]{LogParameter.MODULE_NAME, METHOD_IN_WHICH_INVOKED}),
            new LogDefinition("UNABLE_TO_START_MONITORING", LogLevels.ERROR, 
            "VoIP Monitor server is unable to start monitoring", 
            "If problem persist contact Cisco technical assistance center", 
            new LogParameter[]{LogParameter.MODULE_NAME, ERROR_DESCRIPTION}),
            new LogDefinition("UNABLE_TO_STOP_MONITORING", LogLevels.ERROR, 
            "VoIP Monitor server is unable to stop monitoring", 
            "If problem persist contact Cisco technical assistance center", 
            new LogParameter[]{LogParameter.MODULE_NAME, ERROR_DESCRIPTION})
        };   
    }
}
