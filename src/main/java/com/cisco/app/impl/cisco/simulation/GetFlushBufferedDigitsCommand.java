/*
 * Asserts that a user dialog's flush-buffered-digits setting equals the boolean the factory read
 * from the state parameter. A mismatch fails the scripted step with a CommandException on state
 * carrying the value actually found.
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
 *   <li>state   (bool) expected flush buffered digits enabled state.
 * </ul>
 */
class GetFlushBufferedDigitsCommand extends UserDialogCommand {

  /**
   * Expected setting; the factory refuses to build this command when the state parameter is
   * missing, so construction through the factory always supplies a value.
   */
  private final Boolean state;
  private final UserDialogCommandFactory factory;

  GetFlushBufferedDigitsCommand(UserDialogCommandFactory factory,
		    Boolean state,
		    Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.state = state;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {
    boolean b = dialog.getFlushBufferedDigits();
    // The Boolean is unboxed for a primitive comparison; for example, expecting false fails when
    // the dialog reports true.
    if (b != state.booleanValue()) {
      throw new CommandException("state", this, "unexpected flush "+
				 "buffered digits state: "+b);
    }
  }
}
