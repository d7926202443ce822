/*
 * Turns script commands named "explicitconfirm" into runnable commands that act on an
 * ExplicitConfirmDialog during a simulation. create checks the command name and hands the command
 * to createExplicitConfirmDialogCommand, which picks a branch by sub-command. Each branch checks
 * its argument when the command is built and returns an anonymous command whose run method applies
 * or checks a dialog property later. A "set" sub-command writes a value into the dialog, and the
 * matching "get" sub-command reads the property and fails if it differs from the expected value. A
 * sub-command no branch matches is passed to the inherited dialog-object factory.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ExplicitConfirmDialog;
import com.cisco.grammar.Recognizable;
import com.cisco.prompt.Playable;

/**
 * Adds the explicit confirm dialog's own properties on top of the generic dialog-object commands
 * from DialogObjectCommandFactory.
 */
public class ExplicitConfirmDialogCommandFactory extends DialogObjectCommandFactory {
    /**
     * Every branch returns as soon as its sub-command matches, and all the names tested are
     * different, so the order of the branches does not change the result. Errors come at two
     * times. A missing argument throws at build time and names the incoming command. A value
     * mismatch throws only when run is called and names the built command (this).
     */
    protected final Command createExplicitConfirmDialogCommand(final Command command) throws CommandException {
        // Read once and compared with each literal name in turn. A match is exact and
        // case-sensitive, so "SetPrompt" matches no branch and goes to the superclass.
        final String subcmd = command.getSubCommand();
        // Each prompt setter follows this pattern. Only the presence of the "prompt" key is
        // checked here. The Playable object is resolved by the inherited getPrompt helper with the
        // run-time context, so a value that resolves to null is not rejected.
        if (subcmd.equals("setPrompt")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing prompt object");
            // The anonymous ExplicitConfirmDialogCommand receives the dialog in run. The code here
            // only overrides that typed run method.
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    // The prompt is resolved at the moment run is called, not when the command is
                    // built.
                    dialog.setPrompt(getPrompt("prompt", context));
                }
            };
        }
        // A "get" sub-command is a check: it compares the dialog's current prompt with an expected
        // prompt and throws on a mismatch. It changes nothing.
        if (subcmd.equals("getPrompt")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing prompt object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    // p is the expected value taken from the command, and pp is the value the
                    // dialog actually holds.
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getPrompt();
                    // This comparison is null-aware. If p is null, it passes only when pp is also
                    // null. If p is not null, it uses p.equals(pp), so a null pp fails. For
                    // example, an expected null with a dialog prompt set fails, and two equal
                    // prompts pass. The same rule is used by every Playable and grammar check
                    // below.
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected prompt: " + pp);
                }
            };
        }

        // The initial prompt has a setter and a checker, plus prefix and postfix variants. All six
        // use the same "prompt" key and the same validation as setPrompt and getPrompt.
        if (subcmd.equals("setInitialPrompt")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing initial prompt object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setInitialPrompt(getPrompt("prompt", context));
                }
            };
        }
        // Compares against getInitialPrompt with the null-aware rule. The failure message shows
        // the dialog's actual value.
        if (subcmd.equals("getInitialPrompt")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing initial prompt object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getInitialPrompt();
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected initial prompt: " + pp);
                }
            };
        }

        // The prefix setter stores the resolved Playable exactly as it is. Whether the dialog
        // combines it with the initial prompt is not decided here.
        if (subcmd.equals("setInitialPromptPrefix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing initial prompt prefixobject");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setInitialPromptPrefix(getPrompt("prompt", context));
                }
            };
        }
        // Checks the stored initial-prompt prefix against the expected one.
        if (subcmd.equals("getInitialPromptPrefix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing initial prompt prefix object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getInitialPromptPrefix();
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected initial prompt prefix: " + pp);
                }
            };
        }

        // Sets the postfix for the initial prompt from the "prompt" argument.
        if (subcmd.equals("setInitialPromptPostfix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing initial prompt postfix object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setInitialPromptPostfix(getPrompt("prompt", context));
                }
            };
        }
        // Checks the initial-prompt postfix. A null expected value means the dialog must report
        // null.
        if (subcmd.equals("getInitialPromptPostfix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing initial prompt postfix object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getInitialPromptPostfix();
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected initial prompt postfix: " + pp);
                }
            };
        }

        // The error-prompt family follows. It mirrors the initial-prompt family, with the same key
        // and the same checks, but calls the dialog's error-prompt accessors.
        if (subcmd.equals("setErrorPrompt")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing error prompt object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setErrorPrompt(getPrompt("prompt", context));
                }
            };
        }
        // Fails at run time when the dialog's error prompt is not equal to the expected prompt.
        if (subcmd.equals("getErrorPrompt")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing error prompt object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getErrorPrompt();
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected error prompt: " + pp);
                }
            };
        }

        // Sets the error-prompt prefix from the "prompt" argument.
        if (subcmd.equals("setErrorPromptPrefix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing error prompt prefixobject");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setErrorPromptPrefix(getPrompt("prompt", context));
                }
            };
        }
        // Checks the error-prompt prefix.
        if (subcmd.equals("getErrorPromptPrefix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing error prompt prefix object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getErrorPromptPrefix();
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected error prompt prefix: " + pp);
                }
            };
        }

        // Sets the error-prompt postfix.
        if (subcmd.equals("setErrorPromptPostfix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing error prompt postfix object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setErrorPromptPostfix(getPrompt("prompt", context));
                }
            };
        }
        // Checks the error-prompt postfix with the same null-aware comparison.
        if (subcmd.equals("getErrorPromptPostfix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing error prompt postfix object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getErrorPromptPostfix();
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected error prompt postfix: " + pp);
                }
            };
        }

        // The timeout-prompt family follows the same pattern and uses the dialog's timeout-prompt
        // accessors.
        if (subcmd.equals("setTimeoutPrompt")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing timeout prompt object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setTimeoutPrompt(getPrompt("prompt", context));
                }
            };
        }
        // Checks the timeout prompt.
        if (subcmd.equals("getTimeoutPrompt")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing timeout prompt object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getTimeoutPrompt();
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected timeout prompt: " + pp);
                }
            };
        }

        // Sets the timeout-prompt prefix.
        if (subcmd.equals("setTimeoutPromptPrefix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing timeout prompt prefixobject");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setTimeoutPromptPrefix(getPrompt("prompt", context));
                }
            };
        }
        // Checks the timeout-prompt prefix.
        if (subcmd.equals("getTimeoutPromptPrefix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing timeout prompt prefix object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getTimeoutPromptPrefix();
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected timeout prompt prefix: " + pp);
                }
            };
        }

        // Sets the timeout-prompt postfix.
        if (subcmd.equals("setTimeoutPromptPostfix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing timeout prompt postfix object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setTimeoutPromptPostfix(getPrompt("prompt", context));
                }
            };
        }
        // Checks the timeout-prompt postfix. This is the last Playable property handled here.
        if (subcmd.equals("getTimeoutPromptPostfix")) {
            if (!command.containsKey("prompt"))
                throw new CommandException("prompt", command, "missing timeout prompt postfix object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Playable p = getPrompt("prompt", context);
                    Playable pp = dialog.getTimeoutPromptPostfix();
                    if (p == null ? pp != null : !p.equals(pp))
                        throw new CommandException("prompt", this, "unexpected timeout prompt postfix: " + pp);
                }
            };
        }

        // The boolean properties read their value directly from the command when it is built. The
        // argument is not resolved through the context the way prompts are.
        if (subcmd.equals("setBargeIn")) {
            // A null result means the "state" argument is absent or was not read as a boolean, and
            // the next line rejects it. The value is final so the anonymous command can capture
            // it.
            final Boolean state = command.getBoolean("state");
            if (state == null)
                throw new CommandException("state", command, "missing barge in state");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    // The captured Boolean is passed straight to the dialog, so every run of this
                    // command sets the same value.
                    dialog.setBargeIn(state);
                }
            };
        }
        // Checks barge-in. "state" is needed here too, because it is the expected value.
        if (subcmd.equals("getBargeIn")) {
            final Boolean state = command.getBoolean("state");
            if (state == null)
                throw new CommandException("state", command, "missing barge in state");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    // The getter's result is held as a primitive boolean, so the comparison below
                    // is by value, not by reference.
                    boolean b = dialog.getBargeIn();
                    // For example, with state=true and a dialog reporting false, the check throws
                    // "unexpected barge in state: false".
                    if (b != state.booleanValue())
                        throw new CommandException("state", this, "unexpected barge in state: " + b);
                }
            };
        }

        // Sets whether buffered digits are flushed, using the same "state" argument rules as
        // barge-in.
        if (subcmd.equals("setFlushBufferedDigits")) {
            final Boolean state = command.getBoolean("state");
            if (state == null)
                throw new CommandException("state", command, "missing flush buffered digits state");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setFlushBufferedDigits(state);
                }
            };
        }
        // Checks the flush-buffered-digits flag against the expected "state".
        if (subcmd.equals("getFlushBufferedDigits")) {
            final Boolean state = command.getBoolean("state");
            if (state == null)
                throw new CommandException("state", command, "missing flush buffered digits state");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    boolean b = dialog.getFlushBufferedDigits();
                    if (b != state.booleanValue())
                        throw new CommandException("state", this, "unexpected flush buffered digits state: " + b);
                }
            };
        }

        // Reads the maximum error count from the "num" argument. A missing value stops the build
        // here.
        if (subcmd.equals("setMaxErrors")) {
            // The value is held as a Number. Only its intValue is used later.
            final Number n = command.getInt("num");
            if (n == null)
                throw new CommandException("num", command, "missing maximum number of errors");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    // No range check is done here, so zero or a negative count reaches the dialog
                    // unchanged.
                    dialog.setMaxErrors(n.intValue());
                }
            };
        }
        // Checks the maximum error count. The expected and actual values are compared as ints.
        if (subcmd.equals("getMaxErrors")) {
            final Number n = command.getInt("num");
            if (n == null)
                throw new CommandException("num", command, "missing maximum number of errors");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    int num = dialog.getMaxErrors();
                    // For example, with num=3 and a dialog reporting 2, the check throws
                    // "unexpected maximum number of errors: 2".
                    if (num != n.intValue())
                        throw new CommandException("num", this, "unexpected maximum number of errors: " + num);
                }
            };
        }

        // Reads the timeout as a long from the "timeout" argument. No unit is set or converted
        // here, so the value goes to the dialog as given.
        if (subcmd.equals("setTimeout")) {
            // The value is held as a Number. Its longValue is used at run time.
            final Number t = command.getLong("timeout");
            if (t == null)
                throw new CommandException("timeout", command, "missing timeout");
            return new ExplicitConfirmDialogCommand(command) {
                // The timeout setter is reached through a cast of the dialog to ConfirmDialog, not
                // through the ExplicitConfirmDialog type.
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    ((ConfirmDialog) dialog).setTimeout(t.longValue());
                }
            };
        }
        // Checks the timeout, with the same cast to ConfirmDialog for the getter.
        if (subcmd.equals("getTimeout")) {
            final Number t = command.getLong("timeout");
            if (t == null)
                throw new CommandException("timeout", command, "missing timeout");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    // The timeout is read from the dialog as a primitive long and compared with
                    // the expected value.
                    long timeout = ((ConfirmDialog) dialog).getTimeout();
                    if (timeout != t.longValue())
                        throw new CommandException("timeout", this, "unexpected timeout: " + timeout);
                }
            };
        }

        // This is the one branch that checks a dialog's outcome rather than a property. It builds
        // a DialogResultCommand, so run receives a DialogObject.Result instead of the dialog.
        if (subcmd.equals("result")) {
            // Unlike the other branches, this one reads the expected flag without a presence check
            // at build time.
            final Boolean confirmed = command.getBoolean("confirmed");
            // The result passed to run comes from DialogResultCommand. Only its type and its
            // confirmed flag are checked here.
            return new DialogResultCommand(command) {
                public void run(DialogObject.Result result, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    // Only results of type ConfirmDialog.Result carry isConfirmed. A result of any
                    // other class goes to the else branch.
                    if (result instanceof ConfirmDialog.Result) {
                        boolean c = ((ConfirmDialog.Result) result).isConfirmed();
                        // For example, with confirmed=true and a result where isConfirmed()
                        // returns false, the check throws "unexpected result: false".
                        if (c != confirmed.booleanValue())
                            throw new CommandException("confirmed", this, "unexpected result: " + c);
                    } else {
                        // The thrown error names the actual result class and wraps a
                        // ClassCastException that carries the same name.
                        throw new CommandException("result", this, "invalid Confirm Dialog result class: " + result.getClass().getName(), new ClassCastException(result.getClass().getName()));
                    }
                }
            };
        }


        // Sets the recognition grammar. Only the "grammar" key is checked now, and the
        // Recognizable is resolved through the inherited getGrammar helper when run is called.
        if (subcmd.equals("setGrammar")) {
            if (!command.containsKey("grammar"))
                throw new CommandException("grammar", command, "missing grammar object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    dialog.setGrammar(getGrammar("grammar", context));
                }
            };
        }
        // Checks the grammar with the same null-aware equals rule used for prompts.
        if (subcmd.equals("getGrammar")) {
            if (!command.containsKey("grammar"))
                throw new CommandException("grammar", command, "missing grammar object");
            return new ExplicitConfirmDialogCommand(command) {
                public void run(ExplicitConfirmDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Recognizable r = getGrammar("grammar", context);
                    Recognizable rr = dialog.getGrammar();
                    // Passes when both grammars are null, or when the expected grammar equals the
                    // dialog's.
                    if (r == null ? rr != null : !r.equals(rr))
                        throw new CommandException("grammar", this, "unexpected grammar: " + rr);
                }
            };
        }

        // Any sub-command not matched above, such as a generic dialog operation, goes to the
        // parent factory with the same command object.
        return super.createDialogObjectCommand(command);
    }

    /**
     * The entry point. It claims only commands whose name is exactly "explicitconfirm".
     */
    public Command create(Command command) throws CommandException {
        // The command name is compared case-sensitively, in the same way as the sub-command.
        if (command.getCommand().equals("explicitconfirm")) {
            return createExplicitConfirmDialogCommand(command);
        }

        // Any other command name returns null instead of throwing, meaning this factory builds no
        // command for it.
        return null;
    }
}
