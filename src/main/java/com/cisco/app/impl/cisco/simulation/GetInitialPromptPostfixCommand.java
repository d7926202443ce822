/*
 * Verifies the postfix of a user dialog's initial prompt against the expected prompt named by the
 * prompt parameter. The expected prompt is resolved by getPrompt in the current context at each
 * run, and an inequality fails the step with the actual postfix shown.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.UserDialog;
import com.cisco.prompt.Playable;

/**
 * Command parameters:
 * <ul>
 *   <li>prompt  expected prompt.
 * </ul>
 */
class GetInitialPromptPostfixCommand extends UserDialogCommand {

  private final UserDialogCommandFactory factory;

  GetInitialPromptPostfixCommand(UserDialogCommandFactory factory,
		   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    // Resolved when run executes, not at construction, so the constructor needs only the raw
    // command.
    Playable p = getPrompt("prompt", context);
    Playable pp = dialog.getInitialPromptPostfix();
    // Treats two nulls as equal and a single null as a mismatch, and otherwise delegates to
    // Playable.equals.
    if ((p == null) ? (pp != null) : !p.equals(pp)) {
      throw new CommandException("prompt", this, "unexpected initial "+
				 "prompt postfix: "+pp);
    }
  }
}
