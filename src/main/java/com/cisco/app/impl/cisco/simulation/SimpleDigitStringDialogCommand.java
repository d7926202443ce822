package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;

/**
 * DialogObjectCommand narrowed to SimpleDigitStringDialog objects.
 */
class SimpleDigitStringDialogCommand extends DialogObjectCommand {
	public SimpleDigitStringDialogCommand(Command command) throws CommandException {
		super(command);
	}

	public void run(SimpleDigitStringDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		super.run(dialog, interpretor, context);
	}

	public void run(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		run((SimpleDigitStringDialog) check(dialog, SimpleDigitStringDialog.class), interpretor, context);
	}
}
