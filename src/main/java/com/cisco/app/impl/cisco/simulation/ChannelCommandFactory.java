/*
 * Turns script commands whose primary command is "channel" into runnable channel commands, most of
 * which assert something about the channel. create dispatches on the primary command, and
 * createChannelCommand dispatches on the sub-command. Each branch reads and checks its arguments
 * once, when the command is built, and throws a CommandException naming the bad argument. It then
 * returns an anonymous ChannelCommand whose run compares the live channel with the captured
 * expected value. The "if" branch returns a block that runs its nested commands only when its
 * condition holds, and "getGroup" stores a value in the context instead of checking one.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;

/**
 * Has no fields, so one instance can build any number of commands.
 */
public class ChannelCommandFactory implements CommandFactory
    {
    /**
     * Arguments are read and classes loaded here, before any channel exists, so a misspelt
     * argument or class name fails while the script is being built rather than when it runs; an
     * unknown sub-command returns null.
     */
    protected final Command createChannelCommand(final Command command) throws CommandException
        {
        String subcmd = command.getSubCommand();
        
        // Checks the runtime class of the channel object itself, so naming a superclass or
        // interface also matches; java.lang.Object matches any channel.
        if (subcmd.equals("getClass")) {
            String name = command.getString("class"); 
            if (name == null)
                throw new CommandException("class", command, "missing class");
            final Class clazz;
            try {
                // Class.forName loads and initialises the class through this class's loader, so
                // the named class must be visible to it.
                clazz = Class.forName(name);
                }
            catch (ClassNotFoundException e) {
                throw new CommandException("class", command, "channel class not found", e); 
                }
            return new ChannelCommand(command) {
                public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                    {
                    if (!clazz.isInstance(channel))
                        throw new CommandException("class", this, "unexpected channel class: " + channel.getClass().getName()); 
                    }
                };
            }
            
        // Unlike getClass, this tests the class the channel reports through getChannelClass, and
        // passes when that class equals or extends the expected one.
        if (subcmd.equals("getChannelClass")) {
            String name = command.getString("class"); 
            if (name == null)
                throw new CommandException("class", command, "missing channel class");
            final Class clazz;
            try {
                clazz = Class.forName(name);
                }
            catch (ClassNotFoundException e) {
                throw new CommandException("class", command, "channel class not found", e); 
                }
            return new ChannelCommand(command) {
                public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                    {
                    Class c = channel.getChannelClass();
                    if (!clazz.isAssignableFrom(c))
                        throw new CommandException("class", this, "unexpected channel class: " + c); 
                    }
                };
            }
        
        if (subcmd.equals("getId")) {
            // The id is read as a number and compared by intValue, so an expected id of 7 matches
            // a channel whose getId returns 7.
            final Number id = command.getInt("id");
            if (id == null)
                throw new CommandException("id", command, "missing channel id");
            return new ChannelCommand(command) {
                public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                    {
                    int i = channel.getId();
                    if (i != id.intValue())
                        throw new CommandException("id", this, "unexpected channel id: " + i); 
                    }
                };
            }

        if (subcmd.equals("getType")) {
            // The type is compared as an exact, case-sensitive string.
            final String type = command.getString("type");
            if (type == null)
                throw new CommandException("type", command, "missing type");
            return new ChannelCommand(command) {
                public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                    {
                    String t = channel.getType();
                    if (!t.equals(type))
                        throw new CommandException("type", this, "unexpected channel type: " + t); 
                    }
                };
            }

        if (subcmd.equals("getImplId")) {
            // The id argument is optional: when it is absent the channel must report no impl id at
            // all.
            final String id = command.getString("id");
            return new ChannelCommand(command) {
                public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                    {
                    Object i = channel.getImplId();
                    if (id == null) {
                        if (i != null)
                            throw new CommandException("id", this, "unexpected impl id: " + i); 
                        }
                    else
                        if (!id.equals(String.valueOf(i)))
                            throw new CommandException("id", this, "unexpected impl id: " + i); 
                    }
                };
            }
            
        if (subcmd.equals("getState")) {
            // The state argument names a class, and the check passes when the channel's current
            // state object is an instance of it, so a superclass of the state also matches.
            String name = command.getString("state");  
            if (name == null)
                throw new CommandException("state", command, "missing channel state");
            final Class clazz;
            try {
                clazz = Class.forName(name);
                }
            catch (ClassNotFoundException e) {
                throw new CommandException("state", command, "channel state class not found: " + name, e); 
                }
            return new ChannelCommand(command) {
                public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                    {
                    Channel.State s = channel.getState();
                    if (!clazz.isInstance(s))
                        throw new CommandException("state", this, "unexpected channel state: " + s.getClass().getName()); 
                    }
                };
            }

        if (subcmd.equals("isActive")) {
            // Required; for example state=false asserts that the channel is inactive.
            final Boolean state = command.getBoolean("state"); 
            if (state == null)
                throw new CommandException("state", command, "missing channel active state");
            return new ChannelCommand(command) {
                public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                    {
                    boolean b = channel.isActive();
                    if (b != state.booleanValue())
                        throw new CommandException("state", this, "unexpected channel active state: " + b); 
                    }
                };
            }
        
        if (subcmd.equals("getGroup")) {
            // Stores the channel's group in the context under the variable name given by var, so
            // later commands can refer to it.
            final String name = command.getVariableName("var");
            if (name == null)
                throw new CommandException("var", command, "missing variable name");
            return new ChannelCommand(command) {
                public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                    {
                    Group group = channel.getGroup();
                    // A channel with no group fails here instead of storing null in the context.
                    if (group == null)
                        throw new CommandException(this, "channel doesn't belong to a group", new NullPointerException("invalid null group")); 
                    context.put(name, group);
                    }
                };
            }
        
        if (subcmd.equals("if")) {
            // Only the isActive condition is known; any other name is rejected when the command is
            // built.
            String cs = command.getString("condition");
            if (cs == null)
                throw new CommandException("condition", command, "missing condition");
            if (cs.equals("isActive")) {
                // The condition is captured as an int for the switch in run; 0 stands for
                // isActive.
                final int condition = 0;
                return new ChannelBlockCommand(command) {
                    public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                        {
                        // Read at run time through the context; any value that is present, even
                        // "false", inverts the test.
                        String not = getString("not", context);
                        boolean b;
                        switch (condition) {
                            case 0: 
                                b = channel.isActive(); 
                                // Logs the tested value so a trace shows why the block ran or was
                                // skipped.
                                interpretor.logStatus("channel.isActive() == " + b); 
                                break;
                            default: 
                                b = not == null;
                                break;
                            }
                        // Example: with the channel active and not given, b stays true and the
                        // block runs; with not given, b becomes false and the block is skipped.
                        if (not != null)
                            b = !b;
                        if (b)
                            runSuper(interpretor, context);
                        }
                    };
                }
            else {
                throw new CommandException("condition", command, "unknown condition: " + cs);
                }
            }
            
        if (subcmd.equals("comment")) {
            // Its channel-level run does nothing.
            return new ChannelCommentCommand(command) {
                public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception 
                    {
                    }
                };
            }
        
        return null; 
        }
    
    public Command create(Command command) throws CommandException
        {
        // Only the "channel" primary command is handled; any other command yields null.
        String primcmd = command.getCommand();
        if (primcmd.equals("channel"))
            return createChannelCommand(command);
        
        return null; 
        }
    }
