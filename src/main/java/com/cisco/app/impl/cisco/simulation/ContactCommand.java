/*
 * Base for single commands that act on a contact: run finds the contact and passes it to the
 * abstract contact-level run that subclasses implement.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;

abstract class ContactCommand extends Command 
    {
    public ContactCommand(Command command) throws CommandException
        {
        command.getVariableName("contact");
        }
    
    public abstract void run(Contact contact, CommandInterpretor interpretor, CommandContext context) throws Exception;  

    public void run(CommandInterpretor interpretor, CommandContext context) throws Exception
        {
        Contact contact;
        // An explicit contact argument takes priority; only when it resolves to null is the
        // trigger stored in the context consulted, and it must be a ContactApplicationTrigger.
        Object c = get("contact", context);
        if (c == null) {
            Object t = context.get("trigger");
            if (!(t instanceof ContactApplicationTrigger))
                throw new CommandException(this, "unexpected trigger: " + t);  
            contact = ((ContactApplicationTrigger)t).getContact();
            }
        else {
            // A value that is not a Contact is rejected rather than cast.
            if (!(c instanceof Contact))
                throw new CommandException("contact", this, "invalid contact: " + c);  
            contact = (Contact)c;
            }

        // Covers a trigger that returns no contact, so subclasses always receive a non-null
        // contact.
        if (contact == null) 
            throw new CommandException("contact", this, "missing contact object", new NullPointerException("invalid null contact"));   
            
        run(contact, interpretor, context); 
        }    
    }
