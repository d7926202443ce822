package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Group;
import com.cisco.cmd.BlockCommand;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

/**
 * A block on the channel group given by "-group $var"; runSuper runs the block.
 */
abstract class GroupBlockCommand extends BlockCommand {
	public GroupBlockCommand(Command command) throws CommandException {
		super(command);
		// This runs after super(command). The returned name is discarded.
		command.getVariableName("group");
	}

	/**
	 * run is overridden to fetch the group first, so subclasses call this from run(Group, ...) to
	 * execute the block body.
	 */
	public final void runSuper(CommandInterpretor interpretor, CommandContext context) throws Exception {
		super.run(interpretor, context);
	}

	public abstract void run(Group group, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		// The group is looked up and checked again on every run.
		run(GroupCommand.getGroup(this, context), interpretor, context);
	}
}
