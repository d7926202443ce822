/*
 * Defines the log catalog for the MIVR facility's SS_CM subsystem: a fixed list of named log
 * messages, each with a severity, a message text, a recommended action and the parameters it
 * carries. The constructor fixes the catalog's facility, subsystem and locale, and getContents
 * supplies the definitions to the ListLogCatalog base. The LogParameter constants declared here
 * cover values specific to this subsystem: a thread name, an App FW call contact or session, a
 * resource extension and a CSQ name. Module name and exception reason come from LogParameter's
 * shared constants.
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
 * Log Catalog for MIVR::SS_CM
 */
public class
	MIVR_SS_CM

extends
	ListLogCatalog

implements

	Mnemonics,
	Constants

{

	//-------------------------- PARAMETERS --------------------------

	public static final LogParameter NAME_OF_THREAD              = new LogParameter ("name_of_thread",              "The name of the class that this thread belongs to", "String",          "The name of the class that this thread belongs to");

	/**
	 * Carries a call contact for the three definitions that report an App FW exception about a
	 * contact: DUPLICATE_CHANNEL_EXCEPTION, CONTACT_INACTIVE_EXCEPTION and
	 * INCOMPATIBLE_SESSION_EXCEPTION. Its type is given as a fully qualified class name string
	 * rather than "String".
	 */
	public static final LogParameter APP_FW_CALL_CONTACT         = new LogParameter ("app_fw_call_contact",         "An App FW CallContact",                             "com.cisco.call.CallContact",      "An App FW CallContact");
	/**
	 * Used by ILLEGAL_SESSION_STATE_EXCEPTION and INCOMPATIBLE_SESSION_EXCEPTION. In the latter
	 * the session comes before the call contact in the parameter array.
	 */
	public static final LogParameter APP_FW_SESSION              = new LogParameter ("app_fw_session",              "An App FW Session",                                 "com.cisco.session.Session",       "An App FW Session");
	
	/**
	 * The Java constant is RESOURCE_EXTN, but the parameter key is "resource_extension". Anything
	 * that looks the parameter up by key must use the longer spelling. Only
	 * RESOURCE_EXTN_DOES_NOT_EXIST uses it.
	 */
	public static final LogParameter RESOURCE_EXTN               = new LogParameter ("resource_extension",          "The resource extension",                            "String",                          "The resource extension");
	/**
	 * The key "CSQ_name" is mixed case, unlike the other keys in this class. Only
	 * CSQ_NAME_DOES_NOT_EXIST carries it.
	 */
	public static final LogParameter CSQ_NAME                    = new LogParameter ("CSQ_name",                    "The CSQ Name",                                      "String",                          "The CSQ Name");
	/**
	 * Takes no arguments, so every instance describes the same subsystem with the same message
	 * set.
	 */
	public MIVR_SS_CM ()
	{
		// Facility "MIVR" and subsystem "SS_CM" match the class name. Locale.US fixes the message
		// language regardless of the JVM default locale.
		super ("MIVR", "SS_CM", Locale.US);
	}

	//-------------------------- CONTENTS GETTER ---------------------
	
	protected LogDefinition[] getContents()
	{
                // Builds a new array of 13 definitions on each call. The constructor shapes
                // differ. Some entries pass one LogParameter and others an array. Some insert an
                // explanation string before the parameters. SS_SHUTDOWN passes no parameter at
                // all. UNABLE_LOAD_WF is the only FATAL entry. ModuleStop is the only camel-case
                // name.
                return new LogDefinition[] 

		{
			new LogDefinition ("UNABLE_LOAD_WF", LogLevels.FATAL,                     "Unable to load the workflow",      "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",      			  LogParameter.MODULE_NAME),
			new LogDefinition ("INTERRUPTED",                             	 LogLevels.INFO,      "This thread has been interrupted",			     "No actions needed",                                       new LogParameter[] {LogParameter.MODULE_NAME, NAME_OF_THREAD}),
			new LogDefinition ("ENCOUNTERS_THROWABLE",			 LogLevels.ERROR,        "This thread has encountered a Throwable exception", "No actions needed",		                           new LogParameter[] {LogParameter.MODULE_NAME, NAME_OF_THREAD, LogParameter.EXCEPTION_REASON}),
                        new LogDefinition ("ERROR_INVOKING_WF",                          LogLevels.ERROR,      "Error invoking workflow",                          "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center", new LogParameter[] {LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON}),
                        new LogDefinition ("ModuleStop",                                 LogLevels.ALERT,      "Cm stopped",                                      "No actions needed",                            	       "The Cm was stopped", LogParameter.MODULE_NAME),
                        new LogDefinition ("SS_SHUTDOWN",                                LogLevels.NOTIFY,     "Cm is shutdown",                                  "No actions needed",                                       "The Cm has completed its shutdown"),
			new LogDefinition ("DUPLICATE_CHANNEL_EXCEPTION",		 LogLevels.ERROR,        "DuplicateChannelException thrown.",	      "If problem persist contact Cisco technical assistance center", "A DuplicateChannelException has been thrown by the App FW and caught by the Cm.", new LogParameter[] {LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, APP_FW_CALL_CONTACT}),
			new LogDefinition ("CAUGHT_EXCEPTION",		 	         LogLevels.ERROR,        "An exception has been caught by the Cm.",	      "If problem persist contact Cisco technical assistance center",       		   "An exception has been caught by the Cm.", new LogParameter[] {LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON}),
                        new LogDefinition ("CONTACT_INACTIVE_EXCEPTION",		 LogLevels.ERROR,        "ContactInactiveException thrown.",	      "No actions needed",       		   			   "A ContactInactiveException has been thrown by the App FW and caught by the Cm.", new LogParameter[] {LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, APP_FW_CALL_CONTACT}),
			new LogDefinition ("ILLEGAL_SESSION_STATE_EXCEPTION",		 LogLevels.ERROR,        "IllegalSessionStateException thrown.",	      "No actions needed",       		   			   "An IllegalSessionStateException has been thrown by the App FW and caught by the Cm.", new LogParameter[] {LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, APP_FW_SESSION}),
			new LogDefinition ("INCOMPATIBLE_SESSION_EXCEPTION",		 LogLevels.ERROR,        "IncompatibleSessionException thrown.",	      "No actions needed",       		   			   "An IncompatibleSessionException has been thrown by the App FW and caught by the Cm.", new LogParameter[] {LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, APP_FW_SESSION, APP_FW_CALL_CONTACT}),
			new LogDefinition ("RESOURCE_EXTN_DOES_NOT_EXIST",		 LogLevels.ERROR,        "This resource does not exist",	              "Verify and update the configuration",       			   	   new LogParameter[] {LogParameter.MODULE_NAME, RESOURCE_EXTN}),
			new LogDefinition ("CSQ_NAME_DOES_NOT_EXIST",			 LogLevels.ERROR,        "This CSQ name does not exist",	              "Verify and update the configuration",       			   	   new LogParameter[] {LogParameter.MODULE_NAME, CSQ_NAME}),

		};
	}		
}
