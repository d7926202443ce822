/*
 * Defines the log message catalog for the MIVR facility's HR_MGR subfacility. It holds a set of
 * shared LogParameter constants and a getContents method that returns one LogDefinition per
 * message key. Each definition pairs a key with a severity constant and English text. Definitions
 * that take arguments list LogParameter constants, from this class or from LogParameter itself, in
 * a fixed order. The constructor fixes the catalog's identity and locale, and getContents builds
 * the whole array anew each time it runs.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.wfframework.engine.core.HrmConstants;
import com.cisco.wfframework.engine.core.Mnemonics;

import java.util.Locale;

/**
 * WARNING, INFO, ERROR and FATAL are not declared in this class and there are no static imports,
 * so these severity names reach getContents through the superclass or the two implemented
 * interfaces.
 */
public class MIVR_HR_MGR extends ListLogCatalog implements Mnemonics,
		HrmConstants {

	public MIVR_HR_MGR() {
		// The facility and subfacility names and the US locale are fixed here, so every instance
		// describes the same catalog, whose texts are all English literals.
		super("MIVR", "HR_MGR", Locale.US);
	}

	/**
	 * Used by EXCEPTION_INFO and SAVE_EXCEPTION, where it is always listed before
	 * LogParameter.EXCEPTION_REASON.
	 */
	public static final LogParameter EXCEPTION_DESCRIPTION = new LogParameter(
			"Exception Description",
			"A description for the nature of the exception", "String",
			"A description for the nature of the exception");
	/**
	 * The most widely shared parameter: it is the only parameter of HRM_INIT, FILE_WRITER_THREAD,
	 * RECORDWRITER_REGISTERED, the three queue capacity entries, SQL_DATA, SAVEDATA_INIT, DB_INIT
	 * and DBCONVEGENCE_INFO.
	 */
	public static final LogParameter DESCRIPTION = new LogParameter(
			"Description", "description", "String", "description");
	/**
	 * Carried by SAVE_EXCEPTION between EXCEPTION_DESCRIPTION and SQL_STATEMENT, and by the two
	 * historical DB write entries ahead of LogParameter.EXCEPTION_REASON.
	 */
	public static final LogParameter TABLE = new LogParameter("Table", "Table",
			"String", "Table");
	public static final LogParameter SQL_STATEMENT = new LogParameter(
			"SQL statement", "SQL statement", "String", "SQL statement");
	/**
	 * Together with RECORDS_OVERFLOW_COUNT this forms the parameter pair of HRM_EXIT, in this
	 * order, and both are labelled "String" even though they describe totals.
	 */
	public static final LogParameter RECORDS_WRITTEN_COUNT = new LogParameter(
			"Total number of records written",
			"Total number of records written", "String",
			"Total number of records written");
	public static final LogParameter RECORDS_OVERFLOW_COUNT = new LogParameter(
			"Total number of record overflow",
			"Total number of record overflow", "String",
			"Total number of record overflow");
	public static final LogParameter RECORDCLASS = new LogParameter(
			"RecordClass Name", "RecordClass Name", "String",
			"RecordClass Name");
	/**
	 * Used by NO_DB_SCHEMA_VALIDATION and DB_SCHEMA_CHECK, which are built with three strings
	 * before their parameter array rather than the four used by most other entries.
	 */
	public static final LogParameter REASON = new LogParameter("Reason",
			"reason", "String", "reason");
	/**
	 * The name string and the fourth argument read "tiemout" while the description reads
	 * "timeout"; the type label is "Int".
	 */
	public static final LogParameter TIME_OUT = new LogParameter("tiemout",
			"timeout", "Int", "tiemout");

	/**
	 * MODULE_NAME and the three FAILURE_ parameters below appear together only on
	 * UCCX_HISTORICAL_DATA_WRITTEN_TO_FILES, in declaration order.
	 */
	public static final LogParameter MODULE_NAME = new LogParameter(
			"Module Name", "Module Name", "String", "Module Name");
	/**
	 * The only parameter of the module group labelled "Int"; the other three are labelled
	 * "String".
	 */
	public static final LogParameter FAILURE_CAUSE = new LogParameter(
			"Module Run-time Failure Cause", "Module Run-time Failure Cause",
			"Int", "Module Run-time Failure Cause");
	public static final LogParameter FAILURE_NAME = new LogParameter(
			"Module Failure Name", "Module Failure Name", "String",
			"Module Failure Name");
	public static final LogParameter FAILURE_MESSAGE = new LogParameter(
			"Module Failure Message", "Module Failure Message", "String",
			"Module Failure Message");

	/**
	 * Returns a new array of new LogDefinition objects on every call, so callers never share
	 * entries between calls. Entries without a parameter array, such as HDS_MASTER or
	 * CLOSE_SQL_DATA, carry text only.
	 */
	protected LogDefinition[] getContents() {

		// Attached under the "ListedOnly" key to the single FATAL entry below and to no other
		// definition. The same array object is passed each time getContents runs.
		String[] routes = { "Sys Log", "Event Log", "Alert Manager" };

		// Constructor forms vary by entry. For example, HRM_EXIT passes key, severity, three
		// strings and two parameters. DB_SCHEMA_CHECK passes key, severity, two strings and two
		// parameters. HRM_DESTROY passes key, severity and three strings with no parameters.
		return new LogDefinition[] {
				new LogDefinition("HISTORICAL_REPORTING_MANAGER_DISABLED",
						WARNING, "Historical Reporting Mgr disbaled.",
						"No actions needed",
						"Historical Reporting Mgr disbaled."),
				new LogDefinition("HDS_MASTER", WARNING,
						"Historical datastore master not found.",
						"Check whether HDS master exists for the cluster in Control Center",
						"Historical datastore master not found."),
				new LogDefinition("SAVE_DATA", INFO,
						"While shutting down, the historical data in queue is saved in files.",
						"No actions needed",
						"Saving historical data in files."),
				new LogDefinition("EXCEPTION_INFO", ERROR,
						"An exception has been caught.",
						"An exception has been caught.", new LogParameter[] {
								EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }),
				new LogDefinition("SAVE_EXCEPTION", ERROR,
						"An exception caught ", "An exception caught ",
						new LogParameter[] { EXCEPTION_DESCRIPTION, TABLE,
								SQL_STATEMENT, LogParameter.EXCEPTION_REASON }),
				new LogDefinition("HRM_DESTROY", INFO, "being destroyed.",
						"No actions needed",
						"Historical Reporting Mgr being destroyed."),

				new LogDefinition("HRM_EXIT", INFO, "destroyed successfully.",
						"No actions needed", "destroyed successfully.",
						new LogParameter[] { RECORDS_WRITTEN_COUNT,
								RECORDS_OVERFLOW_COUNT }),
				new LogDefinition("HRM_INIT", INFO,
						"Initializing Historical Reporting Mgr",
						"No actions needed",
						"Initializing Historical Reporting Mgr",
						new LogParameter[] { DESCRIPTION }),
				new LogDefinition(
						"UCCX_HISTORICAL_DATA_WRITTEN_TO_FILES",
						FATAL,
						"Historical Data is being written to files please check the DB connectivity and availability",
						"No actions needed",
						"Historical Data is being written to files please check the DB connectivity and availability",
						new LogParameter[] { MODULE_NAME, FAILURE_CAUSE,
								FAILURE_NAME, FAILURE_MESSAGE })
						.set("ListedOnly", routes),

				new LogDefinition("FILE_WRITER_THREAD", INFO,
						"Historical data file writer thread",
						"No actions needed", "Historical data file writer thread",
						new LogParameter[] { DESCRIPTION }),
				new LogDefinition("RECORDWRITER_REGISTERED", INFO,
						"Initializing recordwriter", "No actions needed",
						"Initializing recordwriter",
						new LogParameter[] { DESCRIPTION }),

				new LogDefinition("HRM_QUEUE_CLOSE_TO_CAPACITY", WARNING,
						"Queue nearing capacity",
						"Check database performance/connectivity",
						"Historical Reporting Mgr queue reaching its capacity.",
						new LogParameter[] { DESCRIPTION }),
				new LogDefinition("HRM_QUEUE_CAPACITY_CHECK", INFO,
						"Queue capacity status", "No actions needed",
						"Queue capacity checked.",
						new LogParameter[] { DESCRIPTION }),
				new LogDefinition("HRM_QUEUE_NO_LONGER_AT_CAPACITY", INFO,
						"Queue is not full", "No actions needed",
						"Queue is no longer at capacity.",
						new LogParameter[] { DESCRIPTION }),
				new LogDefinition(
						"SQL_DATA",
						ERROR,
						"Error while initialzing SaveData for saving sql data.",
						"Check the system",
						"Error while initialzing SaveData for saving sql data in the file.",
						new LogParameter[] { DESCRIPTION }),

				new LogDefinition("SAVEDATA_INIT", INFO, "Initializing SaveData",
						"No actions needed", "Initializing SaveData",
						new LogParameter[] { DESCRIPTION }),
				new LogDefinition("DB_LISTENER_INIT", ERROR,
						"Convergence for HDS from CVD is null",
						"Check Control Center",
						"Convergence for HDS from CVD is null"),
				new LogDefinition("UNREGISTER_DBLISTENER", INFO,
						"DB listener for HDS removed from CVD",
						"No actions needed",
						"DB listener  for HDS removed from CVD successfully."),
				new LogDefinition("DB_INIT", INFO, "Initializing DB",
						"No actions needed", "Initializing DB",
						new LogParameter[] { DESCRIPTION }),
				new LogDefinition("DBCONVEGENCE_INFO", INFO, "DB convergence",
						"No actions needed", "DB convergence",
						new LogParameter[] { DESCRIPTION }),

				new LogDefinition("CLOSE_SQL_DATA", INFO,
						"sql data files closed.", "No actions needed",
						"sql data files closed."),
				new LogDefinition("NO_DB_SCHEMA_VALIDATION", ERROR,
						"No database schema validation",
						"Please check the database server up running",
						new LogParameter[] { REASON }),
				new LogDefinition("HISTORICAL_DB_WRITE_TIMEOUT", ERROR,
						"Timeout occurred while writing inot DB",
						"No actions needed",
						"Timeout occurred while writing inot DB, retried",
						new LogParameter[] { TABLE, LogParameter.EXCEPTION_REASON }),
				new LogDefinition(
						"DB_SCHEMA_CHECK",
						ERROR,
						"Error on database schema check",
						"Check database running status from Control Center",
						new LogParameter[] { REASON, LogParameter.EXCEPTION_REASON }),
				new LogDefinition("DB_INSTANCENAME", INFO,
						"Error in reading DB instance name",
						"No actions needed", "Error in reading DB instance name"),
				new LogDefinition("HISTORICAL_DB_WRITE_FAILED", ERROR,
						"Error in writing into DB",
						"Check the DB server status in Control Center",
						"Data will be saved in data files.", new LogParameter[] {
								TABLE, LogParameter.EXCEPTION_REASON }),
				new LogDefinition(
						"ERROR_GETTING_SQL_DATA_INDEX",
						ERROR,
						"sqldata.index was not deleted or wasn't present",
						"Check for permissions",
						"sqldata.index was not deleted or wasn't present"),
				new LogDefinition("NO_FILES_TO_RESTORE", INFO,
						"No files present to restore",
						"Check SQLdata folder if it is empty",
						"No files present to restore, SQLData folder might be empty"),
				new LogDefinition("GET_INETADDRESS", ERROR,
						"Unable to get InetAddress",
						"Check the system, if problem persists contact the administrator",
						"Error in getting the InetAddress", new LogParameter[] { LogParameter.EXCEPTION_REASON }) };
	}
}
