/*
 * Adapts the generic DialogObjectCommand entry points so they accept only SimpleRecognitionDialog
 * objects. The run(DialogObject, ...) override checks the dialog's class and re-dispatches through
 * a cast to the typed run overload, which hands off to the superclass run. invoke lets the
 * superclass do the work and only checks that the returned result is a
 * SimpleRecognitionDialog.Result.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleRecognitionDialog;

/*
 * SimpleRecognitionDialogCommand class - Defines a shell command for
 * SimpleRecognitionDialog objects.
 *
 */

class SimpleRecognitionDialogCommand extends DialogObjectCommand {

	//* public constructor
	//*****************************************************************
	public SimpleRecognitionDialogCommand(Command aCommand) throws CommandException {
		// Passes the parsed command straight to DialogObjectCommand; a CommandException raised
		// there propagates unchanged to the caller.
		super(aCommand);
	}

	//* DialogObjectCommand implementation */
	//*****************************************************************
	protected DialogObject.Result invoke(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		DialogObject.Result result = super.invoke(dialog, interpretor, context); // perform operations on dialog object and return its result.
		
		// Rejects any result that is not a SimpleRecognitionDialog.Result by raising a
		// CommandException keyed "result", with a ClassCastException naming the actual class as
		// its cause; an accepted result is returned unchanged.
		if (!(result instanceof SimpleRecognitionDialog.Result))
			throw new CommandException("result", this, "dialog object invoke() returned an invalid result class: " + result.getClass().getName(), new ClassCastException(result.getClass().getName()));
		
		return result;
	}

	//* public void run(SimpleRecognitionDialog, CommandInterpretor, CommandContext) throws Exception
	//*****************************************************************
	public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		// A super call is bound to the superclass method, so this call does not re-enter this
		// class's dispatcher and its type check.
		super.run(dialog, interpretor, context);
	}
	
	//* DialogObjectCommand dispatcher */
	//*****************************************************************
	public void run(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		//* check arguments */
		if (!(dialog instanceof SimpleRecognitionDialog))
			throw new CommandException("do", this, "invalid dialog object class: " + dialog.getClass().getName(), new ClassCastException(dialog.getClass().getName()));
		
		//* casted dispatching */
		run((SimpleRecognitionDialog)dialog, interpretor, context);
	}
	
}
