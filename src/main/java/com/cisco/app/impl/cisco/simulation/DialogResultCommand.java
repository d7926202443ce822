package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.user.User;

/**
 * Checks the dialog result given by "-result $var", else the variable "result" that the last
 * invoke stored.
 */
abstract class DialogResultCommand extends Command {
	public DialogResultCommand(Command command) throws CommandException {
		// The returned name is discarded. The call only lets getVariableName check the "result"
		// key at construction.
		command.getVariableName("result");
	}

	public abstract void run(DialogObject.Result result, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		// An explicit "-result" wins. Without it, the plain context variable "result" is used,
		// which is where DialogObjectCommand stores by default.
		Object r = containsKey("result") ? get("result", context) : context.get("result");
		if (!(r instanceof DialogObject.Result))
			throw new CommandException("result", this, "invalid dialog result: " + r, (r == null) ? new NullPointerException("invalid null result") : null);
		run((DialogObject.Result) r, interpretor, context);
	}

	public final User getUser(String key, CommandContext context) throws CommandException {
		Object u = get(key, context);
		// Both null and the word null give no user. Any other non-User value throws with a
		// ClassCastException cause.
		if (u == null || "null".equals(u))
			return null;
		if (!(u instanceof User))
			throw new CommandException(key, this, "invalid user: " + u, new ClassCastException(u.getClass().getName()));
		return (User) u;
	}
}
