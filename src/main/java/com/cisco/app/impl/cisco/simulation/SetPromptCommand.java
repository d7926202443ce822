/*
 * Installs the prompt named by the prompt parameter as a user dialog's main prompt, resolving it
 * through getPrompt in the current context.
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
class SetPromptCommand extends UserDialogCommand {

  private final UserDialogCommandFactory factory;

  SetPromptCommand(UserDialogCommandFactory factory,
		   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // Resolution happens on each run, so a prompt placed in the context by an earlier step can be
    // used.
    dialog.setPrompt(getPrompt("prompt", context));
  }
}
