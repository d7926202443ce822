package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::SESSION_MGR
 */
public class
	MIVR_SESSION_MGR

extends
	ListLogCatalog

{
	public static final LogParameter MSG = new LogParameter ("msg", "Msg", "String", "Msg");

	public MIVR_SESSION_MGR ()
	{
		super ("MIVR", "SESSION_MGR", Locale.US);
	}

	protected LogDefinition[] getContents()
	{
		// Only DEADLOCK_COUNT_EXCEEDED carries a value; its text ends in a colon, while the two
		// warnings above it take no parameters.
		return new LogDefinition[]
		{
			new LogDefinition ("DETECTION_ERROR", LogLevels.ERROR, "Detection error other", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("DEADLOCK_DETECTED", LogLevels.WARNING, "Detected deadlock on", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DEADLOCK_AVOIDED", LogLevels.WARNING, "Deadlock avoided on", "No actions needed", new LogParameter[0]),
			new LogDefinition ("DEADLOCK_COUNT_EXCEEDED", LogLevels.WARNING, "Deadlock count exceeded:", "No actions needed", new LogParameter[] {MSG}),
		};
	}
}

