/*
 * Sets a user dialog's match threshold to the integer the factory read from the threshold
 * parameter with getInt.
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
 *   <li>threshold  (int) match threshold.
 * </ul>
 */
class SetMatchThresholdCommand extends UserDialogCommand {

  /**
   * Threshold value; the factory rejects a missing threshold before building the command.
   */
  private final Number n;
  private final UserDialogCommandFactory factory;

  SetMatchThresholdCommand(UserDialogCommandFactory factory,
		    Number n,
		    Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.n = n;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // Narrowed with intValue, so a parsed 2 is installed as the int 2 each time the step runs.
    dialog.setMatchThreshold(n.intValue());
  }
}
