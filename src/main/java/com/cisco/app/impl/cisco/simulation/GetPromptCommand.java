/*
 * Checks a user dialog's main prompt against the prompt named by the prompt parameter. The
 * expected prompt is resolved through getPrompt in the running context, and a mismatch throws a
 * CommandException showing the dialog's prompt.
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
class GetPromptCommand extends UserDialogCommand {

  private final UserDialogCommandFactory factory;

  GetPromptCommand(UserDialogCommandFactory factory,
		   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    // Resolution is deferred to run time so the expected prompt can come from earlier steps'
    // context entries.
    Playable p = getPrompt("prompt", context);
    Playable pp = dialog.getPrompt();
    // Both null counts as a match, one null as a mismatch, and otherwise Playable.equals decides.
    if ((p == null) ? (pp != null) : !p.equals(pp)) {
      throw new CommandException("prompt", this, "unexpected prompt: "+pp);
    }
  }
}
