package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;

/**
 * Comment command bound to the channel given by "-channel $var".
 */
abstract class ChannelCommentCommand extends CommentCommand {
	public ChannelCommentCommand(Command command) throws CommandException {
		command.getVariableName("channel");
	}

	public abstract void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception;

	/**
	 * The channel is resolved before the subclass runs, so a missing or invalid channel fails even
	 * this comment command.
	 */
	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		run(ChannelCommand.getChannel(this, context), interpretor, context);
	}
}
