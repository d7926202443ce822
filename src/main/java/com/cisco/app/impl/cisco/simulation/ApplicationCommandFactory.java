package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;

/**
 * "application getName -name x" checks the name of the application given by
 * "-application $var", else of the task's application; "application comment" is for the log.
 */
public class ApplicationCommandFactory implements CommandFactory {
	public Command create(Command cmd) throws CommandException {
		if (!cmd.getCommand().equals("application"))
			return null;
		String subcmd = cmd.getSubCommand();
		// The returned variable name is discarded; the getName command reads the value with
		// get("application", context) at run time.
		cmd.getVariableName("application");
		if (subcmd.equals("getName")) {
			final String name = cmd.getString("name");
			if (name == null)
				throw new CommandException("name", cmd, "missing application name");
			return new Command() {
				public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
					Object o = get("application", context);
					// Without an application value, the current task's application is used; this
					// fails when no task is current.
					if (o == null)
						o = AppTaskBlockCommand.currentTask(this).getApplication();
					// Also rejects a null application taken from the task.
					if (!(o instanceof Application))
						throw new CommandException("application", this, "invalid application: " + o);
					String n = ((Application) o).getName();
					if (!name.equals(n))
						throw new CommandException("name", this, "unexpected application name: " + n);
				}
			};
		} else if (subcmd.equals("comment")) {
			return new CommentCommand();
		}
		return null;
	}
}
