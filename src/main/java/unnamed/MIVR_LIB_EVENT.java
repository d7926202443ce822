package unnamed;

import com.cisco.app.subsystem.EventMnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::LIB_EVENT
 */
public class
	MIVR_LIB_EVENT

extends
	ListLogCatalog

implements
	EventMnemonics

{

	/**
	 * EVENT is the only value for the four posting and dispatching entries.
	 */
	public static final LogParameter EVENT = new LogParameter ("event", "Event", "String", "Event");
	public static final LogParameter SOURCE = new LogParameter ("source", "Source", "String", "Source of the event");
	public static final LogParameter LISTENER = new LogParameter ("listener", "Listener", "String", "Listener of the event");

	public MIVR_LIB_EVENT ()
	{
		super ("MIVR", "LIB_EVENT", Locale.US);
	}

	protected LogDefinition[] getContents()
	{
		// Posting and dispatching log at DEBUG, and their completions, POSTED_EVENT and
		// DISPATCHED_EVENT, log at XDEBUG. DISPATCH_FAILURE names the source and listener before
		// the reason.
		return new LogDefinition[]
		{
			new LogDefinition ("POSTING_EVENT", LogLevels.DEBUG, "Posting event", "No actions needed", EVENT),
			new LogDefinition ("POSTED_EVENT", LogLevels.XDEBUG, "Posted event", "No actions needed", EVENT),
			new LogDefinition ("DISPATCHING_EVENT", LogLevels.DEBUG, "Dispatching event", "No actions needed", EVENT),
			new LogDefinition ("DISPATCHED_EVENT", LogLevels.XDEBUG, "Dispatched event", "No actions needed", EVENT),
			new LogDefinition ("DISPATCH_FAILURE", LogLevels.ERROR, "Dispatch failure", "Contact technical support if the problem persists", new LogParameter[] {EVENT, SOURCE, LISTENER, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("EVENT_INIT_FAILURE", LogLevels.ERROR, "Event init failure", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
		};
	}
}

