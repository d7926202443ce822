/*
 * Builds executable commands for "dialog" script commands that run against a DialogChannel,
 * handling sendDTMF, isASRSupported, create and an "if" block; everything else goes to the
 * inherited createChannelCommand. Attributes fixed at parse time (expected state, dialog class,
 * variable name, condition) are checked and captured as finals. Context-dependent values such as
 * digits and "not" are read on each run.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogChannel;

/**
 * Factory to create commands exercising dialogs.
 */
public class DialogCommandFactory extends ChannelCommandFactory {

	protected final Command createDialogCommand(Command command)
			throws CommandException {
		String subcmd = command.getSubCommand();
		// Only the presence of digits is checked here; the value is read from the context when the
		// command runs.
		if (subcmd.equals("sendDTMF")) {
			if (!command.containsKey("digits")) {
				throw new CommandException("digits", command, "missing digits");
			}

			return new DialogCommand(command) {
				public void run(DialogChannel dialog,
						CommandInterpretor interpretor, CommandContext context)
						throws Exception {
					dialog.sendDTMF(getString("digits", context));
				}
			};
		} else if (subcmd.equals("isASRSupported")) {
			// Works as an assertion: run throws when the channel's ASR support differs from this
			// expected state.
			final Boolean state = command.getBoolean("state");
			if (state == null) {
				throw new CommandException("state", command,
						"missing active state");
			}

			return new DialogCommand(command) {
				public void run(DialogChannel dialog,
						CommandInterpretor interpretor, CommandContext context)
						throws Exception {
					boolean b = dialog.isASRSupported();
					if (b != state.booleanValue()) {
						throw new CommandException("state", this,
								"unexpected ASR enabled state: " + b);
					}
				}
			};
		} else if (subcmd.equals("create")) {
			String name = command.getString("class");
			if (name == null) {
				throw new CommandException("class", command,
						"missing dialog object class");
			}

			// The class is loaded once at parse time, so a wrong name fails before the script
			// runs; each run stores the result of dialog.create(clazz) under var in the context.
			final Class clazz;
			try {
				clazz = Class.forName(name);
			} catch (ClassNotFoundException e) {
				throw new CommandException("class", command,
						"unable to locate dialog object interface: " + name, e);
			}

			final String var = command.getVariableName("var");
			if (var == null) {
				throw new CommandException("var", command, "invalid null variable");
			}

			return new DialogCommand(command) {
				public void run(DialogChannel dialog,
						CommandInterpretor interpretor, CommandContext context)
						throws Exception {
					context.put(var, dialog.create(clazz));
				}
			};
		} else if (subcmd.equals("if")) {
			String cs = command.getString("condition");
			if (cs == null) {
				throw new CommandException("condition", command,
						"missing condition");
			} else if (cs.equals("isASRSupported")) {
				// Condition is fixed at 0 for this branch, so the switch takes the isASRSupported
				// case.
				final int condition = 0;

				return new DialogBlockCommand(command) {
					public void run(DialogChannel dialog,
							CommandInterpretor interpretor, CommandContext context)
							throws Exception {
						// Any non-null "not" value inverts the test. For example, with ASR
						// supported and no "not", the body runs; with "not" set, it is skipped.
						String not = getString("not", context);
						boolean b = false;

						switch (condition) {
						case 0:
							b = dialog.isASRSupported();
							interpretor.logStatus("dialog.isASRSupported() == "
									+ b);
							break;
						default:
							b = (not == null);
							break;
						}

						if (not != null) {
							b = !b;
						}

						// The nested block runs through runSuper only when the final condition
						// holds.
						if (b) {
							super.runSuper(interpretor, context);
						}
					}
				};
			}

			// An unrecognised condition name is passed on to the generic channel commands.
			return createChannelCommand(command);
		}

		return createChannelCommand(command);
	}

	/**
	 * Create a command from a XML command element.
	 * 
	 * @param command
	 *            command being parsed.
	 */
	public Command create(Command command) throws CommandException {
		// Only "dialog" commands are handled here; any other name returns null.
		if (command.getCommand().equals("dialog")) {
			return createDialogCommand(command);
		}

		return null;
	}
}
