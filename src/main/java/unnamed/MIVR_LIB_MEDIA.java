package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.media.Mnemonics;

import java.util.Locale;

/**
 * Log Catalog for MIVR::LIB_MEDIA
 */
public class MIVR_LIB_MEDIA extends ListLogCatalog implements Mnemonics {

	public MIVR_LIB_MEDIA() {
		super("MIVR", "LIB_MEDIA", Locale.US);
	}

	/**
	 * Every entry here goes through this helper, so all share ERROR level, the same advice and the
	 * exception reason as their only value. An entry needing anything else must call LogDefinition
	 * directly.
	 */
	private static LogDefinition error(String mnemonic, String text) {
		return new LogDefinition(mnemonic, LogLevels.ERROR, text, "Contact technical support if the problem persists",
				LogParameter.EXCEPTION_REASON);
	}

	protected LogDefinition[] getContents() {
		// The unqualified mnemonic names resolve to constants inherited from the implemented
		// Mnemonics interface.
		return new LogDefinition[] {
			error(MEDIA_STRM_NOT_STARTED, "Media stream not started"),
			error(PROB_RESET_PROMPT_STREAM, "Problem resetting the prompt stream"),
			error(PROBLEM_FILL_BUFFER, "Problem filling the buffer"),
			error(PROB_READ_PROMPT_STREAM, "Problem reading the prompt stream"),
			error(PROB_READ_RTP_STREAM, "Problem reading the RTP stream"),
			error(FAILURE_PREPARE_PROMPT, "Failure preparing the prompt"),
			error(FAILURE_SOCKET_ALLOC, "Failure allocating a socket"),
			error(PROB_CLOSE_INP_STR, "Problem closing the input stream"),
			error(UNABLE_START_PROMPT, "Unable to start the prompt"),
			error(STREAM_ABORTED, "Stream aborted"),
			error(FAIL_SEND_SID_PCKT, "Failure sending a silence packet"),
			error(BACK_THREAD_STOPPED, "Background thread stopped"),
			error(PROB_APPEND_STREAM_DATA, "Problem appending stream data"),
			error(PROB_WRITE_DATA_TO_DISK, "Problem writing data to disk"),
			error(PROB_START_RECORDING, "Problem starting the recording"),
			error(PROB_STOP_RECORDING, "Problem stopping the recording"),
			error(PROMPT_ERROR_IGNORED, "Prompt error ignored"),
			error(PROMPT_STREAM_ERROR_IGNORED, "Prompt stream error ignored"),
			error(RTP_PROPERTIES_REASSIGNED, "RTP properties reassigned"),
		};
	}
}
