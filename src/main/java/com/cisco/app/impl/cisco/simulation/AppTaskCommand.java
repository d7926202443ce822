package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationTask;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

/**
 * A command on the application task that runs the script.
 */
abstract class AppTaskCommand extends Command {
	/**
	 * The command argument is not read; the application task is looked up at run time.
	 */
	public AppTaskCommand(Command command) throws CommandException {
	}

	public abstract void run(ApplicationTask task, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		run(AppTaskBlockCommand.currentTask(this), interpretor, context);
	}
}
