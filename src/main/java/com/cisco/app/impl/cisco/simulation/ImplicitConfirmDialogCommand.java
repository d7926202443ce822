package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ImplicitConfirmDialog;

/**
 * DialogObjectCommand narrowed to ImplicitConfirmDialog objects.
 */
class ImplicitConfirmDialogCommand extends DialogObjectCommand {
	public ImplicitConfirmDialogCommand(Command command) throws CommandException {
		super(command);
	}

	/**
	 * This overload only invokes and stores the result, like the base class.
	 */
	public void run(ImplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		super.run(dialog, interpretor, context);
	}

	public void run(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		// The check runs before the cast, so a dialog of another class is reported as a
		// CommandException.
		run((ImplicitConfirmDialog) check(dialog, ImplicitConfirmDialog.class), interpretor, context);
	}
}
