package unnamed;

import com.cisco.app.subsystem.Mnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::SS_APP
 */
public class
	MIVR_SS_APP

extends
	ListLogCatalog

implements
	Mnemonics

{
	public static final LogParameter LICENSE_MESSAGE = new LogParameter ("license_message", "License message", "String", "License message");
	/**
	 * The key string is "key", not the field name, while the description reads "Configuration
	 * property".
	 */
	public static final LogParameter CFG_KEY = new LogParameter ("key", "Key", "String", "Configuration property");
	public static final LogParameter CURRENCY = new LogParameter ("currency", "Currency", "String", "Currency");
	public static final LogParameter MNEMONIC = new LogParameter ("mnemonic", "Mnemonic", "String", "Mnemonic");

	public MIVR_SS_APP ()
	{
		// The catalog is built for Locale.US, matching the English texts below.
		super ("MIVR", "SS_APP", Locale.US);
	}

	/**
	 * ModuleStart and ModuleStop pass MODULE_NAME on its own rather than in an array; ModuleStop
	 * logs at ALERT.
	 */
	protected LogDefinition[] getContents()
	{
		// The service-state entries and SS_SHUTDOWN log at NOTIFY, but SS_SHUTTING_DOWN and
		// THREADS_DUMP log at INFO; INVALID_CFG_PROPERTY carries key, string, then exception
		// reason.
		return new LogDefinition[]
		{
			new LogDefinition ("SS_INITIALIZING", LogLevels.NOTIFY, "Ss initializing", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SS_IN_SERVICE", LogLevels.NOTIFY, "Ss in service", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SS_OUT_OF_SERVICE", LogLevels.NOTIFY, "Ss out of service", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SS_PARTIAL_SERVICE", LogLevels.NOTIFY, "Ss partial service", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SS_SHUTTING_DOWN", LogLevels.INFO, "Ss shutting down", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SS_SHUTDOWN", LogLevels.NOTIFY, "Ss shutdown", "No actions needed", new LogParameter[0]),
			new LogDefinition ("THREADS_DUMP", LogLevels.INFO, "Threads dump", "No actions needed", new LogParameter[] {MNEMONIC, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("LICENSE_ERROR", LogLevels.ERROR, "License error", "Install a valid license", new LogParameter[] {LICENSE_MESSAGE}),
			new LogDefinition ("LICENSE_INFO", LogLevels.INFO, "License info", "No actions needed", new LogParameter[] {LICENSE_MESSAGE}),
			new LogDefinition ("INVALID_CFG_PROPERTY", LogLevels.ERROR, "Invalid configuration property", "Verify and update the configuration", new LogParameter[] {CFG_KEY, LogParameter.STRING, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("APP_CFG_MONITOR_FAIL", LogLevels.ERROR, "App cfg monitor fail", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("CURRENCY_CFG_MONITOR_FAIL", LogLevels.ERROR, "Currency cfg monitor fail", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("DEFAULT_CURRENCY_UPDATE", LogLevels.NOTIFY, "Default currency update", "No actions needed", new LogParameter[] {CURRENCY}),
			new LogDefinition ("APP_SVC_INIT_ERROR", LogLevels.ERROR, "App svc init error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("EXECUTOR_MGR_INIT_ERROR", LogLevels.ERROR, "Executor mgr init error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("APP_MGR_INIT_ERROR", LogLevels.ERROR, "App mgr init error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("PROMPT_MGR_INIT_ERROR", LogLevels.ERROR, "Prompt mgr init error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("GRAMMAR_MGR_INIT_ERROR", LogLevels.ERROR, "Grammar mgr init error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("RTPPORT_MGR_INIT_ERROR", LogLevels.ERROR, "Rtpport mgr init error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("CHANNEL_MGR_INIT_ERROR", LogLevels.ERROR, "Channel mgr init error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("CONTACT_MGR_INIT_ERROR", LogLevels.ERROR, "Contact mgr init error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("SESSION_MGR_INIT_ERROR", LogLevels.ERROR, "Session mgr init error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("ModuleStart", LogLevels.NOTIFY, "Module started", "No actions needed", LogParameter.MODULE_NAME),
			new LogDefinition ("ModuleStop", LogLevels.ALERT, "Module stopped", "No actions needed", LogParameter.MODULE_NAME),
			new LogDefinition ("ModuleRunTimeFailure", LogLevels.ERROR, "Module run-time failure", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.MODULE_NAME, LogParameter.RTF_CAUSE, LogParameter.RTF_MODULE_NAME}),
		};
	}
}

