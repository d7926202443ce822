/*
 * Installs the prompt named by the prompt parameter as the postfix of a user dialog's initial
 * prompt, resolved through getPrompt in the running context.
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
class SetInitialPromptPostfixCommand extends UserDialogCommand {

  private final UserDialogCommandFactory factory;

  SetInitialPromptPostfixCommand(UserDialogCommandFactory factory,
		   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // The prompt is resolved per run; the constructor keeps only the raw command, from which
    // getPrompt reads the parameter.
    dialog.setInitialPromptPostfix(getPrompt("prompt", context));
  }
}
