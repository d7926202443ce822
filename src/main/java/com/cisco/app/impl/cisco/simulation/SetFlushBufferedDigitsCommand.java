/*
 * Sets a user dialog's flush-buffered-digits flag to the boolean read from the state parameter, so
 * a matching getFlushBufferedDigits step can later confirm it.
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
 *   <li>state   (bool) flush buffered digits enabled state.
 * </ul>
 */
class SetFlushBufferedDigitsCommand extends UserDialogCommand {

  /**
   * Value to apply; the factory refuses to build this command without a state parameter.
   */
  private final Boolean state;
  private final UserDialogCommandFactory factory;

  SetFlushBufferedDigitsCommand(UserDialogCommandFactory factory,
		    Boolean state,
		    Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.state = state;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // The same stored value is applied on every run, independent of the command context.
    dialog.setFlushBufferedDigits(state);
  }
}
