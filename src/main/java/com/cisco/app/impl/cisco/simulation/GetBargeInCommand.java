/*
 * Checks that a user dialog's barge-in flag equals the expected state the factory parsed from the
 * script. When the flags differ, run fails the scripted step with a CommandException on the state
 * parameter that reports the flag actually found.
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
 *   <li>state   (bool) expected barge in enabled state.
 * </ul>
 */
class GetBargeInCommand extends UserDialogCommand {

  /**
   * Expected flag from the script's state parameter. The factory builds this command only after
   * rejecting a null value.
   */
  private final Boolean state;
  private final UserDialogCommandFactory factory;

  GetBargeInCommand(UserDialogCommandFactory factory,
		    Boolean state,
		    Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.state = state;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    boolean b = dialog.getBargeIn();
    // Compares primitive booleans after unboxing, so an expected true passes only when getBargeIn
    // returns true.
    if (b != state.booleanValue()) {
      throw new CommandException("state", this, "unexpected barge in state: "+b);
    }
  }
}
