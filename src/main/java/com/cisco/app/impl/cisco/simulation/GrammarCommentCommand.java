package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommentCommand;

/**
 * "grammar comment": text for the log only.
 */
class GrammarCommentCommand extends CommentCommand {
	/**
	 * The command argument is ignored and nothing from it is kept.
	 */
	GrammarCommentCommand(Command command) {
	}
}
