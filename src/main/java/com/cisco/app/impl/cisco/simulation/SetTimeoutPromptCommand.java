/*
 * Installs the prompt named by the prompt parameter as a user dialog's timeout prompt, resolving
 * it through getPrompt in the running context at each run.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.UserDialog;

/**
 * Command parameters:
 * <ul>
 *   <li>prompt  prompt to set.
 * </ul>
 */
class SetTimeoutPromptCommand extends UserDialogCommand {

  private final UserDialogCommandFactory factory;

  SetTimeoutPromptCommand(UserDialogCommandFactory factory,
		   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // Deferred lookup lets the timeout prompt come from context entries created by earlier
    // commands.
    dialog.setTimeoutPrompt(getPrompt("prompt", context));
  }
}
