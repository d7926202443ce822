package com.cisco.cmd;

/**
 * An event command received an event other than the one the script expects.
 */
public class UnexpectedEventException extends CommandException {
	private final Object expected;

	public UnexpectedEventException(Object expected, Command command, String msg) {
		// The message ends with "(expected X)", using the string form of expected.
		super(command, msg + " (expected " + expected + ")");
		this.expected = expected;
	}

	public Object getExpected() {
		return expected;
	}
}
