/*
 * Asserts that a user dialog's match threshold equals the expected integer read from the threshold
 * parameter. Any mismatch raises a CommandException naming the threshold actually found.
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
 *   <li>threshold  (int) expected match threshold.
 * </ul>
 */
class GetMatchThresholdCommand extends UserDialogCommand {

  /**
   * Expected threshold from getInt; the factory ensures it is present before building the command.
   */
  private final Number n;
  private final UserDialogCommandFactory factory;

  GetMatchThresholdCommand(UserDialogCommandFactory factory,
		    Number n,
		    Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.n = n;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    int num = dialog.getMatchThreshold();
    // Narrowed with intValue and compared exactly, so expecting 2 passes only when
    // getMatchThreshold returns 2.
    if (num != n.intValue()) {
      throw new CommandException("threshold", this, "unexpected match "+
				 "threshold: "+num);
    }
  }
}
