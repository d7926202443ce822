package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::GRAMMAR_MGR
 */
public class
	MIVR_GRAMMAR_MGR

extends
	ListLogCatalog

{
	/**
	 * CLASS is shared by UNDEFINED_NAME_GRAMMAR and UNSUPPORTED_CONVERSION.
	 */
	public static final LogParameter CLASS = new LogParameter ("class", "Class", "String", "Class");
	public static final LogParameter DIGIT_GRAMMAR_CLASS_NAME = new LogParameter ("digit_grammar_class_name", "Digit grammar class name", "String", "Digit grammar class name");
	public static final LogParameter FILE = new LogParameter ("file", "File", "String", "File");
	public static final LogParameter GRAMMAR = new LogParameter ("grammar", "Grammar", "String", "Grammar");
	public static final LogParameter GSL_GRAMMAR_CLASS_NAME = new LogParameter ("gsl_grammar_class_name", "Gsl grammar class name", "String", "Gsl grammar class name");
	/**
	 * LOCALE appears in three entries: UNDEFINED_NAME_GRAMMAR, UNABLE_LOAD_GRAMMAR and
	 * UNSUPPORTED_GRAMMAR.
	 */
	public static final LogParameter LOCALE = new LogParameter ("locale", "Locale", "String", "Locale");
	public static final LogParameter NAME = new LogParameter ("name", "Name", "String", "Name");
	public static final LogParameter SYSTEM = new LogParameter ("system", "System", "String", "System");
	public static final LogParameter TOCLASS_NAME = new LogParameter ("toclass_name", "Toclass name", "String", "Toclass name");
	/**
	 * USER and SYSTEM are each listed by a single directory entry, INVALID_USER_DIR and
	 * INVALID_SYSTEM_DIR respectively.
	 */
	public static final LogParameter USER = new LogParameter ("user", "User", "String", "User");
	public static final LogParameter VALUE = new LogParameter ("value", "Value", "String", "Value");

	public MIVR_GRAMMAR_MGR ()
	{
		// The facility "MIVR" and subfacility "GRAMMAR_MGR" match the catalog title.
		super ("MIVR", "GRAMMAR_MGR", Locale.US);
	}

	protected LogDefinition[] getContents()
	{
		// Every entry ends with the exception reason, and the two LDAP config entries carry
		// nothing else. Load and parse failures log at WARNING, while undefined and unsupported
		// grammars log at INFO.
		return new LogDefinition[]
		{
			new LogDefinition ("GRAMMAR_LDAP_CFG_MONITOR_FAIL", LogLevels.ERROR, "Grammar ldap cfg monitor fail", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INVALID_USER_DIR", LogLevels.ERROR, "Invalid user dir", "Contact technical support if the problem persists", new LogParameter[] {USER, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INVALID_SYSTEM_DIR", LogLevels.ERROR, "Invalid system dir", "Contact technical support if the problem persists", new LogParameter[] {SYSTEM, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNDEFINED_NAME_GRAMMAR", LogLevels.INFO, "Undefined name grammar", "No actions needed", new LogParameter[] {NAME, CLASS, LOCALE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("GRAMMAR_LDAP_CFG_ERROR", LogLevels.ERROR, "Grammar ldap cfg error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNABLE_LOAD_GRAMMAR", LogLevels.WARNING, "Unable load grammar", "No actions needed", new LogParameter[] {FILE, DIGIT_GRAMMAR_CLASS_NAME, LOCALE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNABLE_PARSE_GRAMMAR", LogLevels.WARNING, "Unable parse grammar", "No actions needed", new LogParameter[] {GRAMMAR, GSL_GRAMMAR_CLASS_NAME, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNSUPPORTED_GRAMMAR", LogLevels.INFO, "Unsupported grammar", "No actions needed", new LogParameter[] {FILE, VALUE, LOCALE, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNSUPPORTED_CONVERSION", LogLevels.INFO, "Unsupported conversion", "No actions needed", new LogParameter[] {CLASS, TOCLASS_NAME, LogParameter.EXCEPTION_REASON}),
		};
	}
}

