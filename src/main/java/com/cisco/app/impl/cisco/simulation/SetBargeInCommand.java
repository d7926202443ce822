/*
 * Sets a user dialog's barge-in flag to the state the factory read from the script, so a later
 * getBargeIn step can verify the configured value.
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
 *   <li>state   (bool) barge in enabled state.
 * </ul>
 */
class SetBargeInCommand extends UserDialogCommand {

  /**
   * Value to apply; the factory rejects a missing state, so factory-built commands always carry
   * one.
   */
  private final Boolean state;
  private final UserDialogCommandFactory factory;

  SetBargeInCommand(UserDialogCommandFactory factory,
		    Boolean state,
		    Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.state = state;
  }
	
  public void run(UserDialog dialog,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // Applies the same stored value on every run; no context lookup is involved.
    dialog.setBargeIn(state);
  }
}
