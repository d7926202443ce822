package com.cisco.cmd;

/**
 * A command that only carries text for the log; the interpretor logs its line as a comment.
 */
public class CommentCommand extends Command {
	/**
	 * There is nothing to check, so this command never fails.
	 */
	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
	}
}
