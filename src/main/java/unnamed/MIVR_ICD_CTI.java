/*
 * Defines the log catalog for the CTI server. It holds two catalog-specific parameters and
 * seventeen LogDefinition entries. The entries cover socket I/O failures, message-queue reads,
 * message handling, and the server's init, stop, ping, watchdog and sanity-check reporting. Its
 * constructor hands the MIVR facility, the ICD_CTI name and the US locale to ListLogCatalog, and
 * getContents returns a new array of the definitions.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.Mnemonics;

import java.util.Locale;

/**
 * The ctiserver Mnemonics interface is written fully qualified because the imported rmcm Mnemonics
 * already holds that simple name in this file.
 */
public class MIVR_ICD_CTI extends ListLogCatalog implements Mnemonics, Constants, com.cisco.wf.subsystems.ctiserver.Mnemonics {

	/**
	 * STRING_MESSAGE is passed on its own, not inside an array, by six entries: queue
	 * interruption, closed client, invalid message and the three INFO traces.
	 * MSG_PROCESSING_EXCEPTION places it between its two exception parameters.
	 */
	public static final LogParameter STRING_MESSAGE = new LogParameter("string_message", "A specific description for a trace", "String", "A specific description for a trace");
	/**
	 * Every entry that uses this parameter also carries the shared LogParameter.EXCEPTION_REASON,
	 * with the description listed first. Its key, exception_description, is the same key the HRDM
	 * and RTDM catalogs use.
	 */
	public static final LogParameter EXCEPTION_DESCRIPTION = new LogParameter("exception_description", "A description for the nature of the exception", "String",
			"A description for the nature of the exception");

	/**
	 * The constructor uses the same facility and locale as the other catalogs; only the ICD_CTI
	 * name differs.
	 */
	public MIVR_ICD_CTI() {
		super("MIVR", "ICD_CTI", Locale.US);
	}

	/**
	 * Three entry forms appear here. Most exception and trace entries pass two texts and then a
	 * parameter or an array. CTI_SERVER_INITIALIZED and CTI_SERVER_STOPPED pass three texts and no
	 * parameters. The accept, read, init-failed and stopping-interrupted entries pass three texts
	 * plus an array. CTI_SERVER_STOPPING_INTERRUPTED is logged at NOTIFY level yet still carries
	 * the exception parameters.
	 */
	protected LogDefinition[] getContents() {
		return new LogDefinition[] {
				new LogDefinition("SOCKET_IO_EXCEPTION", LogLevels.ERROR, "IO Exception occured on server socket", "No actions needed", new LogParameter[] { EXCEPTION_DESCRIPTION,
						LogParameter.EXCEPTION_REASON }),
				new LogDefinition("SOCKET_ACCEPT_EXCEPTION", LogLevels.ERROR, "Exception while accepting a client connection.", "No actions needed",
						"An exception occured while accepting a client connection to the server socket.", new LogParameter[] { EXCEPTION_DESCRIPTION,
								LogParameter.EXCEPTION_REASON }),
				new LogDefinition("SOCKET_READ_EXCEPTION", LogLevels.ERROR, "Exception while reading from a socket input.", "No actions needed",
						"An exception occured while reading a message from the input stream on the client socket.", new LogParameter[] { EXCEPTION_DESCRIPTION,
								LogParameter.EXCEPTION_REASON }),
				new LogDefinition("SOCKET_INTERRUPTED_EXCEPTION", LogLevels.ERROR, "Interrupted Exception occured on server socket", "No actions needed", new LogParameter[] {
						EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }),
				new LogDefinition("MSGQ_READ_INTERRUPTION", LogLevels.ERROR, "MsgQ interrupted while reading", "No actions needed", STRING_MESSAGE),
				new LogDefinition("ERROR_READING_MSGQ", LogLevels.ERROR, "Exception while reading MsgQ", "If problem persist contact Cisco technical assistance center", new LogParameter[] {
						EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }),
				new LogDefinition("CLIENT_SOCKET_CLOSED", LogLevels.ERROR, "Client connection closed", "No actions needed", STRING_MESSAGE),
				new LogDefinition("MSG_INVALID", LogLevels.ERROR, "An unexpected message", "If problem persist contact Cisco technical assistance center", STRING_MESSAGE),
				new LogDefinition("MSG_PROCESSING_EXCEPTION", LogLevels.ERROR, "Exception occured while processing the message", "If problem persist contact Cisco technical assistance center",
						new LogParameter[] { EXCEPTION_DESCRIPTION, STRING_MESSAGE, LogParameter.EXCEPTION_REASON }),
				new LogDefinition("SOCKET_WRITE_EXCEPTION", LogLevels.ERROR, "Exception while writing to a socket", "No actions needed", new LogParameter[] { EXCEPTION_DESCRIPTION,
						LogParameter.EXCEPTION_REASON }),
				new LogDefinition("CTI_SERVER_INIT_FAILED", LogLevels.ERROR, "CTI Server not initialized", "If problem persist contact Cisco technical assistance center",
						"The CTI Server is not initialized", new LogParameter[] { EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }),
				new LogDefinition("CTI_SERVER_INITIALIZED", LogLevels.NOTIFY, "CTI Server is initialized", "No actions needed", "The CTI Server is initialized."),
				new LogDefinition("CTI_SERVER_STOPPING_INTERRUPTED", LogLevels.NOTIFY, "CTI Server interrupting threads to stop", "No actions needed",
						"The CTI Server is interrupting threads to stop.", new LogParameter[] { EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON }),
				new LogDefinition("CTI_SERVER_STOPPED", LogLevels.NOTIFY, "CTI Server is stopped", "No actions needed", "The CTI Server is stopped."),
				new LogDefinition("CLIENT_PING_INFO", LogLevels.INFO, "Server pinging client for info.", "No actions needed", STRING_MESSAGE),
				new LogDefinition("WATCHDOG_INFO", LogLevels.INFO, "Watchdogthread:", "No actions needed", STRING_MESSAGE),
				new LogDefinition("SANITYCHECK_INFO", LogLevels.INFO, "SanityCheck thread checking socket data structures.", "No actions needed", STRING_MESSAGE) };
	}
}
