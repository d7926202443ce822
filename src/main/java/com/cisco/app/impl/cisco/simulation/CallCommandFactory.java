/*
 * Turns simulation script commands named "callcontact" into checks run against a call contact.
 * create filters on the command name, and createCallCommand dispatches on the sub-command. Each
 * branch returns one of three things: a CallCommand whose run compares one call property with an
 * expected value, a CallEventCommand whose received method validates an incoming call event, or a
 * command that attaches a logging listener. Parameters that can be checked once, such as event
 * ids, reasons, treatments and arrival types, are validated when the command is built. Expected
 * values are read through the CommandContext when the command runs. Sub-commands not matched here
 * fall through to the inherited contact command factory.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.call.CallContact;
import com.cisco.call.CallEvent;
import com.cisco.call.CallListener;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.UnexpectedEventException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;
import com.cisco.doc.Document;
import com.cisco.resource.Resource;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Call-specific sub-commands are tried first; everything else reuses the inherited contact
 * handling.
 */
public class CallCommandFactory extends ContactCommandFactory {
    
    /**
     * Compares the sub-command name against a chain of string tests, and the first match builds
     * and returns its command. Any parameter error found while building throws CommandException at
     * once, before the command is run.
     */
    protected final Command createCallCommand(Command command) throws CommandException {
	String subcmd = command.getSubCommand();
	if (subcmd.equals("getOriginalCalledNumber")) {
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    // The expected value is resolved through the run-time context. A missing "number"
		    // means the call must report no original called number; otherwise the strings must be
		    // equal, e.g. expected "5000" against actual "5001" throws.
		    String number = getString("number", context);
		    String n = call.getOriginalCalledNumber();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("number", this,
					"unexpected original called number: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("number", this,
					"unexpected original called number: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getOriginalDialedNumber")) {
	    // Same null-or-equal rule as above, applied to the original dialed number.
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    String number = getString("number", context);
		    String n = call.getOriginalDialedNumber();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("number", this,
					"unexpected original dialed number: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("number", this,
					"unexpected original dialed number: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getCalledNumber")) {
	    // Same null-or-equal rule, applied to the called number.
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    String number = getString("number", context);
		    String n = call.getCalledNumber();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("number", this,
					"unexpected called number: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("number", this,
					"unexpected called number: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getDialedNumber")) {
	    // Same rule, applied to the dialed number; the expected value still uses the key "number".
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    String number = getString("number", context);
		    String n = call.getDialedNumber();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("number", this,
					"unexpected dialed number: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("number", this,
					"unexpected dialed number: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getCallingNumber")) {
	    // Same rule, applied to the calling number.
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    String number = getString("number", context);
		    String n = call.getCallingNumber();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("number", this,
					"unexpected calling number: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("number", this,
					"unexpected calling number: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getDNIS")) {
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    // Unlike the number checks, the expected value here is read from the key "dnis", which
		    // is also the key reported in the exception.
		    String number = getString("dnis", context);
		    String n = call.getDNIS();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("dnis", this,
					"unexpected DNIS: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("dnis", this,
					"unexpected DNIS: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getANI")) {
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    // Same null-or-equal rule, with its own "ani" key.
		    String number = getString("ani", context);
		    String n = call.getANI();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("ani", this,
					"unexpected ANI: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("ani", this,
					"unexpected ANI: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getCLID")) {
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    // Same rule, keyed by "clid".
		    String number = getString("clid", context);
		    String n = call.getCLID();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("clid", this,
					"unexpected CLID: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("clid", this,
					"unexpected CLID: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getRDNIS")) {
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    // Same rule, keyed by "rdnis".
		    String number = getString("rdnis", context);
		    String n = call.getRDNIS();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("rdnis", this,
					"unexpected RDNIS: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("rdnis", this,
					"unexpected RDNIS: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getArrivalType")) {
	    // The expected arrival type is fixed at build time. It must name a type
	    // CallContact.Arrival recognises, and the resulting code is captured by the command below.
	    String typeName = command.getString("type");
	    int type = CallContact.Arrival.fromString(typeName);
	    if (typeName == null) {
		throw new CommandException("type", command, "missing arrival type");
	    }
	    if (type == -1) {
		throw new CommandException("type", command, "unknown arrival type: "+typeName);
	    }
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    int arrival = call.getArrivalType();
		    // Comparison is by numeric code; the error shows the call's own type string, not the
		    // expected name.
		    if (arrival != type) {
			throw new CommandException("type", this,
					"unexpected arrival type: "+call.getArrivalTypeString());
		    }
		}
	    };
	}
	else if (subcmd.equals("getLastRedirectedNumber")) {
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    // Same null-or-equal rule, reusing the "number" key for the last redirected number.
		    String number = getString("number", context);
		    String n = call.getLastRedirectedNumber();
		    if (number == null) {
			if (n != null) {
			    throw new CommandException("number", this,
					"unexpected last redirected address: "+n);
			}
		    }
		    else if (!number.equals(n)) {
			throw new CommandException("number", this,
					"unexpected last redirected address: "+n);
		    }
		}
	    };
	}
	else if (subcmd.equals("getUserToUserInfo")) {
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    // Same rule for the user-to-user info string, keyed by "uui".
		    String uui = getString("uui", context);
		    String info = call.getUserToUserInfo();
		    if (uui == null) {
			if (info != null) {
			    throw new CommandException("uui", this,
					"unexpected user-to-user info: "+info);
			}
		    }
		    else if (!uui.equals(info)) {
			throw new CommandException("uui", this,
					"unexpected user-to-user info: "+info);
		    }
		}
	    };
	}
	else if (subcmd.equals("getCED")) {
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    // Same rule for the caller-entered digits, keyed by "ced".
		    String ced = getString("ced", context);
		    String collected = call.getCED();
		    if (ced == null) {
			if (collected != null) {
			    throw new CommandException("ced", this,
					"unexpected caller-entered-digits: "+collected);
			}
		    }
		    else if (!ced.equals(collected)) {
			throw new CommandException("ced", this,
					"unexpected caller-entered-digits: "+collected);
		    }
		}	
	    };
	}
	else if (subcmd.equals("getNetworkInfo")) {
	    // Only the presence of "name" is checked at build time; its value and the expected "value"
	    // are resolved when the command runs.
	    if (!command.containsKey("name")) {
		throw new CommandException("name", command, "missing network parameter name");
	    }
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    String name = getString("name", context);
		    String value = getString("value", context);
		    Object actual = call.getNetworkInfo(name);
		    if (value == null) {
			if (actual != null) {
			    throw new CommandException("value", this,
					"unexpected network parameter: "+actual+" for parameter: "+name);
			}
		    }
		    else if (!value.equals(String.valueOf(actual))) {
			throw new CommandException("value", this,
					"unexpected network parameter: "+actual+" for parameter: "+name);
		    }
		}
	    };
	}
	else if (subcmd.equals("getANIIIDigits")) {
	    return new CallCommand(command) {
		public void run(CallContact call,
				CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {		    
		    // Same null-or-equal rule for the ANI II digits, keyed by "aniii".
		    String aniii = getString("aniii", context);
		    String digits = call.getANIIIDigits();
		    if (aniii == null) {
			if (digits != null) {
			    throw new CommandException("aniii", this,
					"unexpected ANIII digits code: "+digits);
			}
		    }
		    else if (!aniii.equals(digits)) {
			throw new CommandException("aniii", this,
					"unexpected ANIII digits code: "+digits);
		    }
		}
	    };
	}
	else if (subcmd.equals("wait")) {
	    // A wait command must name an event that CallEvent.idFromString recognises; a result of -1
	    // marks an unknown name.
	    String ids = command.getString("event");
	    if (ids == null) {
		throw new CommandException("event", command, "missing call contact event id");
	    }
	    int id = CallEvent.idFromString(ids);
	    if (id == -1) {
		throw new CommandException("event", command, "invalid call contact event id: "+ids);
	    }
	    // Defaults for ids that need no extra parameters: no reason, not remote, treatment 0,
	    // reason code -1 and no exception class.
	    String reason = null;
	    boolean remote = false;
	    int treatment = 0;
	    String treatmentName = null;
	    int rcode = -1;
	    Class rclass = null;

	    // Per-id parameters are parsed now, so a bad script fails when the command is built. Ids
	    // not listed here take no extra build-time parameters.
	    switch (id) {
		case 4:
		    // For id 4 a remote event needs nothing more. A local one also needs a treatment name
		    // that CallContact.Treatment recognises.
		    Boolean remoteFlag = command.getBoolean("remote");
		    if (remoteFlag == null) {
			throw new CommandException("remote", command, "missing remote flag");
		    }
		    remote = remoteFlag.booleanValue();
		    if (remote) break;
		    treatmentName = command.getString("treatment");
		    if (treatmentName == null) {
			throw new CommandException("treatment", command, "missing disconnect treatment");
		    }
		    treatment = CallContact.Treatment.fromString(treatmentName);
		    if (treatment == -1) {
			throw new CommandException("treatment", command, "invalid disconnect treatment: "+treatmentName);
		    }
		    break;
		case 5:
		case 7:
		case 4098:
		case 4102:
		case 8193:
		    String reasonName = command.getString("reason");
		    // A reason name that Contact.Reason knows is kept as given. A name it does not know
		    // (-1) is instead loaded as a class, e.g. "java.lang.IllegalStateException", and then
		    // stands for code 8 with that class as the expected exception type.
		    rcode = Contact.Reason.fromString(reasonName);
		    // the uncaught exception reason must be given as the exception class name
		    if (rcode == 8) {
			throw new CommandException("reason", command, "missing uncaught exception class");
		    }
		    if (rcode == -1) {
			try {
			    rclass = Class.forName(reasonName);
			}
			catch (ClassNotFoundException exception) {
			    throw new CommandException("reason", command, "invalid uncaught exception class: "+reasonName, exception);
			}
			// The reason text is rebuilt from code 8, so mismatch messages show the reason name
			// rather than the class name.
			rcode = 8;
			reason = Contact.Reason.toString(rcode);
		    }
		    else {
			reason = reasonName;
		    }
		    break;
	    }

	    // The parsed values are copied into finals so the anonymous event command below can
	    // capture them.
	    final int idf = id;
	    final String idsf = ids;
	    final String reasonf = reason;
	    final int rcodef = rcode;
	    final Class rclassf = rclass;
	    final boolean remotef = remote;
	    final String treatmentf = treatmentName;
	    final int treatmentcodef = treatment;

	    return new CallEventCommand(command) {
		
		// Called with each received event. The event id must equal the awaited id first, and only
		// then are the id-specific fields compared. Any mismatch throws and fails the wait.
		public void received(CallContact contact,
				     CallEventCommand.Event event,
				     CommandInterpretor interpretor,
				     CommandContext context)
		throws Exception {
		    CallEvent e = event.callevent;
		    if (event.id != idf) {
			throw new UnexpectedEventException(idsf, this,
					"mismatch event ids, event.id=0x"+Integer.toHexString(event.id)
					+", id=0xs"+Integer.toHexString(idf));
		    }
		    // These branches cast the event to ContactEvent, so an event of another class would
		    // throw ClassCastException here.
		    switch (idf) {
			case 4:
			    if (remotef != ((ContactEvent)e).isRemote()) {
				throw new UnexpectedEventException(new Boolean(remotef), this, "mistmatch remote flags");
			    }
			    // The treatment is compared only for local events, matching the build-time rule
			    // that a remote flag skips the treatment.
			    if (!remotef && treatmentcodef != e.getTreatment()) {
				throw new UnexpectedEventException(treatmentf, this, "mistmatch disconnect treatements");
			    }
			    break;
			case 5:
			case 7:
			case 4098:
			    if (rcodef != ((ContactEvent)e).getReason()) {
				throw new UnexpectedEventException(reasonf, this, "mistmatch reasons");
			    }
			    // For code 8 the event's exception must be an instance of the loaded class, so an
			    // exception of a subclass also matches.
			    if (rcodef == 8 && !rclassf.isInstance(((ContactEvent)e).getException())) {
				throw new UnexpectedEventException(rclassf.getName(), this, "mistmatch uncaught exceptions");
			    }
			    break;
			case 6:
			case 4099:
			case 4100:
			case 4101:
			case 4102: {
			    // The expected resource is resolved at run time and may be a parameter map or a
			    // Resource; anything else is rejected.
			    Object resource = getParameters("resource", context);
			    if (resource == null) {
				throw new CommandException("resource", this, "missing resource",
						new NullPointerException("invalid null resource"));
			    }
			    // a parameter map describes a user resource to build for the comparison
			    if (resource instanceof Map) {
				Map parms = (Map)resource;
				if (!parms.containsKey("id")) {
				    throw new CommandException("resource", this, "missing resource id",
						new NullPointerException("invalid null resource id"));
				}
				String resourceId = (String)parms.get("id");
				String type = parms.containsKey("type") ? (String)parms.get("type") : "Cisco CCM User";
				String name = parms.containsKey("name") ? (String)parms.get("name") : "name";
				String lastname = parms.containsKey("lastname") ? (String)parms.get("lastname") : "lastname";
				String firstname = parms.containsKey("firstname") ? (String)parms.get("firstname") : "firstname";
				String ext = parms.containsKey("ext") ? (String)parms.get("ext") : "0000";
				String email = parms.containsKey("email") ? (String)parms.get("email")
						: resourceId+"@simulation.example";
				String manager = parms.containsKey("manager") ? (String)parms.get("manager") : "user manager";
				InetAddress ip;
				// Without an "ip" entry the local host address is used. A host name that cannot be
				// resolved fails the command before any comparison.
				try {
				    ip = parms.containsKey("ip") ? InetAddress.getByName((String)parms.get("ip"))
						: InetAddress.getLocalHost();
				}
				catch (UnknownHostException exception) {
				    throw new CommandException("resource", this, "invalid resource: "+resource, exception);
				}
				Document spoken = parms.containsKey("spoken") ? (Document)parms.get("spoken") : null;
				resource = new User(resourceId, type,
						new UserStubImpl(name, lastname, firstname, ext, email, manager, ip, spoken));
			    }
			    else if (!(resource instanceof Resource)) {
				throw new CommandException("resource", this, "invalid resource: "+resource,
						new ClassCastException("invalid resource class: "+resource.getClass().getName()));
			    }
			    // The match relies on equals of the expected object, which is either the User
			    // built above or the given Resource.
			    if (!resource.equals(((ContactEvent)e).getResource())) {
				throw new UnexpectedEventException(resource, this, "mistmatch resources");
			    }
			    // Among these ids only 4102 also had a reason parsed at build time, so only it
			    // repeats the reason and exception checks.
			    if (idf == 4102) {
				if (rcodef != ((ContactEvent)e).getReason()) {
				    throw new UnexpectedEventException(reasonf, this, "mistmatch reasons");
				}
				if (rcodef == 8 && !rclassf.isInstance(((ContactEvent)e).getException())) {
				    throw new UnexpectedEventException(rclassf.getName(), this, "mistmatch uncaught exceptions");
				}
			    }
			    break;
			}
			case 4097: {
			    // The literal string "null" in the script means the event's task must have no
			    // application; otherwise the names must be equal.
			    String name = getString("app", context);
			    Application app = ((ContactEvent)e).getTask().getApplication();
			    if ("null".equals(name)) {
				name = null;
			    }
			    if (name == null && app != null) {
				throw new UnexpectedEventException(null, this, "unexpected application");
			    }
			    if (name != null && app == null) {
				throw new UnexpectedEventException(name, this, "expecting application");
			    }
			    if (name != null && !name.equals(app.getName())) {
				throw new UnexpectedEventException(name, this, "mistmatch applications");
			    }
			    break;
			}
			case 8192:
			case 8193:
			case 8194: {
			    // The destination is required at run time and compared as text with the event's
			    // destination.
			    String ext = getString("dest", context);
			    if (ext == null) {
				throw new CommandException("dest", this, "missing destination",
						new NullPointerException("invalid null destination"));
			    }
			    if (!ext.equals(e.getDestination())) {
				throw new UnexpectedEventException(ext, this,
						"mistmatch destinations, event.dest:"+e.getDestination()+", dest:"+ext);
			    }
			    // Only 8193 also had a reason parsed at build time, so only it repeats the reason
			    // checks.
			    if (idf == 8193) {
				if (rcodef != ((ContactEvent)e).getReason()) {
				    throw new UnexpectedEventException(reasonf, this, "mistmatch reasons");
				}
				if (rcodef == 8 && !rclassf.isInstance(((ContactEvent)e).getException())) {
				    throw new UnexpectedEventException(rclassf.getName(), this, "mistmatch uncaught exceptions");
				}
			    }
			    break;
			}
			// Other ids pass on the id match alone.
			default:
			    break;
		    }
		}
	    };
	}
	else if (subcmd.equals("listen")) {
	    // The optional "ignore" value is a "|"-separated list of event names, each trimmed and
	    // converted to an id. One unknown name rejects the whole command at build time.
	    Set ignore = new HashSet(8);
	    String igs = command.getString("ignore");
	    if (igs != null) {
		StringTokenizer parser = new StringTokenizer(igs, "|");
		while (parser.hasMoreTokens()) {
		    String ids = parser.nextToken().trim();
		    int id = CallEvent.idFromString(ids);
		    if (id == -1) {
			throw new CommandException("event", command, "invalid contact event id: "+ids);
		    }
		    ignore.add(new Integer(id));
		}
	    }
	    return new CallCommand(command) {
		public void run(final CallContact call,
				final CommandInterpretor interpretor,
				CommandContext context)
		throws Exception {
		    // Kept in a local because inside the listener "this" refers to the listener, while the
		    // log lines must be attributed to this command.
		    final Command listening = this;
		    // A new listener is added each time run executes and stays on the call. It logs each
		    // later notification with the call's current address, reason or treatment.
		    call.addCallListener(new CallListener() {
			public void contactOffered(CallEvent e) {
			    try {
			       interpretor.log(listening, "call offered");
			    }
			    catch (CommandException exception) {
				// Listener methods cannot throw the checked CommandException, so a logging failure
				// is rethrown as an unchecked exception.
				throw new RuntimeException("internal error: "+exception);
			    }
			}

			public void contactAnswered(CallEvent e) {
			    try {
				interpretor.log(listening, "call answered");
			    }
			    catch (CommandException exception) {
				throw new RuntimeException("internal error: "+exception);
			    }
			}

			public void contactRedirected(CallEvent e) {
			    try {
				interpretor.log(listening, "call redirected to "+call.getRedirectedAddress());
			    }
			    catch (CommandException exception) {
				throw new RuntimeException("internal error: "+exception);
			    }
			}

			public void contactTransferred(CallEvent e) {
			    try {
				interpretor.log(listening, "call transferred to "+call.getTransferredAddress());
			    }
			    catch (CommandException exception) {
				throw new RuntimeException("internal error: "+exception);
			    }
			}

			public void contactTerminated(CallEvent e) {
			    try {
				interpretor.log(listening, "call terminated, reason = "+call.getReasonString());
			    }
			    catch (CommandException exception) {
				throw new RuntimeException("internal error: "+exception);
			    }
			}

			public void callDisconnected(CallEvent e) {
			    try {
				interpretor.log(listening, "call disconnected, treatment = "+call.getTreatmentString());
			    }
			    catch (CommandException exception) {
				throw new RuntimeException("internal error: "+exception);
			    }
			}
		    });
		}
	    };
	}
	
	// Sub-commands not matched above, including misspelled ones, go to the inherited contact
	// factory.
	return createContactCommand(command);
    }
    
    
    /**
     * Only commands named "callcontact" are handled; for any other name null is returned.
     */
    public Command create(Command command) throws CommandException {
	if (command.getCommand().equals("callcontact"))
	    return createCallCommand(command);
	
	return null;
    }
}
