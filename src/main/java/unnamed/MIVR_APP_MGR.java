package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::APP_MGR
 */
public class
	MIVR_APP_MGR

extends
	ListLogCatalog

{
	/**
	 * Every parameter has type "String". The first argument is the field name in lower case, and
	 * the second and fourth are that key with spaces for underscores and a capital first letter;
	 * for example, application_name gives "Application name". Every field is used by at least one
	 * definition in getContents.
	 */
	public static final LogParameter ACTION = new LogParameter ("action", "Action", "String", "Action");
	public static final LogParameter ACTIVE = new LogParameter ("active", "Active", "String", "Active");
	public static final LogParameter APP = new LogParameter ("app", "App", "String", "App");
	/**
	 * Fields are kept in ASCII order of their names, so '_' sorts after letters: APPLICATION comes
	 * before APPLICATION_NAME, which comes before APP_NAME.
	 */
	public static final LogParameter APPLICATION = new LogParameter ("application", "Application", "String", "Application");
	public static final LogParameter APPLICATION_NAME = new LogParameter ("application_name", "Application name", "String", "Application name");
	public static final LogParameter APP_NAME = new LogParameter ("app_name", "App name", "String", "App name");
	public static final LogParameter ATASK_ID = new LogParameter ("atask_id", "Atask id", "String", "Atask id");
	public static final LogParameter CFG_NAME = new LogParameter ("cfg_name", "Cfg name", "String", "Cfg name");
	public static final LogParameter CID = new LogParameter ("cid", "Cid", "String", "Cid");
	public static final LogParameter CLASS = new LogParameter ("class", "Class", "String", "Class");
	/**
	 * CLASS_2 appears only in INVALID_TRIGGER_TYPE, next to CLASS, as a separate value.
	 */
	public static final LogParameter CLASS_2 = new LogParameter ("class_2", "Class 2", "String", "Class 2");
	/**
	 * CLASS_4 appears only in TASK_CREATED and DFLT_TASK_CREATED, after CLASS.
	 */
	public static final LogParameter CLASS_4 = new LogParameter ("class_4", "Class 4", "String", "Class 4");
	/**
	 * Used only by INCOMPATIBLE_CFG_VAR_TYPES, where it is listed just before CLASS.
	 */
	public static final LogParameter CLAZZ = new LogParameter ("clazz", "Clazz", "String", "Clazz");
	public static final LogParameter CONTACT_CLASS = new LogParameter ("contact_class", "Contact class", "String", "Contact class");
	public static final LogParameter CONTACT_TYPE = new LogParameter ("contact_type", "Contact type", "String", "Contact type");
	public static final LogParameter C_ID = new LogParameter ("c_id", "C id", "String", "C id");
	public static final LogParameter C_TYPE = new LogParameter ("c_type", "C type", "String", "C type");
	public static final LogParameter DEADLOCK_INFO = new LogParameter ("deadlock_info", "Deadlock info", "String", "Deadlock info");
	public static final LogParameter DESCRIPTION = new LogParameter ("description", "Description", "String", "Description");
	public static final LogParameter DISABLED = new LogParameter ("disabled", "Disabled", "String", "Disabled");
	public static final LogParameter ENAME = new LogParameter ("ename", "Ename", "String", "Ename");
	public static final LogParameter GET_CONTACT_CLASS_NAME = new LogParameter ("get_contact_class_name", "Get contact class name", "String", "Get contact class name");
	public static final LogParameter IMPL_ID = new LogParameter ("impl_id", "Impl id", "String", "Impl id");
	public static final LogParameter MAX_SESSIONS = new LogParameter ("max_sessions", "Max sessions", "String", "Max sessions");
	/**
	 * Used only by DEADLOCK_COUNT_EXCEEDED, which carries no other parameter.
	 */
	public static final LogParameter MSG = new LogParameter ("msg", "Msg", "String", "Msg");
	public static final LogParameter NAME = new LogParameter ("name", "Name", "String", "Name");
	public static final LogParameter O = new LogParameter ("o", "O", "String", "O");
	public static final LogParameter OT = new LogParameter ("ot", "Ot", "String", "Ot");
	public static final LogParameter OTYPE = new LogParameter ("otype", "Otype", "String", "Otype");
	public static final LogParameter PENDING = new LogParameter ("pending", "Pending", "String", "Pending");
	public static final LogParameter SID = new LogParameter ("sid", "Sid", "String", "Sid");
	public static final LogParameter SNAME = new LogParameter ("sname", "Sname", "String", "Sname");
	public static final LogParameter TASK_ID = new LogParameter ("task_id", "Task id", "String", "Task id");
	/**
	 * DEADLOCK_DETECTED uses THREAD_NAME, while DEADLOCK_AVOIDED uses T_NAME in the same position.
	 */
	public static final LogParameter THREAD_NAME = new LogParameter ("thread_name", "Thread name", "String", "Thread name");
	public static final LogParameter TID = new LogParameter ("tid", "Tid", "String", "Tid");
	public static final LogParameter TREATMENT_APPLICATION_NAME = new LogParameter ("treatment_application_name", "Treatment application name", "String", "Treatment application name");
	public static final LogParameter TRIGGER = new LogParameter ("trigger", "Trigger", "String", "Trigger");
	public static final LogParameter TYPE = new LogParameter ("type", "Type", "String", "Type");
	public static final LogParameter T_NAME = new LogParameter ("t_name", "T name", "String", "T name");
	/**
	 * Used by PUSHING_ACTION and POPING_ACTION, each time after ACTION.
	 */
	public static final LogParameter VALUE = new LogParameter ("value", "Value", "String", "Value");
	public static final LogParameter VAR_NAME = new LogParameter ("var_name", "Var name", "String", "Var name");
	public static final LogParameter WORKFLOW_NAME = new LogParameter ("workflow_name", "Workflow name", "String", "Workflow name");

	public MIVR_APP_MGR ()
	{
		// Every definition below belongs to facility MIVR and sub-facility APP_MGR, with its text
		// given for Locale.US.
		super ("MIVR", "APP_MGR", Locale.US);
	}

	/**
	 * Builds a new array on every call, so editing a returned array does not change later results.
	 */
	protected LogDefinition[] getContents()
	{
		// Each name appears once. The short text is the name in lower case with spaces for
		// underscores and a capital first letter; for example, UNABLE_ACCESS_APP_CFG gives "Unable
		// access app cfg". ERROR entries say "Contact technical support if the problem persists";
		// all others say "No actions needed". LogParameter.EXCEPTION_REASON, when present, is
		// always the last parameter. Entries without values pass new LogParameter[0], never null.
		// A DFLT_ entry has the same level as the entry named without that prefix: TASK_ABORTED
		// and DFLT_TASK_ABORTED are both WARNING. Only the ERROR, WARNING, NOTIFY, INFO and DEBUG
		// levels are used.
		return new LogDefinition[]
		{
			new LogDefinition ("UNABLE_ACCESS_APP_CFG", LogLevels.ERROR, "Unable access app cfg", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("APP_LOADED", LogLevels.NOTIFY, "App loaded", "No actions needed", new LogParameter[] {APP_NAME}),
			new LogDefinition ("APP_RELOADED", LogLevels.NOTIFY, "App reloaded", "No actions needed", new LogParameter[] {APPLICATION_NAME}),
			new LogDefinition ("APP_UNLOADED", LogLevels.NOTIFY, "App unloaded", "No actions needed", new LogParameter[] {APP_NAME}),
			new LogDefinition ("APP_DISABLED", LogLevels.WARNING, "App disabled", "No actions needed", new LogParameter[] {APPLICATION_NAME, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("SCRIPT_LOADED", LogLevels.NOTIFY, "Script loaded", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_SCRIPT_LOADED", LogLevels.NOTIFY, "Dflt script loaded", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SCRIPT_LOAD_ERROR", LogLevels.ERROR, "Script load error", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("DFLT_SCRIPT_LOAD_ERROR", LogLevels.ERROR, "Dflt script load error", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("INVALID_APP_TYPE", LogLevels.ERROR, "Invalid app type", "Contact technical support if the problem persists", new LogParameter[] {CFG_NAME, TYPE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INCOMPATIBLE_APP_TYPES", LogLevels.ERROR, "Incompatible app types", "Contact technical support if the problem persists", new LogParameter[] {CFG_NAME, OTYPE, TYPE}),
			new LogDefinition ("INCOMPATIBLE_CFG_VAR_TYPES", LogLevels.ERROR, "Incompatible cfg var types", "Contact technical support if the problem persists", new LogParameter[] {NAME, WORKFLOW_NAME, VAR_NAME, CLAZZ, CLASS, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("NOT_A_CFG_VAR", LogLevels.WARNING, "Not a cfg var", "No actions needed", new LogParameter[] {NAME, WORKFLOW_NAME, VAR_NAME}),
			new LogDefinition ("CFG_VAR_NOT_DEFINED", LogLevels.ERROR, "Cfg var not defined", "Contact technical support if the problem persists", new LogParameter[] {NAME, WORKFLOW_NAME, VAR_NAME}),
			new LogDefinition ("NO_SCRIPT_CTX", LogLevels.INFO, "No script ctx", "No actions needed", new LogParameter[] {NAME, WORKFLOW_NAME}),
			new LogDefinition ("APP_NOT_DEFINED", LogLevels.ERROR, "App not defined", "Contact technical support if the problem persists", new LogParameter[] {NAME}),
			new LogDefinition ("UNABLE_CREATE_APP", LogLevels.ERROR, "Unable create app", "Contact technical support if the problem persists", new LogParameter[] {CFG_NAME, TYPE, ENAME, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNABLE_INVOKE_APP", LogLevels.ERROR, "Unable invoke app", "Contact technical support if the problem persists", new LogParameter[] {APPLICATION_NAME, TID, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNABLE_INVOKE_DFLT_TASK", LogLevels.DEBUG, "Unable invoke dflt task", "No actions needed", new LogParameter[] {APPLICATION, TID, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INVOKE_APP_TIMEOUT", LogLevels.WARNING, "Invoke app timeout", "No actions needed", new LogParameter[] {APP_NAME, OT, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNABLE_CREATE_TASK", LogLevels.ERROR, "Unable create task", "Contact technical support if the problem persists", new LogParameter[] {APPLICATION_NAME, CLASS, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNABLE_CREATE_DFLT_TASK", LogLevels.ERROR, "Unable create dflt task", "Contact technical support if the problem persists", new LogParameter[] {APPLICATION_NAME, CLASS, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNABLE_CREATE_SYS_TASK", LogLevels.ERROR, "Unable create sys task", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("TASK_CREATED", LogLevels.DEBUG, "Task created", "No actions needed", new LogParameter[] {APPLICATION, TRIGGER, TID, CLASS, CLASS_4}),
			new LogDefinition ("DFLT_TASK_CREATED", LogLevels.DEBUG, "Dflt task created", "No actions needed", new LogParameter[] {APPLICATION, TRIGGER, TID, CLASS, CLASS_4}),
			new LogDefinition ("SUBTASK_CREATED", LogLevels.INFO, "Subtask created", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_SUBTASK_CREATED", LogLevels.INFO, "Dflt subtask created", "No actions needed", new LogParameter[0]),
			new LogDefinition ("TASK_STARTING", LogLevels.NOTIFY, "Task starting", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_TASK_STARTING", LogLevels.NOTIFY, "Dflt task starting", "No actions needed", new LogParameter[0]),
			new LogDefinition ("TASK_INIT", LogLevels.INFO, "Task init", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_TASK_INIT", LogLevels.INFO, "Dflt task init", "No actions needed", new LogParameter[0]),
			new LogDefinition ("TASK_ENDED", LogLevels.INFO, "Task ended", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_TASK_ENDED", LogLevels.INFO, "Dflt task ended", "No actions needed", new LogParameter[0]),
			new LogDefinition ("TASK_ABORTED", LogLevels.WARNING, "Task aborted", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_TASK_ABORTED", LogLevels.WARNING, "Dflt task aborted", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SUBTASK_STARTING", LogLevels.NOTIFY, "Subtask starting", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_SUBTASK_STARTING", LogLevels.NOTIFY, "Dflt subtask starting", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SUBTASK_INIT", LogLevels.INFO, "Subtask init", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_SUBTASK_INIT", LogLevels.INFO, "Dflt subtask init", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SUBTASK_ENDED", LogLevels.INFO, "Subtask ended", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_SUBTASK_ENDED", LogLevels.INFO, "Dflt subtask ended", "No actions needed", new LogParameter[0]),
			new LogDefinition ("SUBTASK_ABORTED", LogLevels.WARNING, "Subtask aborted", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DFLT_SUBTASK_ABORTED", LogLevels.WARNING, "Dflt subtask aborted", "No actions needed", new LogParameter[0]),
			new LogDefinition ("UNABLE_LOAD_APP", LogLevels.ERROR, "Unable load app", "Contact technical support if the problem persists", new LogParameter[] {NAME, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNABLE_INIT_APP", LogLevels.ERROR, "Unable init app", "Contact technical support if the problem persists", new LogParameter[] {APP_NAME, TYPE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("APP_SESSION_ACTIVE", LogLevels.DEBUG, "App session active", "No actions needed", new LogParameter[] {APP, TRIGGER, ATASK_ID, ACTIVE, MAX_SESSIONS}),
			new LogDefinition ("APP_SESSION_IDLE", LogLevels.DEBUG, "App session idle", "No actions needed", new LogParameter[] {APP, TRIGGER, ATASK_ID, ACTIVE, MAX_SESSIONS}),
			new LogDefinition ("APP_CACHE_MISS", LogLevels.DEBUG, "App cache miss", "No actions needed", new LogParameter[] {NAME}),
			new LogDefinition ("APP_CACHE_HIT", LogLevels.DEBUG, "App cache hit", "No actions needed", new LogParameter[] {APP_NAME}),
			new LogDefinition ("INVALID_TRIGGER_TYPE", LogLevels.ERROR, "Invalid trigger type", "Contact technical support if the problem persists", new LogParameter[] {TREATMENT_APPLICATION_NAME, CLASS, CLASS_2, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("MISSING_CHANNEL", LogLevels.ERROR, "Missing channel", "Contact technical support if the problem persists", new LogParameter[] {CLASS, C_ID, IMPL_ID, CONTACT_CLASS, C_TYPE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("TASK_INTERRUPTED", LogLevels.DEBUG, "Task interrupted", "No actions needed", new LogParameter[] {APPLICATION_NAME, TASK_ID, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INTERRUPTING_TASK", LogLevels.WARNING, "Interrupting task", "No actions needed", new LogParameter[] {APPLICATION_NAME, TID, PENDING}),
			new LogDefinition ("TERMINATING_CONTACT", LogLevels.DEBUG, "Terminating contact", "No actions needed", new LogParameter[] {APPLICATION, TID, CID, IMPL_ID, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("ABORTING_CONTACT", LogLevels.WARNING, "Aborting contact", "No actions needed", new LogParameter[] {APPLICATION_NAME, TID, CID, IMPL_ID, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("TERMINATING_CONTACT_FAILURE", LogLevels.ERROR, "Terminating contact failure", "Contact technical support if the problem persists", new LogParameter[] {APPLICATION_NAME, TID, CID, IMPL_ID, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("ABORTING_CONTACT_FAILURE", LogLevels.ERROR, "Aborting contact failure", "Contact technical support if the problem persists", new LogParameter[] {APPLICATION_NAME, TID, CID, IMPL_ID, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("TASK_CLEANING_FAILURE", LogLevels.ERROR, "Task cleaning failure", "Contact technical support if the problem persists", new LogParameter[] {APPLICATION_NAME, TID, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("NOTIFYING_OBSERVER", LogLevels.DEBUG, "Notifying observer", "No actions needed", new LogParameter[] {APPLICATION, TID, O}),
			new LogDefinition ("PUSHING_ACTION", LogLevels.DEBUG, "Pushing action", "No actions needed", new LogParameter[] {APPLICATION, TID, ACTION, VALUE}),
			new LogDefinition ("POPING_ACTION", LogLevels.DEBUG, "Poping action", "No actions needed", new LogParameter[] {APPLICATION, TID, ACTION, VALUE}),
			new LogDefinition ("ENABLING_INTERRUPT", LogLevels.DEBUG, "Enabling interrupt", "No actions needed", new LogParameter[] {APPLICATION, TID, DISABLED}),
			new LogDefinition ("DISABLING_INTERRUPT", LogLevels.DEBUG, "Disabling interrupt", "No actions needed", new LogParameter[] {APPLICATION, TID, DISABLED}),
			new LogDefinition ("REMOTE_DEBUG_INIT_FAILED", LogLevels.ERROR, "Remote debug init failed", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INVALID_TASK_STATE_ERROR", LogLevels.ERROR, "Invalid task state error", "Contact technical support if the problem persists", new LogParameter[] {APPLICATION_NAME, TID, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("EXECUTING_STEP", LogLevels.DEBUG, "Executing step", "No actions needed", new LogParameter[] {APPLICATION, TID, SID, SNAME, DESCRIPTION}),
			new LogDefinition ("STEP_FAILURE", LogLevels.ERROR, "Step failure", "Contact technical support if the problem persists", new LogParameter[] {APPLICATION, TID, SID, SNAME, DESCRIPTION, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("DETECTION_ERROR", LogLevels.ERROR, "Detection error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("DEADLOCK_DETECTED", LogLevels.WARNING, "Deadlock detected", "No actions needed", new LogParameter[] {APPLICATION_NAME, TID, THREAD_NAME, DEADLOCK_INFO}),
			new LogDefinition ("DEADLOCK_AVOIDED", LogLevels.WARNING, "Deadlock avoided", "No actions needed", new LogParameter[] {APPLICATION_NAME, TID, T_NAME, DEADLOCK_INFO}),
			new LogDefinition ("DEADLOCK_COUNT_EXCEEDED", LogLevels.WARNING, "Deadlock count exceeded", "No actions needed", new LogParameter[] {MSG}),
		};
	}
}

