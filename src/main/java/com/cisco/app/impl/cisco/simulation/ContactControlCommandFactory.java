/*
 * Turns a parsed "contactcontrol" command into an executable command bound to a
 * ContactControlChannel, choosing by sub-command among accept, reject, connect, terminate and
 * aborting. Parameters that can be checked while parsing (presence of resource, timeout, criteria,
 * reason) are checked in the factory, so a bad script fails before anything runs. Values that
 * depend on the execution context are read inside each anonymous command's run. Any other
 * sub-command is handed to the inherited createChannelCommand, and create returns null for any
 * command name other than "contactcontrol".
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlChannel;

/**
 * Factory to create commands exercising contact control channels.
 */
public class ContactControlCommandFactory
    extends ChannelCommandFactory {
    /**
     * Create a contact control command.
     *
     * @param command command being parsed.
     */
    protected final Command createContactControlCommand(Command command)
        throws CommandException {
	// The sub-command picks the anonymous command to build; unmatched values reach the
	// createChannelCommand call at the end.
	String subcmd = command.getSubCommand();
	if (subcmd.equals("accept")) {
	    return new ContactControlCommand(command) {
		    public void run(ContactControlChannel control,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception {
			// Timeout is optional for accept: null calls the no-argument accept, otherwise accept
			// receives the long value.
			Number timeout = getLong("timeout", context);
			if (timeout == null) {
			    control.accept();
			} else {
			    control.accept(timeout.longValue());
			}
		    }
		};
         } else if (subcmd.equals("reject")) {
	    return new ContactControlCommand(command) {
		    public void run(ContactControlChannel control,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception {

			control.reject();
		    }
		};
	} else if (subcmd.equals("connect")) {
	    String c = command.getString("criteria");
	    // Criteria is resolved once at parse time and captured as a final for run; -1 marks an
	    // unrecognised name and is rejected below.
	    final int criteria = Contact.Connect.fromString(c);
	    // Only key presence is checked here; the resource and timeout values are resolved in the
	    // context on each run.
	    if (!command.containsKey("resource")) {
	        throw new CommandException(
				   "resource", command, "missing resource");
	    } 
	    if (!command.containsKey("timeout")) {
	        throw new CommandException(
				   "timeout", command, "missing timeout");
	    }
	    if (c == null) {
	        throw new CommandException(
				   "criteria", command, "missing criteria");
		
	    } else if (criteria == -1) {
	        throw new CommandException(
				   "criteria", command, "unknown criteria: " + c);
	    }

	    return new ContactControlCommand(command) {
		    public void run(ContactControlChannel control,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception {
			// The resource may be a Map of user attributes, which is turned into a User, or an
			// object that is already a Resource.
			Object resource = getParameters("resource", context);
			if (resource == null) {
			    throw new CommandException(
						       "resource", this,
						       "missing resource",
						       new NullPointerException(
									"invalid null resource"));
			}
			if (resource instanceof java.util.Map) {
			    java.util.Map parms = (java.util.Map) resource;

			    if (!parms.containsKey("id")) {
				throw new CommandException(
				  "resource", this,
				  "missing resource id",
				  new NullPointerException(
							   "invalid null resource id"));
			    }
			    String id = (String) parms.get("id");
			    String type =
				(parms.containsKey("type") ?
				 (String) parms.get("type") :
				 "Cisco CCM User");
			    String name =
				(parms.containsKey("name") ?
				 (String) parms.get("name") :
				 "name");
			    String lastname =
				(parms.containsKey("lastname") ?
				 (String) parms.get("lastname") :
				 "lastname");
			    String firstname =
				(parms.containsKey("firstname") ?
				 (String) parms.get("firstname") :
				 "firstname");
			    String ext =
				(parms.containsKey("ext") ?
				 (String) parms.get("ext") :
				 "ext");
			    String email =
				(parms.containsKey("email") ?
				 (String) parms.get("email") :
				 (id + "@simulation.example"));
			    String manager =
				(parms.containsKey("manager") ?
				 (String) parms.get("manager") :
				 "user manager");
			    java.net.InetAddress ip;
			    // A given ip is resolved with getByName, otherwise the local host is used;
			    // UnknownHostException is rethrown as a CommandException against resource.
			    try {
				ip =
				    (parms.containsKey("ip") ?
				     java.net.InetAddress.getByName(
				       (String) parms.get("ip")) :
				     java.net.InetAddress.getLocalHost());
			    } catch (java.net.UnknownHostException e) {
				throw new CommandException(
							   "resource", this,
							   "invalid resource: " + resource, e);
			    }
			    // Spoken is optional and stays null when the key is absent.
			    com.cisco.doc.Document spoken =
				(parms.containsKey("spoken") ?
				 (com.cisco.doc.Document) parms.get("spoken") :
				 null);
			    resource = 
				new com.cisco.user.User(
							id, type,
							new com.cisco.user.UserStubImpl(
							  name, lastname, firstname, ext,
							   email, manager, ip, spoken));
			} else if (!(resource instanceof com.cisco.resource.Resource)) {
			  // Any value that is neither a Map nor a Resource is rejected, with a
			  // ClassCastException cause that names its class.
			  throw new CommandException(
						     "resource", this,
						     "invalid resource: " + resource,
						     new ClassCastException(
									    "invalid resource class: " +
									    resource.getClass().getName()));
			}
			// Key presence at parse time does not promise a non-null value in this context, so the
			// timeout is checked again here.
			Number timeout = getLong("timeout", context);
			if (timeout == null) {
			    throw new CommandException(
				  "timeout", this,
				  "missing timeout",
				  new NullPointerException(
					 "invalid null timeout"));
			}
			// At this point resource is either the User built above or a value that passed the
			// Resource check.
			control.connect(
			  (com.cisco.resource.Resource) resource,
			  timeout.longValue(),
			  criteria);
		    }
		};
	} else if (subcmd.equals("terminate")) {

	  return new ContactControlCommand(command) {
		    public void run(ContactControlChannel control,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception {
			control.terminate();
		    }
		};
	} else if (subcmd.equals("aborting")) {
	    // Only presence is checked here; the class name itself is resolved on each run.
	    if (!command.containsKey("reason")) {
	        throw new CommandException(
				   "reason", command, "missing reason");
	    }

	    return new ContactControlCommand(command) {
		    public void run(ContactControlChannel control,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception {
			String reason = getString("reason", context);
			if (reason == null) {
			    throw new CommandException(
						       "reason", this,
						       "missing reason",
						       new NullPointerException(
										"invalid null reason"));
			}
                        // Reason names a class that is instantiated through its no-argument
                        // constructor and cast to Throwable. OutOfMemoryError, StackOverflowError
                        // and ThreadDeath pass through unchanged. Any other Throwable, including a
                        // missing class, a failed instantiation, a failed cast or an exception
                        // from aborting itself, becomes a CommandException that names the reason.
                        try {
                          control.aborting(
                                           (Throwable) Class.forName(reason).newInstance());
                        } catch (OutOfMemoryError e) {
                            throw e;
                        } catch (StackOverflowError e) {
                            throw e;
                        } catch (ThreadDeath e) {
                            throw e;
			} catch (Throwable e) {
			    throw new CommandException(
						       "reason", this,
						       "invalid reason class: " + reason, e);
			}
		    }
		};
	}

	// Sub-commands not handled above fall back to the generic channel commands.
	return createChannelCommand(command);
    }

    /**
     * Create a command from a XML command element.
     *
     * @param command command being parsed.
     */
    public Command create(Command command)
        throws CommandException {
	// Only "contactcontrol" is handled here; other names return null.
	if (command.getCommand().equals("contactcontrol")) {
	    return createContactControlCommand(command);
	}

	return null;
    }
}
