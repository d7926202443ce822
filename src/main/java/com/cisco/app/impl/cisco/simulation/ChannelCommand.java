package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

/**
 * A command on the channel given by "-channel $var".
 */
abstract class ChannelCommand extends Command {
	public ChannelCommand(Command command) throws CommandException {
		command.getVariableName("channel");
	}

	/**
	 * Shared by all channel commands: a missing value fails with a NullPointerException cause and
	 * a value of another type fails too, so callers always get a Channel.
	 */
	static Channel getChannel(Command command, CommandContext context) throws CommandException {
		Object c = command.get("channel", context);
		if (c == null)
			throw new CommandException("channel", command, "missing channel object", new NullPointerException("invalid null channel"));
		if (!(c instanceof Channel))
			throw new CommandException("channel", command, "invalid channel: " + c);
		return (Channel) c;
	}

	public abstract void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		run(getChannel(this, context), interpretor, context);
	}
}
