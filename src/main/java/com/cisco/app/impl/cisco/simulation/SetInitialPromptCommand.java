/*
 * Installs the prompt named by the prompt parameter as a user dialog's initial prompt, resolving
 * it through getPrompt in the current context each time the step runs.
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
class SetInitialPromptCommand extends UserDialogCommand {

  private final UserDialogCommandFactory factory;

  SetInitialPromptCommand(UserDialogCommandFactory factory,
		   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // Deferred resolution lets the prompt come from values placed in the context by earlier
    // commands.
    dialog.setInitialPrompt(getPrompt("prompt", context));
  }
}
