package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.BlockCommand;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

/**
 * A block on the channel given by "-channel $var"; runSuper runs the block.
 */
abstract class ChannelBlockCommand extends BlockCommand {
	public ChannelBlockCommand(Command command) throws CommandException {
		super(command);
		// The name is not kept; the channel is looked up under "channel" on every run.
		command.getVariableName("channel");
	}

	/**
	 * Runs the nested block, which run(interpretor, context) no longer does once it is overridden
	 * to fetch the channel.
	 */
	public final void runSuper(CommandInterpretor interpretor, CommandContext context) throws Exception {
		super.run(interpretor, context);
	}

	public abstract void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		run(ChannelCommand.getChannel(this, context), interpretor, context);
	}
}
