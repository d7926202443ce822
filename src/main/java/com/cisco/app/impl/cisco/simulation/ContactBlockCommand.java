/*
 * Base for block commands that work on a contact. run finds the contact and passes it to the
 * subclass's contact-level run, which can call runSuper to execute the nested block.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.BlockCommand;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;

abstract class ContactBlockCommand extends BlockCommand 
    {
    public ContactBlockCommand(Command command) throws CommandException
        {
        super(command);
        
        command.getVariableName("contact");
        }
    
    /**
     * Gives access to the inherited block run, because this class overrides run(interpretor,
     * context); a subclass calling that run would land back in the contact lookup instead of
     * executing the block.
     */
    public final void runSuper(CommandInterpretor interpretor, CommandContext context) throws Exception
        {
        super.run(interpretor, context); 
        }
    
    public abstract void run(Contact contact, CommandInterpretor interpretor, CommandContext context) throws Exception;  

    /**
     * The contact comes from the contact argument when that resolves to something non-null;
     * otherwise it comes from the context's trigger, which must be a ContactApplicationTrigger.
     */
    public void run(CommandInterpretor interpretor, CommandContext context) throws Exception
        {
        Contact contact;
        Object c = get("contact", context);
        if (c == null) {
            Object t = context.get("trigger");
            if (!(t instanceof ContactApplicationTrigger))
                throw new CommandException(this, "unexpected trigger: " + t);  
            contact = ((ContactApplicationTrigger)t).getContact();
            }
        else {
            if (!(c instanceof Contact))
                throw new CommandException("contact", this, "invalid contact: " + c);  
            contact = (Contact)c;
            }

        // A trigger that holds no contact also ends here.
        if (contact == null) 
            throw new CommandException("contact", this, "missing contact object", new NullPointerException("invalid null contact"));   
            
        run(contact, interpretor, context); 
        }    
    }
