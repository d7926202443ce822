/*
 * Declares the MIVR log catalog named STEP_MEDIA_CONTROL, in US English. It covers LDAP repository
 * errors, badly formatted date and time values in script variables, and a failed spoken name
 * upload. It also has four errors for exceptions in the recording step: general, preprocess,
 * execute and customizer. Most entries take parameters such as the task id, exception reason,
 * script variable name or the local DATE_TIME_VALUE; the spoken name entry takes none.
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
 * Catalog for MIVR Media Control steps
 */
public class MIVR_STEP_MEDIA_CONTROL extends ListLogCatalog implements
		Mnemonics, Constants {

	public MIVR_STEP_MEDIA_CONTROL() {

		// super(<Class Prefix>, <Catalog Name>, <Locale>)

		super("MIVR", "STEP_MEDIA_CONTROL", Locale.US);
	}

	/**
	 * Both WRONG_DATE_FORMAT and WRONG_TIME_FORMAT use this parameter to carry the rejected value
	 * as text, after the task id and the script variable name.
	 */
	public static final LogParameter DATE_TIME_VALUE = new LogParameter(
			"date/time.value", "Date/time Value", "String", "The value for the Date or Time object");

	protected LogDefinition[] getContents() {

		// Of the recording entries, only RECORDING_EXECUTE_EX adds the task id after the exception
		// reason. SPOKEN_NAME_UPLOAD_ERROR uses the constructor without a parameter array, so its
		// message takes no values. The explanation for LDAP_REPOS_ERROR ends in a colon, ahead of
		// the exception reason it lists second.
		return new LogDefinition[] {
				new LogDefinition(
						"LDAP_REPOS_ERROR",
						LogLevels.WARNING,
						"Repository error, error connecting to LDAP server",
						"If problem persist contact Cisco technical assistance center",
						"Repository error, error connecting to LDAP server, due to exception:",
						new LogParameter[] {LogParameter.TASK_ID, LogParameter.EXCEPTION_REASON }),
				new LogDefinition(
						"WRONG_DATE_FORMAT",
						LogLevels.WARNING,
						"Date has wrong format",
						"Verify and update the application",
						"The Date value for the given variable in the specified task has wrong format",
						new LogParameter[] {LogParameter.TASK_ID, LogParameter.SCRIPT_VAR_NAME, DATE_TIME_VALUE }),
				new LogDefinition(
						"WRONG_TIME_FORMAT",
						LogLevels.WARNING,
						"Time has wrong format",
						"Verify and update the application",
						"The Time value for the given variable in the specified task has wrong format",
						new LogParameter[] {LogParameter.TASK_ID, LogParameter.SCRIPT_VAR_NAME, DATE_TIME_VALUE }),
				new LogDefinition(
						"SPOKEN_NAME_UPLOAD_ERROR",
						LogLevels.WARNING,
						"Unable to upload spoken name",
						"If problem persist contact Cisco technical assistance center",
						"Unable to contact LDAP Directory or LDAP Directory has wrong schema"),
				new LogDefinition(
						"RECORDING_GENERAL_EX",
						LogLevels.ERROR,
						"General Recording Exception",
						"If problem persist contact Cisco technical assistance center",
						"There is exception occured during recording step execution.",
						new LogParameter[] {LogParameter.EXCEPTION_REASON }),
						new LogDefinition(
								"RECORDING_PREPROCESS_EX",
								LogLevels.ERROR,
								"Preprocess failed for Recording Step",
								"If problem persist contact Cisco technical assistance center",
								"There is exception occured during recording step preprocess.",
								new LogParameter[] {LogParameter.EXCEPTION_REASON }),
						new LogDefinition(
								"RECORDING_EXECUTE_EX",
								LogLevels.ERROR,
								"Execute failed for Recording Step",
								"If problem persist contact Cisco technical assistance center",
								"There is exception occured during recording step execute.",
								new LogParameter[] {LogParameter.EXCEPTION_REASON, LogParameter.TASK_ID }),
						new LogDefinition(
								"RECORDING_CUSTOMIZER_EX",
								LogLevels.ERROR,
								"Customizer failed for Recording Step",
								"If problem persist contact Cisco technical assistance center",
								"There is exception occured during recording step customizer.",
								new LogParameter[] {LogParameter.EXCEPTION_REASON })
								};
	}
}
