/*
 * Declares the MIVR log catalog for the eMail steps, in US English, registered as MESSAGING_STEPS
 * rather than under the class name. It holds seven definitions: a missing mail server
 * configuration, a debug trace of a running step, and fatal exceptions from preprocessing and from
 * general execution. The other three are errors about an attachment or an eMail variable held in a
 * workflow local variable. Its two public parameters, step context and local variable, are
 * combined with the shared task id and exception reason.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.steps.eMail.Constants;
import com.cisco.wf.steps.eMail.Mnemonics;

import java.util.Locale;

/**
 * Catalog for eMail steps
 */
public class MIVR_STEP_EMAIL extends ListLogCatalog implements Constants, 
										Mnemonics {

	public MIVR_STEP_EMAIL() {
		// super(<Subsystem Name>, <Catalog Name>, <Locale>)
		super("MIVR", "MESSAGING_STEPS", Locale.US);
	}

	/**
	 * This field is static, so it exists before the constructor runs even though it is declared
	 * after it.
	 */
	public static final LogParameter STEP_CONTEXT = new LogParameter("step",
			"Step", "String", "A Description of the Step to get its Context");

	public static final LogParameter PUB_CONTEXT_LOCAL_VAR = new LogParameter(
			"local variable", "Local Variable", "String",
			"This local variable for this workflow");

	/**
	 * The pieces joined with + are all constants, so each message is one fixed text. The
	 * attachment-type message names java.lang.String and com.cisco.doc.Document as the two types
	 * it refers to.
	 */
	protected LogDefinition[] getContents() {

		// This first definition passes STEP_CONTEXT on its own rather than inside an array, which
		// selects a different LogDefinition constructor. Every later entry wraps its parameters in
		// an array.
		return new LogDefinition[] { new LogDefinition("EMAIL_NOT_CONFIGURED",
				LogLevels.ERROR, "eMail Subsystem has not been configured",
				"Verify and update the configuration", "The" + " eMail"
						+ " subsystem was not configured"
						+ " (needs Mail Server),"
						+ " therefore this workflow cannot be run", STEP_CONTEXT),
				new LogDefinition("EMAIL_RUNNING", LogLevels.DEBUG,
						"Executing", "No actions needed",
						"The workflow is Executing this specific" + " eMail"
								+ " Step", new LogParameter[] { STEP_CONTEXT,
								LogParameter.TASK_ID }),
				new LogDefinition("EMAIL_PREPROCESS_EX", LogLevels.FATAL,
						"Exception from preprocessing expressions",
						"Restart server and if problem persist contact Cisco technical assistance center",
						"Exception from preprocessing expressions on this step's customizer",
						new LogParameter[] { LogParameter.EXCEPTION_REASON,
								STEP_CONTEXT }), new LogDefinition(
						"EMAIL_STEP_GENERAL_EX",
						LogLevels.FATAL,
						"General exception from processing",
						"Restart server and if problem persist contact Cisco technical assistance center",
						"General exception in executing this step", new LogParameter[] {
								LogParameter.EXCEPTION_REASON,
								STEP_CONTEXT,
								LogParameter.TASK_ID }),
				new LogDefinition("EMAIL_ATTACH_NO_DOC_EXISTS",
						LogLevels.ERROR,
						"Attached document for this local variable does not exist",
						"Verify and update the configuration",
						"The attached document for this local variable does not exist."
								+ "  It must exist in order to be sent.",
						new LogParameter[] { PUB_CONTEXT_LOCAL_VAR,
								LogParameter.TASK_ID }),
				new LogDefinition("EMAIL_ATTACH_NOT_STR_OR_DOC",
						LogLevels.ERROR,
						"Attached document for this local variable"
								+ " is neither of type \"java.lang.String\""
								+ " or " + "\"com.cisco.doc.Document.\"",
						"Verify and update the configuration",
						"The attached document for this local variable "
								+ "is not the proper type.",
						new LogParameter[] { PUB_CONTEXT_LOCAL_VAR,
								LogParameter.TASK_ID }),
				new LogDefinition("EMAIL_NOT_INITIATED", LogLevels.ERROR,
						"The step uses an eMail Variable Name that"
								+ " has not been initiated.",
						"Verify and update the configuration",
						"The step uses an eMail Variable Name that has not been "
								+ "initiated.  The Create eMail step must initiate "
								+ "the email.",
								new LogParameter[] { PUB_CONTEXT_LOCAL_VAR,
								LogParameter.TASK_ID }) };
	}
}
