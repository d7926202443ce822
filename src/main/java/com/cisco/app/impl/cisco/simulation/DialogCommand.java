package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogChannel;

/**
 * ChannelCommand narrowed to dialog channels.
 */
abstract class DialogCommand extends ChannelCommand {
	public DialogCommand(Command command) throws CommandException {
		super(command);
	}

	/**
	 * Both DialogCommand and DialogBlockCommand call this, so each rejects a non-dialog channel
	 * with the same "channel" error and a ClassCastException as cause.
	 */
	static DialogChannel check(Command command, Channel channel) throws CommandException {
		if (!(channel instanceof DialogChannel))
			throw new CommandException("channel", command, "invalid dialog channel: " + channel.getClass().getName(), new ClassCastException());
		// This cast cannot fail, since the test above has already passed.
		return (DialogChannel) channel;
	}

	public abstract void run(DialogChannel dialog, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception {
		run(check(this, channel), interpretor, context);
	}
}
