package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommentCommand;

/**
 * "prompt comment": text for the log only.
 */
class PromptCommentCommand extends CommentCommand {
	/**
	 * The command argument is ignored.
	 */
	PromptCommentCommand(Command command) {
	}
}
