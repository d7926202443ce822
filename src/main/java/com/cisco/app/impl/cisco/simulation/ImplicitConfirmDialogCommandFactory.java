/*
 * Turns scripted "implicitconfirm" commands into runnable commands that set or check properties of
 * an ImplicitConfirmDialog during a simulation. create accepts only that command name and passes
 * it to createImplicitConfirmDialogCommand, which picks a branch by subcommand. Each set
 * subcommand yields a command that writes a scripted value onto the dialog. Each get subcommand,
 * and "result", yields a command that reads the dialog's current value or its outcome and throws
 * CommandException when it differs from the scripted expectation. Required arguments are checked
 * when the command is built, so a malformed script fails before anything runs.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ImplicitConfirmDialog;
import com.cisco.prompt.Playable;

public class ImplicitConfirmDialogCommandFactory extends DialogObjectCommandFactory {
    /**
     * Builds one command per call; argument checks happen now, while the dialog is only touched
     * later inside run. Any subcommand not matched below falls through to the generic dialog
     * object commands of the parent factory.
     */
    protected final Command createImplicitConfirmDialogCommand(Command command)
            throws CommandException {
        String subcmd = command.getSubCommand();

        if (subcmd.equals("setInitialPrompt")) {

            // Only the presence of the key is checked at build time; the prompt itself is resolved
            // from the context handed to run, when the command executes.
            if (!command.containsKey("prompt")) {
                throw new CommandException("prompt", command,
                        "missing initial prompt object");
            }

            return new ImplicitConfirmDialogCommand(command) {

                public void run(ImplicitConfirmDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    ((ConfirmDialog) dialog).setInitialPrompt(getPrompt(
                            "prompt", context));
                }

            };
        }

        else if (subcmd.equals("getInitialPrompt")) {

            if (!command.containsKey("prompt")) {
                throw new CommandException("prompt", command,
                        "missing initial prompt object");
            }

            return new ImplicitConfirmDialogCommand(command) {

                public void run(ImplicitConfirmDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    Playable p = getPrompt("prompt", context);
                    Playable pp = ((ConfirmDialog) dialog).getInitialPrompt();

                    // Null-safe comparison: an expected null passes only when the dialog has no
                    // initial prompt, otherwise equals decides, so an expected prompt against a
                    // null dialog prompt fails.
                    if (p == null ? pp != null : !p.equals(pp)) {
                        throw new CommandException("prompt", this,
                                "unexpected initial prompt: " + pp);
                    }
                }
            };
        }

        else if (subcmd.equals("setTimeout")) {

            // The timeout is read once here and captured by the anonymous command, so a missing
            // key is reported at build time rather than when the command runs.
            final Number t = command.getLong("timeout");
            if (t == null) {
                throw new CommandException("timeout", command,
                        "missing timeout");
            }

            return new ImplicitConfirmDialogCommand(command) {

                public void run(ImplicitConfirmDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    ((ConfirmDialog) dialog).setTimeout(t.longValue());
                }
            };
        }

        else if (subcmd.equals("getTimeout")) {

            final Number t = command.getLong("timeout");
            if (t == null) {
                throw new CommandException("timeout", command,
                        "missing timeout");
            }

            return new ImplicitConfirmDialogCommand(command) {

                public void run(ImplicitConfirmDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    long timeout = ((ConfirmDialog) dialog).getTimeout();
                    // An exact match is required: an expected 5000 against a dialog timeout of
                    // 3000 throws, and the message carries the actual 3000.
                    if (timeout != t.longValue()) {
                        throw new CommandException("timeout", this,
                                "unexpected timeout: " + timeout);
                    }
                }
            };
        }

        else if (subcmd.equals("setFlushBufferedDigits")) {

            // As with the timeout, the state is read and validated at build time and captured for
            // run.
            final Boolean state = command.getBoolean("state");
            if (state == null) {
                throw new CommandException("state", command,
                        "missing flush buffered digits state");
            }

            return new ImplicitConfirmDialogCommand(command) {

                public void run(ImplicitConfirmDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    ((ConfirmDialog) dialog).setFlushBufferedDigits(state);
                }
            };
        }

        else if (subcmd.equals("getFlushBufferedDigits")) {

            final Boolean state = command.getBoolean("state");
            if (state == null) {
                throw new CommandException("state", command,
                        "missing flush buffered digits state");
            }

            return new ImplicitConfirmDialogCommand(command) {

                public void run(ImplicitConfirmDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    boolean b = ((ConfirmDialog) dialog)
                            .getFlushBufferedDigits();
                    // Passes only when the dialog's flag equals the scripted state; the message
                    // reports the value the dialog actually holds.
                    if (b != state.booleanValue()) {
                        throw new CommandException("state", this,
                                "unexpected flush buffered digits state: " + b);
                    }
                }
            };
        }

        else if (subcmd.equals("result")) {

            // The expected flag is compared against the dialog's outcome, which this command
            // receives in run as a DialogObject.Result rather than through the dialog.
            final Boolean confirmed = command.getBoolean("confirmed");

            return new DialogResultCommand(command) {

                public void run(DialogObject.Result result,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    if (result instanceof ConfirmDialog.Result) {

                        boolean c = ((ConfirmDialog.Result) result)
                                .isConfirmed();
                        if (c != confirmed.booleanValue()) {
                            throw new CommandException("confirmed", this,
                                    "unexpected result: " + c);
                        }
                    }
                    else {
                        // Any result class other than ConfirmDialog.Result fails the check, with a
                        // ClassCastException naming that class passed along with the
                        // CommandException.
                        throw new CommandException("result", this,
                                "invalid Confirm Dialog result class: "
                                        + result.getClass().getName(),
                                new ClassCastException(result.getClass()
                                        .getName()));
                    }
                }
            };
        }

        return super.createDialogObjectCommand(command);
    }

    public Command create(Command command) throws CommandException {
        // Claims only commands named implicitconfirm and returns null for every other name.
        if (command.getCommand().equals("implicitconfirm")) {
            return createImplicitConfirmDialogCommand(command);
        }
        return null;
    }
}
