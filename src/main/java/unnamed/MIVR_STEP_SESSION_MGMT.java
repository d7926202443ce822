/*
 * Declares the MIVR log catalog named STEP_SESSION_MGMT, in US English, holding one INFO entry,
 * SESSION_HANDLED, that needs no action.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.wf.steps.ivr.Constants;
import com.cisco.wf.steps.ivr.Mnemonics;

import java.util.Locale;

/**
 * Catalog for Session Management steps
 * 
 * @see Constants
 * @see Mnemonics
 * 
 */
public class MIVR_STEP_SESSION_MGMT extends ListLogCatalog implements Mnemonics,
		Constants {

	public MIVR_STEP_SESSION_MGMT() {

		// super(<Class Prefix>, <Catalog Name>, <Locale>)
		super("MIVR", "STEP_SESSION_MGMT", Locale.US);
	}

	protected LogDefinition[] getContents() {

		// This entry uses the constructor that takes no parameter list, so its message carries no
		// task id or other values.
		return new LogDefinition[] { new LogDefinition("SESSION_HANDLED",
				LogLevels.INFO, "The session was handled", "No actions needed",
				"The session was handled") };
	}
}
