package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Group;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

/**
 * A command on the channel group given by "-group $var".
 */
abstract class GroupCommand extends Command {
	public GroupCommand(Command command) throws CommandException {
		command.getVariableName("group");
	}

	/**
	 * Shared with GroupBlockCommand. Null throws with a NullPointerException cause; a value of the
	 * wrong class throws with no cause.
	 */
	static Group getGroup(Command command, CommandContext context) throws CommandException {
		Object g = command.get("group", context);
		if (g == null)
			throw new CommandException("group", command, "missing group object", new NullPointerException("invalid null group"));
		if (!(g instanceof Group))
			throw new CommandException("group", command, "invalid group: " + g);
		return (Group) g;
	}

	public abstract void run(Group group, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		// The group is resolved on each run, not at construction.
		run(getGroup(this, context), interpretor, context);
	}
}
