package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ExplicitConfirmDialog;

/**
 * DialogObjectCommand narrowed to ExplicitConfirmDialog objects.
 */
class ExplicitConfirmDialogCommand extends DialogObjectCommand {
	public ExplicitConfirmDialogCommand(Command command) throws CommandException {
		super(command);
	}

	/**
	 * This typed overload only invokes the dialog and stores its result, as the base class does.
	 */
	public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		super.run(dialog, interpretor, context);
	}

	/**
	 * The class is checked before the cast, so a dialog of another class fails with
	 * CommandException, not a raw ClassCastException.
	 */
	public void run(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		run((ExplicitConfirmDialog) check(dialog, ExplicitConfirmDialog.class), interpretor, context);
	}
}
