package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.PlayPromptDialog;

/**
 * DialogObjectCommand narrowed to PlayPromptDialog objects.
 */
class PlayPromptDialogCommand extends DialogObjectCommand {
	public PlayPromptDialogCommand(Command command) throws CommandException {
		super(command);
	}

	/**
	 * This overload only invokes the dialog and stores the result.
	 */
	public void run(PlayPromptDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		super.run(dialog, interpretor, context);
	}

	public void run(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		// The check comes first, so a wrong dialog class gives CommandException, not
		// ClassCastException.
		run((PlayPromptDialog) check(dialog, PlayPromptDialog.class), interpretor, context);
	}
}
