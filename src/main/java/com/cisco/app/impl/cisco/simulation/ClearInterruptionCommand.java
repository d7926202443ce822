package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandInterpretor;

/**
 * "apptask clear -var x": the interpreter lets a pending interruption pass before this command,
 * which then forgets the interruption stored in the variable.
 */
class ClearInterruptionCommand extends Command {
	/**
	 * Name of the context variable that holds the interruption.
	 */
	private final String name;

	ClearInterruptionCommand(String name) {
		this.name = name;
	}

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		// Logged before it is replaced, so the log shows which interruption was cleared.
		interpretor.logStatus("interruption cleared: " + context.get(name));
		context.put(name, null);
	}
}
