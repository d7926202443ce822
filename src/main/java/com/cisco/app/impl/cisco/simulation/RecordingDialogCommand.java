package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.RecordingDialog;

/**
 * DialogObjectCommand narrowed to RecordingDialog objects.
 */
class RecordingDialogCommand extends DialogObjectCommand {
	public RecordingDialogCommand(Command command) throws CommandException {
		super(command);
	}

	public void run(RecordingDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		super.run(dialog, interpretor, context);
	}

	public void run(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		run((RecordingDialog) check(dialog, RecordingDialog.class), interpretor, context);
	}
}
