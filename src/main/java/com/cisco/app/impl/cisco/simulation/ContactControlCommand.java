/*
 * Narrows single channel commands to contact control channels, checking the channel's class before
 * handing it, cast, to the abstract ContactControlChannel overload.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.ContactControlChannel;

abstract class ContactControlCommand extends ChannelCommand 
    {
    public ContactControlCommand(Command command) throws CommandException
        {
        super(command);
        }
    
    public abstract void run(ContactControlChannel channel, CommandInterpretor interpretor, CommandContext context) throws Exception;  

    /**
     * Any other channel class is rejected with a CommandException carrying a ClassCastException as
     * its cause, so subclasses never see the wrong type.
     */
    public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception
        {
        if (!(channel instanceof ContactControlChannel))
            throw new CommandException("channel", this, "invalid contact control channel: " + channel.getClass().getName(), new ClassCastException());  
        run((ContactControlChannel)channel, interpretor, context);  
        }    
    }
