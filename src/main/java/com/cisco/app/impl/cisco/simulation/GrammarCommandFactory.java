/*
 * Turns parsed "grammar" and "create" commands into runnable commands. create dispatches on the
 * top-level command word, and each helper then dispatches on the subcommand, returning null for
 * anything it does not recognize. Before the create path builds a GrammarCreateCommand with the
 * matching type constant, it checks that the argument each grammar kind needs is present. A
 * missing argument therefore fails when the command is built, with a CommandException naming the
 * key, rather than when it runs.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;

public class GrammarCommandFactory implements CommandFactory {
    protected final Command createGrammarCommand(Command cmd)
        throws CommandException {
        final String subcmd = cmd.getSubCommand();

        // Only the "comment" subcommand is handled here, and GrammarCommentCommand is built from
        // the whole parsed command.
        if (subcmd.equals("comment")) {
            return new GrammarCommentCommand(cmd);
        }

        return null;
    }

    protected final Command createGrammarCreateCommand(Command cmd)
        throws CommandException {
        final String subcmd = cmd.getSubCommand();

        // Each recognized branch below sets this exactly once, and the final else returns before
        // it is read, so the constructor call always receives a defined type.
        int type;
        if (subcmd.equals("UserGrammar")) {
            // Only the key's presence is checked here; the value itself is resolved from the
            // context when the built command runs.
            if (!cmd.containsKey("name")) {
                throw new CommandException(
                    "name",
                    cmd,
                    "missing user grammar name"
                );
            }

            type = GrammarCreateCommand.USER_GRAMMAR;
        }
        else if (subcmd.equals("SystemGrammar")) {
            if (!cmd.containsKey("name")) {
                throw new CommandException(
                    "name",
                    cmd,
                    "missing system grammar name"
                );
            }

            type = GrammarCreateCommand.SYSTEM_GRAMMAR;
        }
        else if (subcmd.equals("GSLFileGrammar")) {
            // The GSL file and digit file kinds both require "file", and GrammarCreateCommand
            // casts that value to File at run time.
            if (!cmd.containsKey("file")) {
                throw new CommandException(
                    "file",
                    cmd,
                    "missing gsl grammar file object"
                );
            }

            type = GrammarCreateCommand.GSL_FILE_GRAMMAR;
        }
        else if (subcmd.equals("GSLTextGrammar")) {
            // GSL text is checked under its own "gsl" key, and run also reads an optional "slot"
            // for this kind.
            if (!cmd.containsKey("gsl")) {
                throw new CommandException(
                    "gsl",
                    cmd,
                    "missing GSL text"
                );
            }

            type = GrammarCreateCommand.GSL_TEXT_GRAMMAR;
        }
        else if (subcmd.equals("DigitFileGrammar")) {
            if (!cmd.containsKey("file")) {
                throw new CommandException(
                    "file",
                    cmd,
                    "missing digit grammar file object"
                );
            }

            type = GrammarCreateCommand.DIGIT_FILE_GRAMMAR;
        }
        else if (subcmd.equals("DigitTextGrammar")) {
            if (!cmd.containsKey("text")) {
                throw new CommandException(
                    "text",
                    cmd,
                    "missing Digit text"
                );
            }

            type = GrammarCreateCommand.DIGIT_TEXT_GRAMMAR;
        }
        else if (subcmd.equals("SingleDigitGrammar")) {
            // The digit's value and length are checked later through getDigits when the command
            // runs; here only the key's presence is required.
            if (!cmd.containsKey("digit")) {
                throw new CommandException(
                    "digit",
                    cmd,
                    "missing digit"
                );
            }

            type = GrammarCreateCommand.SINGLE_DIGIT_GRAMMAR;
        }
        else if (subcmd.equals("MultiDigitGrammar")) {
            type = GrammarCreateCommand.MULTI_DIGIT_GRAMMAR;
        }
        else if (subcmd.equals("MenuGrammar")) {
            type = GrammarCreateCommand.MENU_GRAMMAR;
        }
        else if (subcmd.equals("LocaleGrammar")) {
            type = GrammarCreateCommand.LOCALE_GRAMMAR;
        }
        else {
            // An unknown subcommand is not an error here; null means this factory does not handle
            // it.
            return null;
        }

        return new GrammarCreateCommand(cmd, type);
    }

    /**
     * Routes by the top-level command word: "grammar" goes to the comment handler, "create" goes
     * to the grammar builders, and every other word gets null.
     */
    public Command create(Command cmd) throws CommandException {
        if (cmd.getCommand().equals("grammar")) {
            return createGrammarCommand(cmd);
        }
        else if (cmd.getCommand().equals("create")) {
            return createGrammarCreateCommand(cmd);
        }
        return null;
    }
}
