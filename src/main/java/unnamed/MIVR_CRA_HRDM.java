/*
 * Defines the log catalog for the historical reporting data manager. It holds a set of shared
 * LogParameter constants and a list of LogDefinition entries. Each entry names a log key and a
 * level, gives its message texts and, for some keys, lists the parameters logged with it. The
 * constructor hands the MIVR facility, the CRA_HRDM name and the US locale to the ListLogCatalog
 * constructor, and getContents builds the entries.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.historicalReporting.Mnemonics;
import com.cisco.wf.subsystems.rmcm.Constants;

import java.util.Locale;

public class MIVR_CRA_HRDM extends ListLogCatalog implements Mnemonics, Constants {

	/**
	 * Each parameter passes four strings, with its type string third. RECORD and RECORD_TYPE reuse
	 * one label for all four.
	 */
	public static final LogParameter RECORD = new LogParameter("Record", "Record", "String", "Record");
	public static final LogParameter RECORD_TYPE = new LogParameter("Record Type", "Record Type", "String", "Record Type");
	public static final LogParameter EXCEPTION_DESCRIPTION = new LogParameter("exception_description", "A description for the nature of the exception", "String",
			"A description for the nature of the exception");
	/**
	 * ERROR_DESCRPTION is shared by four entries: both database-writing entries,
	 * DB_RECORD_WRITER_ERROR and DB_RECORD_INVALID_FIELD.
	 */
	public static final LogParameter ERROR_DESCRPTION = new LogParameter("error_description", "A description of the error", "String", "A description of the error");
	public static final LogParameter INVALID_FIELD = new LogParameter("Invalid Field", "Invalid Field", "String", "Invalid Field");
	/**
	 * CONTACT_ID and SEQUENCE_NR are the only parameters here typed Int, and they appear together
	 * only in CRDR_TABLE_ERROR.
	 */
	public static final LogParameter CONTACT_ID = new LogParameter("ContactID", "ContactID", "Int", "ContactID");
	public static final LogParameter SEQUENCE_NR = new LogParameter("Sequence Number", "Sequence Number", "Int", "Sequence Number");

	/**
	 * MIVR is the facility passed by every catalog in this package, and CRA_HRDM names this one.
	 * Locale.US is passed as the locale.
	 */
	public MIVR_CRA_HRDM() {
		super("MIVR", "CRA_HRDM", Locale.US);
	}

	/**
	 * A new array is built on each call, but the LogParameter objects inside it are the shared
	 * static constants. Of the twelve entries, most pass three texts after the level.
	 * HRDM_EXCEPTION, DB_RECORD_INVALID_FIELD and CRDR_TABLE_ERROR pass two texts and then their
	 * parameter array. The five INFO entries (init, the two stops and the two repair messages)
	 * carry no parameters.
	 */
	protected LogDefinition[] getContents() {
		return new LogDefinition[] { 
				new LogDefinition("HRDM_INIT", LogLevels.INFO, "HRDM initialized", "No actions needed", "The Historical Reporting Data Manager is initialized"), 
				new LogDefinition("HRDM_STOP", LogLevels.INFO, "HRDM stopped", "No actions needed", "The Historical Reporting Data Manager is stopped"),
				new LogDefinition("HRDM_DBWRITER_STOP", LogLevels.INFO, "HR Data Writer stopped", "No actions needed", "The Historical Reporting Data Writer was stopped"), 
				new LogDefinition("HRDM_DBWRITING_FAILED", LogLevels.ERROR, "Database writing Faliure", "Contact the System Administrator to Check the Database", "Writing Historical Reporting Data into Database failed",
						new LogParameter[] { RECORD, ERROR_DESCRPTION }), 
				new LogDefinition("HRDM_INVALID_RECORD", LogLevels.ERROR, "Invalid Record", "Contact the System Administrator", "Historical Reporting Data is not written into DB due to unrecognized record type", new LogParameter[] { RECORD_TYPE }),
				new LogDefinition("HRDM_DBWRITING_ERROR", LogLevels.ERROR, "Error on Database Writing", "Contact the System Administrator to Check the Database", "While writing Historical Reporting Data into Database, Exception occured",
						new LogParameter[] { RECORD, ERROR_DESCRPTION }), 
				new LogDefinition("HRDM_EXCEPTION", LogLevels.ERROR, "An exception has been caught by the HRDM", "An exception has been caught by the HRDM", new LogParameter[] { EXCEPTION_DESCRIPTION }), 
				new LogDefinition("DB_RECORD_WRITER_ERROR", LogLevels.ALERT, "Did not get handle to the Database Record Writer", "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center", "Please contact System Administrator and verify that the Database Schema is correct", new LogParameter[] { ERROR_DESCRPTION }),
				new LogDefinition("STARTING_TO_REPAIR_DB", LogLevels.INFO, "Detected ungraceful shutdown, starting to repair DB", "No actions needed", "Detected ungraceful shutdown, starting to repair DB"), 
				new LogDefinition("DONE_REPAIRING_DB", LogLevels.INFO, "Done repairing DB", "No actions needed", "Done repairing DB"),
				new LogDefinition("DB_RECORD_INVALID_FIELD", LogLevels.ERROR,"Invalid field in record", "Invalid field in record", new LogParameter[]{RECORD_TYPE,INVALID_FIELD,ERROR_DESCRPTION}),
				new LogDefinition("CRDR_TABLE_ERROR",LogLevels.WARNING,"Linkedlist should not be null","Linkedlist should not be null",new LogParameter[]{CONTACT_ID,SEQUENCE_NR})
		};
	}
}
