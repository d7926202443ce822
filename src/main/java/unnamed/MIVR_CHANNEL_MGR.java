package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::CHANNEL_MGR
 */
public class
	MIVR_CHANNEL_MGR

extends
	ListLogCatalog

{
	/**
	 * CHANNEL and STATE are shared by INVALID_OP_DISPOSED_CHANNEL and CHANNEL_STATE_CHANGE, so
	 * changing either declaration alters both entries.
	 */
	public static final LogParameter CHANNEL = new LogParameter ("channel", "Channel", "String", "Channel");
	/**
	 * Only NO_GROUPS_PROVIDED lists CONTACT.
	 */
	public static final LogParameter CONTACT = new LogParameter ("contact", "Contact", "String", "Contact");
	public static final LogParameter STATE = new LogParameter ("state", "State", "String", "State");

	public MIVR_CHANNEL_MGR ()
	{
		// The facility "MIVR" and subfacility "CHANNEL_MGR" match the catalog title in the class
		// comment. Locale.US matches the English text of every entry.
		super ("MIVR", "CHANNEL_MGR", Locale.US);
	}

	protected LogDefinition[] getContents()
	{
		// Each call builds a fresh array of fresh definitions. Entries without values pass an
		// empty parameter array rather than null. The trailing comma after the last entry is legal
		// Java, so appending an entry touches only one line.
		return new LogDefinition[]
		{
			new LogDefinition ("CHANNEL_CREATION_ERROR", LogLevels.ERROR, "Channel creation error", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("CREATED_INCORRECT_STATE", LogLevels.INFO, "Created incorrect state", "No actions needed", new LogParameter[0]),
			new LogDefinition ("CREATESTATE_EXCEPTION", LogLevels.ERROR, "Createstate exception", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("ABORT_EXCEPTION", LogLevels.ERROR, "Abort exception", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("INIT_EXCEPTION", LogLevels.ERROR, "Init exception", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("INVALID_OP_DISPOSED_CHANNEL", LogLevels.ERROR, "Invalid op disposed channel", "Contact technical support if the problem persists", new LogParameter[] {CHANNEL, STATE}),
			new LogDefinition ("INVALID_OP_DISPOSED_GROUP", LogLevels.ERROR, "Invalid op disposed group", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("GROUP_CREATED", LogLevels.INFO, "Group created", "No actions needed", new LogParameter[0]),
			new LogDefinition ("GROUP_CREATION_ERROR", LogLevels.ERROR, "Group creation error", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("INVALID_GROUP_ID", LogLevels.ERROR, "Invalid group id", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("NO_GROUPS_PROVIDED", LogLevels.INFO, "No groups provided", "No actions needed", new LogParameter[] {CONTACT}),
			new LogDefinition ("CHANNEL_STATE_CHANGE", LogLevels.DEBUG, "Channel state change", "No actions needed", new LogParameter[] {CHANNEL, STATE}),
			new LogDefinition ("GROUP_STATE_CHANGE", LogLevels.INFO, "Group state change", "No actions needed", new LogParameter[0]),
			new LogDefinition ("ADD_CHANNEL_WITH_PRVGROUP_FAILED", LogLevels.ERROR, "Add channel with prvgroup failed", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("ADD_CHANNEL_WITH_DISPOSEDSTATE_FAILED", LogLevels.ERROR, "Add channel with disposedstate failed", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("ADD_CHANNEL_WITH_DIFFCLASS_FAILED", LogLevels.ERROR, "Add channel with diffclass failed", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("ADD_CHANNEL_WITH_DIFFTYPE_FAILED", LogLevels.ERROR, "Add channel with difftype failed", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("ADD_CHANNEL_WITH_INVALIDID_FAILED", LogLevels.ERROR, "Add channel with invalidid failed", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("NO_GROUPID_AVAILABLE", LogLevels.INFO, "No groupid available", "No actions needed", new LogParameter[0]),
		};
	}
}

