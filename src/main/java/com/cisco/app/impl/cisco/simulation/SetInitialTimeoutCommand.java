/*
 * Sets a user dialog's initial timeout to the value the factory read from the timeout parameter
 * with getLong.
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
 *   <li>timeout (long) initial timeout.
 * </ul>
 */
class SetInitialTimeoutCommand extends UserDialogCommand {

  /**
   * Timeout as a Number; the factory rejects a missing value before construction.
   */
  private final Number t;
  private final UserDialogCommandFactory factory;

  SetInitialTimeoutCommand(UserDialogCommandFactory factory,
		    Number t,
		    Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.t = t;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // Converted with longValue, so a parsed 5000 is installed as exactly 5000 each time the step
    // runs.
    dialog.setInitialTimeout(t.longValue());
  }
}
