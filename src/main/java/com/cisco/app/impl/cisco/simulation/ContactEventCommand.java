package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.EventCommand;
import com.cisco.cmd.UnexpectedEventException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactEvent;
import com.cisco.event.TimedEvent;

/**
 * Wrap a command that processes contact events in a XML
 * command file.
 */
public abstract class ContactEventCommand
    extends EventCommand {
    /**
     * Pairs a contact event with an integer id; toString assumes the event is also a TimedEvent.
     */
    protected static class Event {
	public final ContactEvent event;
	public final int id;

	public Event(ContactEvent event, int id) {
	    this.event = event;
	    this.id = id;
	}

	public String toString() {
	    return ((TimedEvent) event).toString();
	}
    };

    /**
     * Create a contact event command.
     *
     * @param command XML command specification that created this
     * command.
     *
     * @throws CommandException unable to build event handling
     * command based on XML description.
     */
    public ContactEventCommand(Command command)
	throws CommandException {

      super(command);

        // The result is ignored; the call only makes parsing go through the optional "contact"
        // variable attribute.
        command.getVariableName("contact");
    }

    /**
     * Called after the contact has been resolved and the event has been checked to come from that
     * contact.
     */
    public abstract void received(
      Contact contact, Event event,
      CommandInterpretor interpretor,
      CommandContext context) 
      throws Exception;

    /**
     * Process contact event.
     *
     * @param event event instance.
     * @param interpretor command interpretor.
     * @param context command execution context.
     *
     * @throws UnexpectedEventException unexpected event received.
     */
    public void received(
      Object event,
      CommandInterpretor interpretor, CommandContext context)
	throws Exception {
	Contact contact;
	// The contact comes from the "contact" attribute if it is set, and otherwise from the contact
	// application trigger held in the context under "trigger".
	Object c = get("contact", context);
	if (c == null) {
	    Object t = context.get("trigger");
	    if (t instanceof ContactApplicationTrigger) {
		contact =
		    ((ContactApplicationTrigger) t).getContact();
	    } else {
		throw new CommandException(
		  this, "unexpected trigger: " + t);
	    }
	} else if (c instanceof Contact) {
	    contact = (Contact) c;
	} else {
	    throw new CommandException(
				       "contact", this,
				       "invalid contact: " + c);
	}
	// A trigger may return a null contact, so this check covers both sources.
	if (contact == null) {
	    throw new CommandException(
				       "contact", this, "missing contact object",
				       new NullPointerException(
								"invalid null contact"));
	}
	// A non-Event object makes this cast throw ClassCastException rather than
	// UnexpectedEventException.
	Event ce = (Event) event;
	if (!(ce.event instanceof ContactEvent)) {
	    throw new UnexpectedEventException(
					       getLine(), this, "invalid contact event");
	} else if (ce.event.getSource() != contact) {
	    throw new UnexpectedEventException(
					       getLine(), this, "invalid contact source");
	}
	received(contact, ce, interpretor, context);
    }

    /**
     * Initialize contact. Derived classes should override this implementation.
     *
     * @param contact contact to initialize.
     * @param interpretor command interpretor.
     * @param context command execution context.
     *
     * @throws CommandException unable to initialize contact command.
     */
    public void init(Contact contact,
      CommandInterpretor interpretor, CommandContext context)
	throws Exception {
    }

    /**
     * Resolve the contact and initialize it. Derived classes should not
     * override this implementation.
     *
     * @param interpretor command interpretor.
     * @param context command execution context.
     *
     * @throws CommandException unable to initialize contact command.
     */
    public void init(CommandInterpretor interpretor,
      CommandContext context)
	throws Exception {

	// Resolves the contact the same way as received(), then delegates to the per-contact init.
	Contact contact;
	Object c = get("contact", context);
	if (c == null) {
	    Object t = context.get("trigger");
	    if (t instanceof ContactApplicationTrigger) {
		contact =
		    ((ContactApplicationTrigger) t).getContact();
	    } else {
		throw new CommandException(
		  this, "unexpected trigger: " + t);
	    }
	} else if (c instanceof Contact) {
	    contact = (Contact) c;
	} else {
	    throw new CommandException(
				       "contact", this,
				       "invalid contact: " + c);
	}
	if (contact == null) {
	    throw new CommandException(
				       "contact", this, "missing contact object",
				       new NullPointerException(
								"invalid null contact"));
	}
	init(contact, interpretor, context);
    }
}
