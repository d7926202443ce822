/*
 * Declares the MIVR log catalog named STEP_CALL_CONTROL, in US English. Its only entry is the
 * REDIRECT_VAR_NULL warning keyed by task id, with the same wording as in the CONTACT_STEPS
 * catalog.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.steps.ivr.Constants;
import com.cisco.wf.steps.ivr.Mnemonics;

import java.util.Locale;

/**
 * Catalog for Call Control steps
 */
public class MIVR_STEP_CALL_CONTROL extends ListLogCatalog implements Mnemonics,
		Constants {

	public MIVR_STEP_CALL_CONTROL() {
		// super(<Class Prefix>, <Catalog Name>, <Locale>)
		super("MIVR", "STEP_CALL_CONTROL", Locale.US);
	}

	protected LogDefinition[] getContents() {

		// A new array is built on each call; to add a definition, append another element here.
		return new LogDefinition[] { new LogDefinition(
				"REDIRECT_VAR_NULL", LogLevels.WARNING,
				"Redirect's variable is null or not a String",
				"If problem persist contact Cisco technical assistance center",
				"Redirect's variable for the specified taskId is null or not a String",
				new LogParameter[] { LogParameter.TASK_ID }) };

	}

}
