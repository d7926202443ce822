package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationTask;
import com.cisco.cmd.BlockCommand;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

/**
 * A block on the application task that runs the script; runSuper runs the block.
 */
abstract class AppTaskBlockCommand extends BlockCommand {
	public AppTaskBlockCommand(Command command) throws CommandException {
		super(command);
	}

	/**
	 * Turns a missing current task into a CommandException, so the run methods always get a
	 * non-null task.
	 */
	static ApplicationTask currentTask(Command command) throws CommandException {
		ApplicationTask task = ApplicationTask.currentTask();
		if (task == null)
			throw new CommandException(command, "no current application task", new NullPointerException("invalid null task"));
		return task;
	}

	/**
	 * Runs the nested block; needed because run(interpretor, context) is overridden here to
	 * resolve the task first.
	 */
	public final void runSuper(CommandInterpretor interpretor, CommandContext context) throws Exception {
		super.run(interpretor, context);
	}

	public abstract void run(ApplicationTask task, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		run(currentTask(this), interpretor, context);
	}
}
