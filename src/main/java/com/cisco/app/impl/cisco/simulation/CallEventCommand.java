package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.call.CallEvent;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.UnexpectedEventException;
import com.cisco.contact.Contact;

/**
 * This is the base for event commands that apply only to calls. The generic contact entry points
 * check the types and then delegate to the call specific overloads.
 */
abstract class CallEventCommand extends ContactEventCommand {

    /**
     * This wraps a CallEvent. The same object is kept both as the contact event and as the typed
     * callevent field.
     */
    protected static class Event extends ContactEventCommand.Event {
        public final CallEvent callevent;
        public Event(CallEvent event, int id) {
            super(event, id);
            callevent = event;
        }
    }

    /**
     * Instanciate an event command from a command instance.
     *
     * @param command The original command.
     *
     * @throws CommandException If the event command could not be created.
     */

    public CallEventCommand (Command command) throws CommandException {
        super(command);
    }

    /**
     * Initialisation hook for a call; does nothing by default.
     *
     * @param call The call on which the command applies.
     * @param interpretor The command interpretor instance for this scenario.
     * @param context The context in which to evaluate the arguments.
     *
     */
    
    public void init(CallContact call, CommandInterpretor interpretor, CommandContext context)
    throws Exception {}

    /**
     * Checks that the contact is a call and delegates to the call
     * initialisation.
     *
     * @param contact The contact on which the command applies.
     * @param interpretor The command interpretor instance for this scenario.
     * @param context The context in which to evaluate the arguments.
     *
     */

	public void init(Contact contact, CommandInterpretor interpretor, CommandContext context) throws Exception{
	    // A contact that is not a call fails as a CommandException wrapping a ClassCastException,
	    // so the call overload below is only reached with a CallContact.
	    if (!(contact instanceof CallContact))
	            throw new CommandException("contact", this, "invalid call contact: "
	                                    + contact.getContactClass(),
	                                    new ClassCastException());
            // This cast holds because of the instanceof check above.
            init((CallContact)contact, interpretor, context);
	}

    /**
     * Invoked with a call event for the call.
     *
     * @param call The original call from which this command is derived.
     * @param event The abstracted event. You need to extract from this event
     *              the type of the event and apply the treatment accordingly.
     * @param interpretor The command interpretor instance for this scenario.
     * @param context The context in which to evaluate the arguments.
     *
     * @throws Exception This exception is thrown when the command derived into
     *                   this instance throws an exception while processing the
     *                   incoming event.
     */

    
    public abstract void received (CallContact call, Event event,
        CommandInterpretor interpretor, CommandContext context) throws Exception;

    /**
     * Receives the event of a contact.
     * @param contact The corresponding contact instance. It must be of type
     *                com.cisco.call.CallContact.
     * @param cevent the corresponding contact event.
     * @param interpretor The interpretor instance under which the scenario is
     *                    executed.
     * @param context The corresponding context.
     */

	public void received (Contact contact, ContactEventCommand.Event cevent,
            CommandInterpretor interpretor, CommandContext context) throws Exception {
        // The contact is checked before the event, so a wrong contact type is reported even when
        // the event is also wrong.
        if (!(contact instanceof CallContact))
            throw new CommandException("contact", this, "invalid call contact: "
                                    + contact.getContactClass(),
                                    new ClassCastException());
        // Events that are not call events are reported as unexpected and tagged with this
        // command's line.
        if (!(cevent.event instanceof CallEvent))
            throw new UnexpectedEventException(getLine(), this, "invalid call contact event");
        // Both casts come after the checks above. The event is cast to this class's Event so that
        // callevent is available to subclasses.
        received((CallContact) contact, (Event) cevent, interpretor, context); 
    }

}
