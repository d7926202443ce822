package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;

/**
 * "create FileDocument -file $f", "create InputStreamDocument -in $s | -file $f" and
 * "create URLDocument -url $u", each with "-var x" and an optional "-mime type".
 */
public class DocumentCommandFactory implements CommandFactory {
	public Command create(Command cmd) throws CommandException {
		if (!cmd.getCommand().equals("create"))
			return null;
		String subcmd = cmd.getSubCommand();
		// The codes 0 (file), 1 (input stream) and 2 (URL) are handed to DocumentCreateCommand.
		int type;
		if (subcmd.equals("FileDocument")) {
			if (!cmd.containsKey("file"))
				throw new CommandException("file", cmd, "missing document file object");
			type = 0;
		} else if (subcmd.equals("InputStreamDocument")) {
			// Either "-in" or "-file" is enough for an input stream document.
			if (!cmd.containsKey("in") && !cmd.containsKey("file"))
				throw new CommandException("in", cmd, "missing document input stream or file object");
			type = 1;
		} else if (subcmd.equals("URLDocument")) {
			if (!cmd.containsKey("url"))
				throw new CommandException("url", cmd, "missing document url object");
			type = 2;
		} else {
			return null;
		}
		// "-var" is checked only after the subcommand is known, so an unknown subcommand returns
		// null rather than a missing-variable error.
		if (cmd.getVariableName("var") == null)
			throw new CommandException("var", cmd, "missing variable name");
		return new DocumentCreateCommand(cmd, type);
	}
}
