/*
 * Base for comment commands that act on a contact, finding the contact the same way as the other
 * contact command bases before calling the subclass's contact-level run.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;

abstract class ContactCommentCommand extends CommentCommand 
    {
    public ContactCommentCommand(Command command) throws CommandException
        {
        command.getVariableName("contact");
        }
    
    public abstract void run(Contact contact, CommandInterpretor interpretor, CommandContext context) throws Exception;  

    public void run(CommandInterpretor interpretor, CommandContext context) throws Exception
        {
        Contact contact;
        // The contact argument is tried first; when it resolves to null, the context's "trigger"
        // entry must be a ContactApplicationTrigger, and its contact is used.
        Object c = get("contact", context);
        if (c == null) {
            Object t = context.get("trigger");
            if (!(t instanceof ContactApplicationTrigger))
                throw new CommandException(this, "unexpected trigger: " + t);  
            contact = ((ContactApplicationTrigger)t).getContact();
            }
        else {
            // A non-Contact value fails with an error naming the contact argument.
            if (!(c instanceof Contact))
                throw new CommandException("contact", this, "invalid contact: " + c);  
            contact = (Contact)c;
            }

        // Checked after both paths, so the abstract run is never given null.
        if (contact == null) 
            throw new CommandException("contact", this, "missing contact object", new NullPointerException("invalid null contact"));   
            
        run(contact, interpretor, context); 
        }    
    }
