/*
 * Asserts that a user dialog's cancel key matches the single key character the factory took from
 * the script. On a mismatch it throws a CommandException on the key parameter naming the key the
 * dialog actually holds.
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
 *   <li>key   (String) expected cancel key.
 * </ul>
 */
class GetCancelKeyCommand extends UserDialogCommand {

  /**
   * Expected key; the factory stores a tab character here when the script's key is absent or
   * empty.
   */
  private final char k;
  private final UserDialogCommandFactory factory;

  GetCancelKeyCommand(UserDialogCommandFactory factory,
			   char k,
			   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.k = k;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    char key = dialog.getCancelKey();
    // Only the dialog's key is upper-cased before the comparison, while k is used as stored, so a
    // dialog key of 'a' matches an expected 'A'.
    if (Character.toUpperCase(key) != k) {
      throw new CommandException("key", this, "unexpected cancel "+
				 "key: "+key);
    }
  }
}
