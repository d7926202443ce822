/*
 * Turns parsed "callcontrol" commands into runnable call-control actions, such as disconnect,
 * hold, unhold, redirect, blind and consult transfer, take-back-and-transfer and announcements.
 * Each action is an anonymous CallControlCommand that calls one method on the CallControlChannel.
 * Creation checks that the required arguments are present and that the enum names are known.
 * Running evaluates the argument values against the CommandContext and rejects null results.
 * Unknown sub commands go to the inherited contact-control factory.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.prompt.Playable;

public class CallControlCommandFactory  extends ContactControlCommandFactory {

    /**
     * Creates a call control command from its sub command, falling back to
     * the contact control commands for unknown sub commands.
     *
     * @param command The corresponding parsed command.
     * @return The expected instance or the contact control command created
     *         for this command.
     *
     * @throws CommandException If the specified command creates an error
     *                          and could not have been be create.
     */
    protected final Command createCallControlCommand (Command command) throws CommandException {
        // The sub command is compared case-sensitively, so "Hold" is not matched here and falls
        // through to createContactControlCommand.
        String subcmd = command.getSubCommand();

        if (subcmd.equals("disconnect")) {
            final String treatmentName = command.getString("treatment");
            // CallContact.Treatment.fromString signals an unknown name with -1, which is checked
            // just below.
            final int treatment = CallContact.Treatment.fromString(treatmentName);

            // A missing treatment is allowed and means a plain disconnect. A present but unknown
            // name, for example "foo" mapping to -1, fails at creation rather than at run time.
            if (treatmentName != null && treatment == -1)
                throw new CommandException("treatment", command,
                        "unknown treatment: " + treatmentName);

           // The anonymous command captures the final treatmentName and treatment. Run decides
           // between the two disconnect overloads from the name, so the value fromString gives for
           // null is never used.
           return new CallControlCommand(command) {
                public void run (  CallControlChannel control, CommandInterpretor interpretor, CommandContext context )
                throws Exception {
                    if (treatmentName == null)
                        control.disconnect();
                    else control.disconnect(treatment);
                }

            };
        } else if (subcmd.equals("hold")) {
            return new CallControlCommand(command) {
                public void run (  CallControlChannel control, CommandInterpretor interpretor, CommandContext context )
                throws Exception {
                    control.hold();
                }
            };
        } else if (subcmd.equals("unhold")) {
            return new CallControlCommand(command) {
                public void run (  CallControlChannel control, CommandInterpretor interpretor, CommandContext context )
                throws Exception {
                    control.unhold();
                }
            };
        } else if (subcmd.equals("redirect")) {
            // Only the key's presence is checked while building the command. The value may still
            // evaluate to null in the context, which run checks separately.
            if (!command.containsKey("dest"))
                throw new CommandException("dest", command, "missing destination");
            return new CallControlCommand(command) {
                public void run (CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
                    throws Exception {
                    // The destination is resolved against the run-time context and may be any
                    // object. String.valueOf turns a numeric value such as 1234 into "1234" before
                    // redirecting.
                    Object dest = get("dest", context);

                    if (dest == null)
                        throw new CommandException("dest", this, "missing destination",
                            new NullPointerException("invalid null destination"));
                    control.redirect(String.valueOf(dest));
                }

            };
        } else if (subcmd.equals("blindTransfer")) {
            if (!command.containsKey("dest"))
                throw new CommandException("dest", command, "missing destination");
            return new CallControlCommand(command) {
                public void run (CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
                    throws Exception {
                    Object dest = get("dest", context);

                    if (dest == null)
                        throw new CommandException("dest", this, "missing destination",
                                new NullPointerException("invalid null destination"));
                    control.blindTransfer(String.valueOf(dest));
                }

            };
        } else if (subcmd.equals("consultTransfer")) {
            // Unlike the treatment above, the criteria must map to a known value. If its name does
            // not map, the command is rejected even when the key is absent.
            final String criteriaName = command.getString("criteria");
            final int criteria = CallContact.Consult.fromString(criteriaName);

            // The checks run in order: destination, then timeout, then criteria. A command lacking
            // all three reports only the missing destination.
            if (!command.containsKey("dest"))
                throw new CommandException("dest", command, "missing destination");
             if (!command.containsKey("timeout"))
                throw new CommandException("timeout", command, "missing timeout");
            if (criteria == -1)
                throw new CommandException("criteria", command,
                        "unknown criteria: " + criteriaName);
            return new CallControlCommand(command) {
                public void run (CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
                    throws Exception {
                    Object dest = get("dest", context);
                    // getLong yields a Number that may be null when the timeout evaluates to
                    // nothing. That is why it is null-checked before longValue is called.
                    Number timeout = getLong("timeout", context);

                    if (dest == null)
                        throw new CommandException("dest", this, "missing destination",
                                new NullPointerException("invalid null dest"));
                    if (timeout == null)
                        throw new CommandException("timeout", this, "missing timeout",
                                new NullPointerException("invalid null timeout"));
                    // The criteria was resolved once at creation and is reused on every run. Only
                    // dest and timeout are evaluated per context.
                    control.consultTransfer(String.valueOf(dest), timeout.longValue(), criteria);
                }

            };
        } else if (subcmd.equals("takeBackAndTransfer")) {
            if (!command.containsKey("dest"))
                throw new CommandException("dest", command, "missing destination");
             if (!command.containsKey("timeout"))
                throw new CommandException("timeout", command, "missing timeout");
            return new CallControlCommand(command) {
                public void run (CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
                    throws Exception {
                    // Here the destination is read with getString, not get plus String.valueOf.
                    // The value handed to takeBackAndTransfer is therefore whatever getString
                    // produces for the context.
                    String dest = getString("dest", context);
                    Number timeout = getLong("timeout", context);

                    if (dest == null)
                        throw new CommandException("dest", this, "missing destination",
                                new NullPointerException("invalid null dest"));
                    if (timeout == null)
                        throw new CommandException("timeout", this, "missing timeout",
                                new NullPointerException("invalid null timeout"));
                    control.takeBackAndTransfer(dest, timeout.longValue());
                }

            };
        } else if (subcmd.equals("announcement")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing prompt");
            return new CallControlCommand(command) {
                public void run (CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
                    throws Exception {
                    // The prompt argument is resolved to a Playable through getPrompt in the
                    // current context before being announced.
                    Playable prompt = getPrompt("prompt", context);

                    if (prompt == null)
                        throw new CommandException("prompt", this, "missing prompt",
                                new NullPointerException("invalid null prompt"));
                    control.announcement(prompt);
                }

            };
        } else return createContactControlCommand(command);
    }


    /**
     * Creates the command for "callcontrol" commands.
     *
     * @param command The corresponding parsed command.
     * @return The expected instance or null if the command is not
     *         a "callcontrol" command.
     *
     * @throws CommandException If the specified command creates an error
     *                          and could not have been be create.
     */
    public Command create (Command command) throws CommandException {
        // Only commands named exactly "callcontrol" are handled. Any other name yields null
        // instead of an exception, so a caller can tell "not mine" apart from "invalid".
        if (command.getCommand().equals("callcontrol"))
            return createCallControlCommand(command);
        else return null;
    }
}
