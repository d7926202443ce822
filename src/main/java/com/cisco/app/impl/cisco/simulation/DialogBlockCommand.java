package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogChannel;

/**
 * ChannelBlockCommand narrowed to dialog channels.
 */
abstract class DialogBlockCommand extends ChannelBlockCommand {
	public DialogBlockCommand(Command command) throws CommandException {
		super(command);
	}

	public abstract void run(DialogChannel dialog, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception {
		// A non-dialog channel fails in DialogCommand.check with a CommandException before the
		// dialog-specific run is reached.
		run(DialogCommand.check(this, channel), interpretor, context);
	}
}
