package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.UserDialog;

/**
 * DialogObjectCommand narrowed to UserDialog objects.
 */
class UserDialogCommand extends DialogObjectCommand {
	public UserDialogCommand(Command command) throws CommandException {
		super(command);
	}

	public void run(UserDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		super.run(dialog, interpretor, context);
	}

	public void run(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		run((UserDialog) check(dialog, UserDialog.class), interpretor, context);
	}
}
