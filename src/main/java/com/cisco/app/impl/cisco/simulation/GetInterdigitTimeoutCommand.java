/*
 * Verifies that a user dialog's inter-digit timeout equals the expected value the factory parsed
 * with getLong. A mismatch throws a CommandException on the timeout parameter that carries the
 * value the dialog actually reported.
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
 *   <li>timeout (long) expected inter digit timeout.
 * </ul>
 */
class GetInterdigitTimeoutCommand extends UserDialogCommand {

  /**
   * Expected timeout; the factory rejects a null before constructing this command.
   */
  private final Number t;
  private final UserDialogCommandFactory factory;

  GetInterdigitTimeoutCommand(UserDialogCommandFactory factory,
		    Number t,
		    Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.t = t;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    long timeout = dialog.getInterdigitTimeout();
    // Compared as longs through longValue, so expecting 3000 fails if the dialog returns 2999 or
    // 3001.
    if (timeout != t.longValue()) {
      throw new CommandException("timeout", this, "unexpected inter "+
				 "digit timeout: "+timeout);
    }
  }
}
