package com.cisco.cmd;

/**
 * A script command failed to parse or its check failed when run. The message names the script,
 * line, command and argument key.
 */
public class CommandException extends Exception {
	private final String key;
	/**
	 * Transient, so a serialized copy comes back with getCommand returning null.
	 */
	private final transient Command command;

	public CommandException(String msg) {
		this(null, null, msg, null);
	}

	public CommandException(String msg, Throwable cause) {
		this(null, null, msg, cause);
	}

	public CommandException(Command command, String msg) {
		this(null, command, msg, null);
	}

	public CommandException(Command command, String msg, Throwable cause) {
		this(null, command, msg, cause);
	}

	public CommandException(String key, Command command, String msg) {
		this(key, command, msg, null);
	}

	public CommandException(String key, Command command, String msg, Throwable cause) {
		super(((command == null) ? "" : command.getScript() + ":" + command.getLine() + ": " + command.getCommand() + " " + command.getSubCommand() + ": ")
			+ ((key == null) ? "" : "-" + key + ": ") + msg, cause);
		this.key = key;
		this.command = command;
	}

	public String getKey() {
		return key;
	}

	public Command getCommand() {
		return command;
	}
}
