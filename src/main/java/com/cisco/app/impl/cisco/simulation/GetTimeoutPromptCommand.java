/*
 * Compares a user dialog's timeout prompt with the prompt named by the prompt parameter. That
 * prompt is resolved through getPrompt in the current context when the step runs, and an
 * inequality fails the step with the dialog's actual prompt in the message.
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
class GetTimeoutPromptCommand extends UserDialogCommand {

  private final UserDialogCommandFactory factory;

  GetTimeoutPromptCommand(UserDialogCommandFactory factory,
		   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    // Resolved per run, not at construction, so context changes between runs affect what is
    // expected.
    Playable p = getPrompt("prompt", context);
    Playable pp = dialog.getTimeoutPrompt();
    // A null expectation matches only a dialog with no timeout prompt; otherwise equals must hold.
    if ((p == null) ? (pp != null) : !p.equals(pp)) {
      throw new CommandException("prompt", this, "unexpected timeout "+
				 "prompt: "+pp);
    }
  }
}
