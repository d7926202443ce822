package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::PROMPT_MGR
 */
public class
	MIVR_PROMPT_MGR

extends
	ListLogCatalog

{
	/**
	 * DIRECTORY is shared by both invalid directory entries below, so changing it changes both.
	 */
	public static final LogParameter DIRECTORY = new LogParameter ("directory", "Directory", "String", "Directory");
	public static final LogParameter NAME = new LogParameter ("name", "Name", "String", "Name");
	public static final LogParameter TYPE = new LogParameter ("type", "Type", "String", "Type");

	public MIVR_PROMPT_MGR ()
	{
		super ("MIVR", "PROMPT_MGR", Locale.US);
	}

	protected LogDefinition[] getContents()
	{
		// Each array lists the parameters an entry carries, in order; UNABLE_CREATE_GENERATOR
		// takes type, then name, then the exception reason.
		return new LogDefinition[]
		{
			new LogDefinition ("PROMPT_LDAP_CFG_ERROR", LogLevels.ERROR, "Prompt ldap cfg error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("PROMPT_LDAP_CFG_MONITOR_FAIL", LogLevels.ERROR, "Prompt ldap cfg monitor fail", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("UNABLE_CREATE_GENERATOR", LogLevels.ERROR, "Unable create generator", "Contact technical support if the problem persists", new LogParameter[] {TYPE, NAME, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INVALID_USER_DIR", LogLevels.ERROR, "Invalid user prompt directory", "Verify and update the configuration", new LogParameter[] {DIRECTORY, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INVALID_SYSTEM_DIR", LogLevels.ERROR, "Invalid system prompt directory", "Verify and update the configuration", new LogParameter[] {DIRECTORY, LogParameter.EXCEPTION_REASON}),
		};
	}
}

