package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommentCommand;

/**
 * The sub-commands every dialog object command knows: "invoke -do $d [-var r]" and "comment".
 * On its own it answers the command "do".
 */
public class DialogObjectCommandFactory implements CommandFactory {
	/**
	 * getDigits upper-cases each character before looking it up, so "a" to "d" are accepted too.
	 */
	private static final String KEYS = "0123456789*#ABCD";

	protected Command createDialogObjectCommand(Command command) throws CommandException {
		String subcmd = command.getSubCommand();
		// "invoke" checks for "-do" here, so a missing dialog object fails when the command is
		// created, not when it runs. Any other subcommand gives null.
		if (subcmd.equals("invoke")) {
			if (!command.containsKey("do"))
				throw new CommandException("do", command, "missing dialog object");
			return new DialogObjectCommand(command);
		} else if (subcmd.equals("comment")) {
			return new CommentCommand();
		}
		return null;
	}

	/**
	 * Reads keypad digits (0-9 * # A-D) of at most max characters (0: any number); a missing
	 * argument gives null.
	 */
	public static String getDigits(Command command, CommandContext context, String key, int max, String what) throws CommandException {
		String s = command.getString(key, context);
		if (s == null)
			return null;
		// The length limit applies to the raw text before the characters are checked. For example,
		// "12ab" with max 4 passes and is returned as "12AB".
		if (max > 0 && s.length() > max)
			throw new CommandException(key, command, "invalid " + what + ": " + s + " (at most " + max + " keys)");
		for (int i = 0; i < s.length(); i++) {
			if (KEYS.indexOf(Character.toUpperCase(s.charAt(i))) < 0)
				throw new CommandException(key, command, "invalid " + what + ": " + s);
		}
		return s.toUpperCase();
	}

	protected final String getDigits(Command command, String key, int max, String what) throws CommandException {
		// This form passes a null context to getString.
		return getDigits(command, null, key, max, what);
	}

	protected final String getDigits(Command command, String key, int max, String what, boolean required) throws CommandException {
		String s = getDigits(command, null, key, max, what);
		// An empty string is not null, so it passes even when required and comes back as "".
		if (s == null && required)
			throw new CommandException(key, command, "missing " + what);
		return s;
	}

	public Command create(Command command) throws CommandException {
		// Only the command word "do" is handled; every other word gives null.
		return command.getCommand().equals("do") ? createDialogObjectCommand(command) : null;
	}
}
