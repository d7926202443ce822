/*
 * Declares the MIVR log catalog named ICM_STEPS, in US English, for the ICM call routing steps. It
 * has two errors for an InCallObserver or call object that is null or of the wrong type, and three
 * warnings for a bad encoding format, an unknown encoding type and an unknown decoding type. Five
 * step-specific parameters are public constants beside the shared task id, and each definition
 * lists the parameters its message is filled from.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.steps.ged125.Mnemonics;
import com.cisco.wf.subsystems.ged125.Constants;

import java.util.Locale;

/**
 * Catalog for ICM steps
 */
public class MIVR_ICM_STEPS extends ListLogCatalog implements Mnemonics,
		Constants {
	public static final LogParameter STEP_NAME = new LogParameter("step.name",
			"Step Name", "String", "Name of the Step");

	public static final LogParameter ENCODE_TYPE = new LogParameter(
			"encoding.type", "Encoding Type", "String", "Encoding Type String");

	/**
	 * Uses the same key, encoding.type, as ENCODE_TYPE but is typed Int. INVALID_ENCODETYPE uses
	 * this one, while INVALID_ENCODE_FORMAT uses the String form.
	 */
	public static final LogParameter ENCODE_TYPE_INT = new LogParameter(
			"encoding.type", "Encoding Type", "Int", "Encoding Type Value");

	public static final LogParameter DECODED_VALUE = new LogParameter(
			"decoded.value", "Decoded Value", "String",
			"Decoded Value String");

	public static final LogParameter DECODE_TYPE_INT = new LogParameter(
			"decoding.type", "Decoding Type", "Int", "Decoding Type Value");

	public MIVR_ICM_STEPS() {
		// super(<Subsystem Name>, <Catalog Name>, <Locale>)
		super("MIVR", "ICM_STEPS", Locale.US);
	}

	protected LogDefinition[] getContents() {
		// Every entry begins with the task id and the step name, so each message names the task
		// and the step that raised it. Any further values follow in the order given in each array.
		return new LogDefinition[] {
				new LogDefinition("INVALID_INCALLOBS", LogLevels.ERROR,
						"Invalid InCallObserver",
						"Restart server and if problem persist contact Cisco technical assistance center",
						"InCallObserver received by the step is NOT of right type or is null",
						new LogParameter[] { LogParameter.TASK_ID, STEP_NAME }),

				new LogDefinition("INVALID_CALLOBJ", LogLevels.ERROR,
						"Invalid Call Object",
						"Restart server and if problem persist contact Cisco technical assistance center",
						"CallRoutingCall object received by the step is NOT of right type or is null",
						new LogParameter[] { LogParameter.TASK_ID, STEP_NAME }),

				new LogDefinition(
						"INVALID_ENCODE_FORMAT",
						LogLevels.WARNING,
						"Invalid format for encoding type",
						"Verify and update the configuration",
						"The decoded value has a invalid format for encoding",
						new LogParameter[] { LogParameter.TASK_ID, STEP_NAME,
								ENCODE_TYPE, DECODED_VALUE }),

				new LogDefinition("INVALID_ENCODETYPE", LogLevels.WARNING,
						"Invalid encoding type",
						"Verify and update the configuration",
						"The encoding type is NOT recognised",
						new LogParameter[] { LogParameter.TASK_ID, STEP_NAME,
								ENCODE_TYPE_INT }),
				new LogDefinition("INVALID_DECODETYPE", LogLevels.WARNING,
						"Invalid decoding type",
						"Verify and update the configuration",
						"The decoding type is NOT recognised",
						new LogParameter[] { LogParameter.TASK_ID, STEP_NAME,
								DECODE_TYPE_INT }) };
	};
}
