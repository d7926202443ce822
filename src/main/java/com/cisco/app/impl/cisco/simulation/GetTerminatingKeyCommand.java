/*
 * Asserts that a user dialog's terminating key matches the single key character the factory took
 * from the script. A mismatch throws a CommandException on the key parameter showing the key
 * found.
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
 *   <li>key   (String) expected terminating key.
 * </ul>
 */
class GetTerminatingKeyCommand extends UserDialogCommand {

  /**
   * Expected key; the factory stores a tab character here when the script supplies no key or an
   * empty one.
   */
  private final char k;
  private final UserDialogCommandFactory factory;

  GetTerminatingKeyCommand(UserDialogCommandFactory factory,
			   char k,
			   Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.k = k;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    char key = dialog.getTerminatingKey();
    // Only the dialog's key is upper-cased before comparing, while k is left as parsed, so a
    // dialog key of 'b' matches an expected 'B'.
    if (Character.toUpperCase(key) != k) {
      throw new CommandException("key", this, "unexpected terminating "+
				 "key: "+key);
    }
  }
}
