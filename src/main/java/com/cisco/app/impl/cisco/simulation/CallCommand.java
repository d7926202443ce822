package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

/**
 * ContactCommand narrowed to calls.
 */
abstract class CallCommand extends ContactCommand {
	public CallCommand(Command command) throws CommandException {
		super(command);
	}

	public abstract void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception;

	/**
	 * A non-call contact fails with a ClassCastException cause, so subclasses only ever receive a
	 * CallContact.
	 */
	public void run(Contact contact, CommandInterpretor interpretor, CommandContext context) throws Exception {
		if (!(contact instanceof CallContact))
			throw new CommandException("contact", this, "invalid call contact: " + contact.getContactClass(), new ClassCastException());
		run((CallContact) contact, interpretor, context);
	}
}
