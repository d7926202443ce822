/*
 * Sets a user dialog's terminating key to the character the factory parsed from the script's key
 * parameter.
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
 *   <li>key   (String) terminating key.
 * </ul>
 */
class SetTerminatingKeyCommand extends UserDialogCommand {

  /**
   * Key to install: the first character of the parsed key, or a tab when the script gave no key or
   * an empty one.
   */
  private final char k;
  private final UserDialogCommandFactory factory;

  SetTerminatingKeyCommand(UserDialogCommandFactory factory,
			   char k,
			   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.k = k;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // Stored without case conversion, whereas the get variant upper-cases the dialog's key before
    // comparing.
    dialog.setTerminatingKey(k);
  }
}
