/*
 * Handles the outcome of a finished user dialog. With a variable name, it stores the dialog's
 * resulting user in the command context under that name. Without one, it compares that user with
 * the expected user parameter, resolved through getUser, and fails on a mismatch. Results of any
 * other class are rejected.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.UserDialog;
import com.cisco.user.User;

/**
 * Command parameters (exactly one of):
 * <ul>
 *   <li>user    expected user.
 *   <li>var     variable to store the resulting user in.
 * </ul>
 */
class ResultCommand extends DialogResultCommand {

  /**
   * Context variable for store mode; null selects compare mode. The factory guarantees that
   * exactly one of var and user was supplied.
   */
  private final String name;
  private final UserDialogCommandFactory factory;

  ResultCommand(UserDialogCommandFactory factory,
		String name,
		Command cmd) throws CommandException {
    super(cmd);
    this.factory = factory;
    this.name = name;
  }
	
  public void run(DialogObject.Result result,
		  CommandInterpretor cmdProc,
		  CommandContext context) throws Exception {

    // Only UserDialog.Result carries a user, so any other result class is refused with a
    // CommandException wrapping a ClassCastException that names that class.
    if (result instanceof UserDialog.Result) {
      User u = ((UserDialog.Result)result).getUser();
      if (name != null) {
	// Stores the user even when it is null, so later commands can read the variable and see that
	// no user was produced.
	context.put(name, u);
      } else {
	User user = getUser("user", context);
	// A null dialog user matches only a null expected user; otherwise User.equals must hold.
	if ((u == null) ? (user != null) : !u.equals(user)) {
	  throw new CommandException("user", this, "unexpected user: "+user);
	}
      }
    } else {
      throw new CommandException("result", this, "invalid user dialog "+
				 "result class: "+result.getClass().getName(),
				 new ClassCastException(result.getClass().getName()));
    }
  }
}
