/*
 * Declares the MIVR log catalog named CONTACT_STEPS, in US English, with a single warning,
 * REDIRECT_VAR_NULL, whose only parameter is the task id; the same key and wording are also
 * defined in the STEP_CALL_CONTROL catalog.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.steps.ivr.Constants;
import com.cisco.wf.steps.ivr.Mnemonics;

import java.util.Locale;

public class MIVR_CONTACT_STEPS extends ListLogCatalog implements Mnemonics, Constants {

	public MIVR_CONTACT_STEPS() {
		// super(<Subsystem Name>, <Catalog Name>, <Locale>)
		super("MIVR", "CONTACT_STEPS", Locale.US);
	}

	/**
	 * Each call builds a new one-element array, so callers never share an array between calls.
	 */
	protected LogDefinition[] getContents() {
		return new LogDefinition[] { new LogDefinition(
				"REDIRECT_VAR_NULL",
				LogLevels.WARNING,
				"Redirect's variable is null or not a String",
				"If problem persist contact Cisco technical assistance center",
				"Redirect's variable for the specified taskId is null or not a String",
				new LogParameter[] { LogParameter.TASK_ID }) };
	};
}
