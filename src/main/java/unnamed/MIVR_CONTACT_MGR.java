package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::CONTACT_MGR
 */
public class
	MIVR_CONTACT_MGR

extends
	ListLogCatalog

{
	/**
	 * Most contact entries open with CONTACT, GET_CONTACT_CLASS_NAME, CONTACT_TYPE and CONTACT_ID
	 * in that order, then an impl id, then VALUE or the exception reason.
	 */
	public static final LogParameter CONTACT = new LogParameter ("contact", "Contact", "String", "Contact");
	public static final LogParameter CONTACT_ID = new LogParameter ("contact_id", "Contact id", "String", "Contact id");
	/**
	 * CONTACT_IMPL_ID and IMPL_ID are separate parameters. CONTACT_CREATE_STATE_ERROR,
	 * CONTACT_CREATION_ERROR and the two deadlock entries list IMPL_ID, and the other contact
	 * entries list CONTACT_IMPL_ID.
	 */
	public static final LogParameter CONTACT_IMPL_ID = new LogParameter ("contact_impl_id", "Contact impl id", "String", "Contact impl id");
	public static final LogParameter CONTACT_TYPE = new LogParameter ("contact_type", "Contact type", "String", "Contact type");
	public static final LogParameter CURRENT = new LogParameter ("current", "Current", "String", "Current");
	public static final LogParameter GET_CONTACT_CLASS_NAME = new LogParameter ("get_contact_class_name", "Get contact class name", "String", "Get contact class name");
	public static final LogParameter IMPL_ID = new LogParameter ("impl_id", "Impl id", "String", "Impl id");
	/**
	 * MSG is listed only by DEADLOCK_COUNT_EXCEEDED, which carries no contact fields.
	 */
	public static final LogParameter MSG = new LogParameter ("msg", "Msg", "String", "Msg");
	public static final LogParameter NEXT_CONTACT_ID = new LogParameter ("next_contact_id", "Next contact id", "String", "Next contact id");
	public static final LogParameter STUB_ID = new LogParameter ("stub_id", "Stub id", "String", "Stub id");
	public static final LogParameter STUB_TYPE = new LogParameter ("stub_type", "Stub type", "String", "Stub type");
	public static final LogParameter TYPE = new LogParameter ("type", "Type", "String", "Type");
	/**
	 * VALUE takes the last slot in entries that list no exception reason, such as
	 * CONTACT_SETSTATE_ERROR and CONTACT_INVALID_STATE_ERROR.
	 */
	public static final LogParameter VALUE = new LogParameter ("value", "Value", "String", "Value");

	public MIVR_CONTACT_MGR ()
	{
		// The facility "MIVR" and subfacility "CONTACT_MGR" match the catalog title. Locale.US
		// matches the English entry text.
		super ("MIVR", "CONTACT_MGR", Locale.US);
	}

	protected LogDefinition[] getContents()
	{
		// Each call returns a new array. CONTACT_REMOVE_CHANNEL_ERROR is the only entry here with
		// no parameters. DEADLOCK_DETECTED and DEADLOCK_AVOIDED list the same five parameters in
		// the same order and differ only in mnemonic and text.
		return new LogDefinition[]
		{
			new LogDefinition ("CONTACT_SETSTATE_ERROR", LogLevels.ERROR, "Contact setstate error", "Contact technical support if the problem persists", new LogParameter[] {CONTACT, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, CONTACT_ID, CONTACT_IMPL_ID, VALUE}),
			new LogDefinition ("CONTACT_RUN_INIT_ERROR", LogLevels.ERROR, "Contact run init error", "Contact technical support if the problem persists", new LogParameter[] {CONTACT, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, CONTACT_ID, CONTACT_IMPL_ID, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("CONTACT_CREATE_EVENT_ERROR", LogLevels.ERROR, "Contact create event error", "Contact technical support if the problem persists", new LogParameter[] {CONTACT, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, CONTACT_ID, CONTACT_IMPL_ID, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("CONTACT_CREATE_STATE_ERROR", LogLevels.ERROR, "Contact create state error", "Contact technical support if the problem persists", new LogParameter[] {CONTACT, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, CONTACT_ID, IMPL_ID, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("CONTACT_ADD_CHANNEL_ERROR", LogLevels.ERROR, "Contact add channel error", "Contact technical support if the problem persists", new LogParameter[] {CONTACT, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, CONTACT_ID, CONTACT_IMPL_ID, LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("CONTACT_REMOVE_CHANNEL_ERROR", LogLevels.ERROR, "Contact remove channel error", "Contact technical support if the problem persists", new LogParameter[0]),
			new LogDefinition ("CONTACT_DUPLICATE_CHANNEL_ERROR", LogLevels.ERROR, "Contact duplicate channel error", "Contact technical support if the problem persists", new LogParameter[] {CONTACT, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, CONTACT_ID, CONTACT_IMPL_ID, VALUE}),
			new LogDefinition ("CONTACT_CREATION_ERROR", LogLevels.ERROR, "Contact creation error", "Contact technical support if the problem persists", new LogParameter[] {TYPE, NEXT_CONTACT_ID, IMPL_ID, VALUE}),
			new LogDefinition ("CONTACT_INVALID_STATE_ERROR", LogLevels.ERROR, "Contact invalid state error", "Contact technical support if the problem persists", new LogParameter[] {CONTACT, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, CONTACT_ID, CONTACT_IMPL_ID, VALUE}),
			new LogDefinition ("INITIALIZATION_ERROR", LogLevels.ERROR, "Initialization error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("DETECTION_ERROR", LogLevels.ERROR, "Detection error", "Contact technical support if the problem persists", new LogParameter[] {LogParameter.EXCEPTION_REASON}),
			new LogDefinition ("DEADLOCK_DETECTED", LogLevels.WARNING, "Deadlock detected", "No actions needed", new LogParameter[] {STUB_ID, IMPL_ID, GET_CONTACT_CLASS_NAME, STUB_TYPE, CURRENT}),
			new LogDefinition ("DEADLOCK_AVOIDED", LogLevels.WARNING, "Deadlock avoided", "No actions needed", new LogParameter[] {STUB_ID, IMPL_ID, GET_CONTACT_CLASS_NAME, STUB_TYPE, CURRENT}),
			new LogDefinition ("DEADLOCK_COUNT_EXCEEDED", LogLevels.WARNING, "Deadlock count exceeded", "No actions needed", new LogParameter[] {MSG}),
			new LogDefinition ("RE_ENTRANT_ERROR", LogLevels.ERROR, "Re entrant error", "Contact technical support if the problem persists", new LogParameter[] {CONTACT, GET_CONTACT_CLASS_NAME, CONTACT_TYPE, CONTACT_ID, CONTACT_IMPL_ID, LogParameter.EXCEPTION_REASON}),
		};
	}
}

