package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::RTPPORT_MGR
 */
public class
	MIVR_RTPPORT_MGR

extends
	ListLogCatalog

{
	public static final LogParameter START = new LogParameter ("start", "Start", "String", "Start");
	/**
	 * SYS_PAYLOADS is reused by an INFO entry and an ERROR entry, so both report payloads in one
	 * form.
	 */
	public static final LogParameter SYS_PAYLOADS = new LogParameter ("sys_payloads", "Sys payloads", "String", "Sys payloads");

	public MIVR_RTPPORT_MGR ()
	{
		super ("MIVR", "RTPPORT_MGR", Locale.US);
	}

	protected LogDefinition[] getContents()
	{
		// INSTALLED_PAYLOAD_TYPES is the only INFO entry here; INVALID_RTPPORT alone carries
		// START.
		return new LogDefinition[]
		{
			new LogDefinition ("RTPPORT_LDAP_CFG_MONITOR_FAIL", LogLevels.ERROR, "Rtpport ldap cfg monitor fail", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("INVALID_RTPPORT", LogLevels.ERROR, "Invalid rtpport", "Contact technical support if the problem persists", new LogParameter[] {START, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("RTPPORT_LDAP_CFG_ERROR", LogLevels.ERROR, "Rtpport ldap cfg error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("INSTALLED_PAYLOAD_TYPES", LogLevels.INFO, "Installed payload types", "No actions needed", new LogParameter[] {SYS_PAYLOADS}),
			new LogDefinition ("INVALID_PAYLOAD_TYPE", LogLevels.ERROR, "Invalid payload type", "Contact technical support if the problem persists", new LogParameter[] {SYS_PAYLOADS}),
		};
	}
}

