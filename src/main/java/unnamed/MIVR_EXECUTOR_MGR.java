package unnamed;

import com.cisco.executor.impl.Mnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::EXECUTOR_MGR
 */
public class
	MIVR_EXECUTOR_MGR

extends
	ListLogCatalog

implements
	Mnemonics

{
	/**
	 * Every executor entry lists INFO_TEXT. When it is paired with the exception reason, INFO_TEXT
	 * comes first.
	 */
	public static final LogParameter INFO_TEXT = new LogParameter ("info", "Information", "String", "What the executor was doing");

	public MIVR_EXECUTOR_MGR ()
	{
		// The facility "MIVR" and subfacility "EXECUTOR_MGR" match the catalog title.
		super ("MIVR", "EXECUTOR_MGR", Locale.US);
	}

	protected LogDefinition[] getContents()
	{
		// Entries with one value pass INFO_TEXT itself rather than an array, so LogDefinition is
		// called here in both forms. The mnemonics are literal strings, not constants from
		// Mnemonics.
		return new LogDefinition[]
		{
			new LogDefinition ("EXECUTOR_UNSUPPOSRTED",       LogLevels.FATAL,   "Executor type not supported",            "Contact technical support", INFO_TEXT),
			new LogDefinition ("EXECUTOR_NOT_CREATED",        LogLevels.ERROR,   "Executor could not be created",          "Contact technical support", new LogParameter[] {INFO_TEXT, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("EXECUTOR_WORKER_DYING",       LogLevels.ERROR,   "Executor worker thread is terminating",   "No actions needed",                        new LogParameter[] {INFO_TEXT, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("EXECUTOR_UNCAUGHT_EXCEPTION", LogLevels.ERROR,   "Uncaught exception while executing task", "No actions needed",                        new LogParameter[] {INFO_TEXT, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INTERRUPTED_SET",             LogLevels.WARNING, "Thread found with its interrupt flag set", "No actions needed",                       INFO_TEXT),
			new LogDefinition ("TASK_ABORTED",                LogLevels.WARNING, "Task aborted",                            "No actions needed",                        INFO_TEXT),
			new LogDefinition ("WORKER_POOL_THREAD_INTERRUPTED_WHILE_NOT_BUSY", LogLevels.WARNING, "Pool thread interrupted while idle", "No actions needed",          INFO_TEXT),
		};
	}
}
