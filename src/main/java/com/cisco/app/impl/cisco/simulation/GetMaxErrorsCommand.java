/*
 * Asserts that a user dialog's maximum error count equals the expected integer from the num
 * parameter. A mismatch fails the step with a CommandException reporting the count the dialog
 * holds.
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
 *   <li>num     (int) expected maximum number of errors.
 * </ul>
 */
class GetMaxErrorsCommand extends UserDialogCommand {

  /**
   * Expected count read by getInt; the factory rejects a missing value before construction.
   */
  private final Number n;
  private final UserDialogCommandFactory factory;

  GetMaxErrorsCommand(UserDialogCommandFactory factory,
		    Number n,
		    Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.n = n;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    int num = dialog.getMaxErrors();
    // Exact integer comparison through intValue, so expecting 3 fails when the dialog is
    // configured for 2 or 4.
    if (num != n.intValue()) {
      throw new CommandException("num", this, "unexpected maximum "+
				 "number of errors: "+num);
    }
  }
}
