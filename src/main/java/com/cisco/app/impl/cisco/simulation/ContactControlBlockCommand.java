/*
 * Narrows channel block commands to contact control channels: the inherited channel-level run
 * checks the channel's class and passes it, cast, to the ContactControlChannel overload that
 * subclasses implement.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.ContactControlChannel;

abstract class ContactControlBlockCommand extends ChannelBlockCommand 
    {
    public ContactControlBlockCommand(Command command) throws CommandException
        {
        super(command);
        }
    
    public abstract void run(ContactControlChannel channel, CommandInterpretor interpretor, CommandContext context) throws Exception;  

    /**
     * A channel of any other class fails with a CommandException whose cause is a
     * ClassCastException, before subclass code runs.
     */
    public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception
        {
        if (!(channel instanceof ContactControlChannel))
            throw new CommandException("channel", this, "invalid contact control channel: " + channel.getClass().getName(), new ClassCastException());  
        run((ContactControlChannel)channel, interpretor, context);  
        }    
    }
