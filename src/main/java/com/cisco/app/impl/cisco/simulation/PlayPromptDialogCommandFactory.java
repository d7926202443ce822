/*
 * Turns scripted "playprompt" commands into runnable commands that set or verify properties of a
 * PlayPromptDialog during a simulation. create accepts only that command name and passes it to
 * createPlayPromptDialogCommand, which selects a branch by subcommand. Set subcommands produce
 * commands that write the prompt, synchronous, barge-in or flush-buffered-digits setting onto the
 * dialog. The matching get and is subcommands produce commands that read the same property and
 * throw CommandException when it differs from the scripted value. Arguments are validated at build
 * time, and unmatched subcommands go to the parent factory.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.prompt.Playable;

public class PlayPromptDialogCommandFactory extends DialogObjectCommandFactory {
    /**
     * Validates arguments and builds the command now; the dialog is only reached later through
     * run, which receives it as a PlayPromptDialog.
     */
    protected final Command createPlayPromptDialogCommand(Command command)
            throws CommandException {
        String subcmd = command.getSubCommand();

        if (subcmd.equals("setPrompt")) {

            // Only key presence is checked here; getPrompt resolves the actual prompt from the
            // context when the command runs.
            if (!command.containsKey("prompt")) {
                throw new CommandException("prompt", command,
                        "missing prompt object");
            }

            return new PlayPromptDialogCommand(command) {

                public void run(PlayPromptDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    dialog.setPrompt(getPrompt("prompt", context));
                }
            };
        }

        else if (subcmd.equals("getPrompt")) {

            if (!command.containsKey("prompt")) {
                throw new CommandException("prompt", command,
                        "missing prompt object");
            }

            return new PlayPromptDialogCommand(command) {

                public void run(PlayPromptDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getPrompt();

                    // Null-safe comparison: an expected null passes only if the dialog has no
                    // prompt, otherwise equals decides; an expected prompt against a null dialog
                    // prompt fails.
                    if (p == null ? pp != null : !p.equals(pp)) {
                        throw new CommandException("prompt", this,
                                "unexpected prompt: " + pp);
                    }
                }
            };
        }

        else if (subcmd.equals("setSynchronous")) {

            // The state is read once and captured by the anonymous command, so a missing key fails
            // at build time rather than during the run.
            final Boolean state = command.getBoolean("state");
            if (state == null) {
                throw new CommandException("state", command,
                        "missing synchronous state");
            }

            return new PlayPromptDialogCommand(command) {

                public void run(PlayPromptDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    dialog.setSynchronous(state);
                }
            };
        }

        else if (subcmd.equals("isSynchronous")) {

            final Boolean state = command.getBoolean("state");
            if (state == null) {
                throw new CommandException("state", command,
                        "missing synchronous state");
            }

            return new PlayPromptDialogCommand(command) {

                public void run(PlayPromptDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    boolean b = dialog.isSynchronous();
                    // Passes only on an exact match; for example an expected true while the dialog
                    // reports false throws, and the message carries the false read from the
                    // dialog.
                    if (b != state.booleanValue()) {
                        throw new CommandException("state", this,
                                "unexpected asynchronous state: " + b);
                    }
                }
            };
        }

        else if (subcmd.equals("setBargeIn")) {

            // Same build-time read and capture as the synchronous state, applied to barge-in.
            final Boolean state = command.getBoolean("state");
            if (state == null) {
                throw new CommandException("state", command,
                        "missing barge in state");
            }

            return new PlayPromptDialogCommand(command) {

                public void run(PlayPromptDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    dialog.setBargeIn(state);
                }
            };
        }

        else if (subcmd.equals("getBargeIn")) {

            final Boolean state = command.getBoolean("state");
            if (state == null) {
                throw new CommandException("state", command,
                        "missing barge in state");
            }

            return new PlayPromptDialogCommand(command) {

                public void run(PlayPromptDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    boolean b = dialog.getBargeIn();
                    // The dialog's barge-in flag must equal the scripted state; on mismatch the
                    // message reports the dialog's actual value.
                    if (b != state.booleanValue()) {
                        throw new CommandException("state", this,
                                "unexpected barge in state: " + b);
                    }
                }
            };
        }

        else if (subcmd.equals("setFlushBufferedDigits")) {

            final Boolean state = command.getBoolean("state");
            if (state == null) {
                throw new CommandException("state", command,
                        "missing flush buffered digits state");
            }

            return new PlayPromptDialogCommand(command) {

                public void run(PlayPromptDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    dialog.setFlushBufferedDigits(state);
                }
            };
        }

        else if (subcmd.equals("getFlushBufferedDigits")) {

            // Read and validated at build time, then compared in run against the dialog's
            // flush-buffered-digits flag.
            final Boolean state = command.getBoolean("state");
            if (state == null) {
                throw new CommandException("state", command,
                        "missing flush buffered digits state");
            }

            return new PlayPromptDialogCommand(command) {

                public void run(PlayPromptDialog dialog,
                        CommandInterpretor interpretor, CommandContext context)
                        throws Exception {

                    boolean b = dialog.getFlushBufferedDigits();
                    if (b != state.booleanValue()) {
                        throw new CommandException("state", this,
                                "unexpected flush buffered digits state: " + b);
                    }
                }
            };
        }

        // Subcommands not handled above, such as generic dialog object operations, are delegated
        // to the parent factory with the same command.
        return super.createDialogObjectCommand(command);
    }

    public Command create(Command command) throws CommandException {
        // Claims only commands named playprompt and returns null for every other name.
        if (command.getCommand().equals("playprompt")) {
            return createPlayPromptDialogCommand(command);
        }
        return null;
    }
}
