/*
 * Builds the simulation commands for the "contact" command: create passes only commands named
 * "contact" to createContactCommand, which picks a branch by subcommand name. Each branch checks
 * its fixed parameters once, when the command is built, and throws CommandException there if one
 * is missing or bad. It then returns an anonymous ContactCommand, ContactBlockCommand or
 * ContactEventCommand whose run or received method checks or changes the contact each time it
 * executes, and throws on a mismatch. The listen branch registers a listener that posts
 * ContactEventCommand.Event objects to the interpreter, which is the event type that the wait
 * branch's received method checks.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.UnexpectedEventException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAdapter;
import com.cisco.contact.ContactEvent;
import com.cisco.doc.Document;
import com.cisco.resource.Resource;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds no fields, so each call builds a fresh command object and nothing is shared between the
 * commands it returns.
 */
public class ContactCommandFactory implements CommandFactory {

    /**
     * Compares the subcommand with each known name in turn, so getSubCommand must not return null.
     * Values parsed here are kept in final locals that the anonymous command classes capture, so a
     * bad parameter fails when the command is built rather than each time it runs.
     */
    protected final Command createContactCommand(final Command _cmd) throws CommandException {
        final String subcmd = _cmd.getSubCommand();

        // Checks the class the contact reports through getContactClass against the named class;
        // with class java.lang.Object any reported class passes, because Object is assignable from
        // every class.
        if (subcmd.equals("getContactClass")) {
            String cn = _cmd.getString("class");
            if (cn == null) {
                throw new CommandException("class",_cmd,"missing contact class");
            }
            final Class cc;
            try {
                // Class.forName needs a fully qualified name and loads the class through this
                // factory's class loader.
                cc = Class.forName(cn);
            }
            catch (java.lang.ClassNotFoundException ex) {
                throw new CommandException("class",_cmd,"contact class not found",ex);
            }

            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    Class c = _c.getContactClass();
                    // isAssignableFrom passes for the named class itself and for any of its
                    // subclasses or implementors.
                    if (!cc.isAssignableFrom(c)) {
                        throw new CommandException("class",this,"unexpected contact class: "+c);
                    }
                }
            };
        }
        else if (subcmd.equals("getClass")) {
            // Unlike getContactClass, this branch tests the runtime class of the contact object
            // itself, not the class the contact reports.
            String cn = _cmd.getString("class");
            if (cn == null) {
                throw new CommandException("class",_cmd,"missing contact class");
            }
            final Class cc;
            try {
                cc = Class.forName(cn);
            }
            catch (java.lang.ClassNotFoundException ex) {
                throw new CommandException("class",_cmd,"contact class not found",ex);
            }

            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    if (!cc.isInstance(_c)) {
                        throw new CommandException("class",this,"unexpected contact class: "+_c.getClass().getName());
                    }
                }
            };
        }
        else if (subcmd.equals("isInbound")) {
            // The explicit null default makes a missing state parameter fail here, at build time,
            // instead of when the command runs.
            Boolean b = _cmd.getBoolean("state",null);
            if (b == null) {
                throw new CommandException("state",_cmd,"missing inbound state");
            }
            // Unboxed once so each run compares two primitives.
            final boolean state = b.booleanValue();

            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    boolean s = _c.isInbound();
                    if (s != state) {
                        throw new CommandException("isInbound",this,"unexpected inbound state: "+s);
                    }
                }
            };
        }
        else if (subcmd.equals("isActive")) {
            // Same check-and-compare scheme as isInbound, applied to the contact's active flag.
            Boolean b = _cmd.getBoolean("state");
            if (b == null) {
                throw new CommandException("state",_cmd,"missing active state");
            }
            final boolean state = b.booleanValue();
            
            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    boolean s = _c.isActive();
                    if (s != state) {
                        throw new CommandException("state",this,"unexpected active state: "+s);
                    }
                }
            };
        }
        else if (subcmd.equals("isHandled")) {
            Boolean b = _cmd.getBoolean("state");
            if (b == null) {
                throw new CommandException("state",_cmd,"missing handled state");
            }
            final boolean state = b.booleanValue();

            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    // The handled flag lives on the contact's context, not on the contact itself.
                    boolean s = _c.getContext().isHandled();
                    if (s != state) {
                        throw new CommandException("isHandled",this,"unexpected handled state: "+s);
                    }
                }
            };
        }
        else if (subcmd.equals("setHandled")) {
            // Needs no parameters; each run marks the contact's context handled.
            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    _c.getContext().setHandled();
                }
            };
        }
        else if (subcmd.equals("getLocale")) {
            // Only checks here that the key exists; the value is resolved in run with the command
            // context, so it can depend on that context at execution time.
            if (!_cmd.containsKey("locale")) {
                throw new CommandException("locale",_cmd,"missing locale");
            }

            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    Locale locale = getLocale("locale",_mc);
                    Locale l = _c.getContext().getLocale();
                    // Calls equals on the context locale, so the context must always supply a
                    // non-null locale.
                    if (!l.equals(locale)) {
                        throw new CommandException("locale",this,"unexpected locale: "+l);
                    }
                }
            };
        }
        else if (subcmd.equals("setLocale")) {
            if (!_cmd.containsKey("locale")) {
                throw new CommandException("locale",_cmd,"missing locale");
            }

            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    _c.getContext().setLocale(getLocale("locale",_mc));
                }
            };
        }
        else if (subcmd.equals("isAborting")) {
            // Same check-and-compare scheme as isInbound, applied to the contact's aborting flag.
            Boolean b = _cmd.getBoolean("state");
            if (b == null) {
                throw new CommandException("state",_cmd,"missing aborting state");
            }
            final boolean state = b.booleanValue();
            
            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    boolean s = _c.isAborting();
                    if (s != state) {
                        throw new CommandException("isAborting",this,"unexpected aborting state: "+s);
                    }
                }
            };
        }
        else if (subcmd.equals("getType")) {
            final String type = _cmd.getString("type");
            if (type == null) {
                throw new CommandException("type",_cmd,"missing type");
            }
            
            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    String t = _c.getType();
                    // Calls equals on the contact's type, so a contact with a null type fails with
                    // NullPointerException rather than CommandException.
                    if (!t.equals(type)) {
                        throw new CommandException("type",this,"unexpected type: "+t);
                    }
                }
            };
        }
        else if (subcmd.equals("getId")) {
            Number ig = _cmd.getInt("id");
            if (ig == null) {
                throw new CommandException("id",_cmd,"missing id");
            }
            // Any fractional part the Number holds is dropped by intValue before the comparison.
            final int id = ig.intValue();

            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    int i = _c.getId();
                    if (i != id) {
                        throw new CommandException("id",this,"unexpected impl id: "+i);
                    }
                }
            };
        }
        else if (subcmd.equals("getImplId")) {
            // The id is optional. When it is absent the contact must have a null impl id;
            // otherwise the impl id is compared by its string form, so an Integer impl id of 42
            // matches "42".
            final String id = _cmd.getString("id");

            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    Object i = _c.getImplId();
                    if (id == null) {
                        if (i != null) {
                            throw new CommandException("id",this,"unexpected impl id: "+i);
                        }
                    }
                    else if (!id.equals(String.valueOf(i))){
                        throw new CommandException("id",this,"unexpected impl id: "+i);
                    }
                }
            };
        }
        else if (subcmd.equals("getState")) {
            // The state parameter holds the name of a class; the contact's current state object
            // must be an instance of it.
            String cn = _cmd.getString("state");
            if (cn == null) {
                throw new CommandException("state",_cmd,"missing contact state");
            }
            final Class cc;
            try {
                cc = Class.forName(cn);
            }
            catch (java.lang.ClassNotFoundException ex) {
                throw new CommandException("state",_cmd,"contact state class not found: "+cn,ex);
            }
            
            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    Contact.State s = _c.getState();
                    if (!cc.isInstance(s)) {
                        // Reads the class of the state, so a null state fails here with
                        // NullPointerException.
                        throw new CommandException("state",this,"unexpected contact state: "+s.getClass().getName());
                    }
                }
            };
        }
        else if (subcmd.equals("getChannel")) {
            // Needs both the channel class and a variable name before a command is built.
            String cn = _cmd.getString("class");
            if (cn == null) {
                throw new CommandException("class",_cmd,"missing channel class");
            }
            final Class cc;
            try {
                cc = Class.forName(cn);
            }
            catch (java.lang.ClassNotFoundException ex) {
                throw new CommandException("class",_cmd,"channel class not found: "+cn,ex);
            }
            final String var = _cmd.getVariableName("var");
            if (var == null) {
                throw new CommandException("var",_cmd,"missing variable name");
            }

            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    // Looks the channel up by the loaded class; a null result is reported as a
                    // CommandException that wraps a NullPointerException.
                    Channel channel = _c.getChannel(cc);
                    if (channel == null) {
                        throw new CommandException(this,"channel doesn't exist in contact",new NullPointerException("invalid null channel"));
                    }
                    // Stores the channel in the command context under the chosen variable, where
                    // later commands using the same context can read it.
                    _mc.put(var,channel);
                }
            };
        }
        else if (subcmd.equals("if")) {
            String cs = _cmd.getString("condition");
            if (cs == null) {
                throw new CommandException("condition",_cmd,"missing condition");
            }

            // The condition name becomes a code from 0 to 3 here, so run only switches on an int
            // and any unknown name fails at build time.
            final int condition;
            if (cs.equals("isInbound")) {
                condition = 0;
            }
            else if (cs.equals("isActive")) {
                condition = 1;
            }
            else if (cs.equals("isHandled")) {
                condition = 2;
            }
            else if (cs.equals("isAborting")) {
                condition = 3;
            }
            else {
                throw new CommandException("condition",_cmd,"unknown condition: "+cs);
            }

            return new ContactBlockCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                    // The not parameter is resolved with the context on every run. Any non-null
                    // value inverts the test: for condition isActive on an inactive contact, b is
                    // false without not and true with it.
                    String not = this.getString("not",_mc);
                    boolean b;
                    switch (condition) {
                    case 0 :
                        b = _c.isInbound();
                        // Each case logs the value it read before any inversion, so the log shows
                        // the raw contact state.
                        _i.logStatus("contact.isInbound() == "+b);
                        break;
                    case 1 :
                        b = _c.isActive();
                        _i.logStatus("contact.isActive() == "+b);
                        break;
                    case 2 :
                        b = _c.getContext().isHandled();
                        _i.logStatus("contact.isHandled() == "+b);
                        break;
                    case 3 :
                        b = _c.isAborting();
                        _i.logStatus("contact.isAborting() == "+b);
                        break;
                    default :
                        b = not == null;
                    }
                    if (not != null) b = !b;
                    // The block body runs through runSuper only when the result, after any
                    // inversion, is true; otherwise this run does nothing.
                    if (b) runSuper(_i,_mc);
                }
            };
        }
        else if (subcmd.equals("comment")) {

            // A no-op: it reads no parameters and leaves the contact untouched, so any parameters
            // are accepted.
            return new ContactCommand(_cmd) {
                public void run(Contact _c, CommandInterpretor _i, CommandContext _mc) throws Exception {
                }
            };
        }
        else if (subcmd.equals("wait")) {
            // The event name is mapped to a numeric id; -1 from idFromString marks an unknown name
            // and is rejected.
            String ids = _cmd.getString("event");
            if (ids == null) {
                throw new CommandException("event",_cmd,"missing contact event id");
            }
            final int id = ContactEvent.idFromString(ids);
            if (id == -1) {
                throw new CommandException("event",_cmd,"invalid contact event id: "+ids);
            }

            // All four blank finals must be assigned on every path of the switch below, so each
            // branch sets every one of them, using -1 or null where a value does not apply.
            final int rcode;
            final String reason;
            final boolean remote;
            final Class rclass;
            switch (id) {
            // Terminated events are checked only against the remote flag, so that flag is required
            // here.
            case ContactEvent.CONTACT_TERMINATED : { // terminated
                Boolean r = _cmd.getBoolean("remote");
                if (r == null) {
                    throw new CommandException("remote",_cmd,"missing remote flag");
                }
                rcode = -1;
                reason = null;
                remote = r.booleanValue();
                rclass = null;
                break;
            }
            case ContactEvent.CONTACT_REJECTED :    // rejected
            case ContactEvent.CONTACT_ABORTED :    // aborted
            case ContactEvent.CONTACT_ABORTING : // aborting
            case ContactEvent.CONTACT_CONNECT_FAILED : { // connect failed
                // Rejected, aborted, aborting and connect failed events are all checked against a
                // reason, so each of them requires one.
                String rs = _cmd.getString("reason");
                if (rs == null) {
                    throw new CommandException("reason",_cmd,"missing reason",new NullPointerException("invalid null reason"));
                }
                int rc = Contact.Reason.fromString(rs);
                // 8 is the uncaught exception reason, -1 an unknown one taken as an exception class name
                if (rc == 8) {
                    // Naming the uncaught exception reason directly is refused, because the check
                    // also needs the exception class, which only the -1 path below supplies.
                    throw new CommandException("reason",_cmd,"missing uncaught exception class");
                }
                else if (rc == -1) {
                    // A reason name that fromString does not know is loaded as an exception class;
                    // if that works the code becomes 8 and the reason text becomes
                    // Contact.Reason.toString(8), so an event is then expected to carry reason 8
                    // with an exception of that class.
                    try {
                        rclass = Class.forName(rs);
                    }
                    catch (java.lang.ClassNotFoundException ex) {
                        throw new CommandException("reason",_cmd,"invalid uncaught exception class: "+rs,ex);
                    }
                    rc = 8;
                    rs = Contact.Reason.toString(rc);
                }
                else {
                    rclass = null;
                }
                // Only terminated events use the remote flag, so it is simply false here.
                remote = false;
                rcode = rc;
                reason = rs;
                break;
            }
            // Other events need no extra parameters; received checks only their id, unless the
            // event is in the resource or attributed groups below.
            default : {
                rcode = -1;
                reason = null;
                remote = false;
                rclass = null;
                break;
            }
            }

            // Each received event is first checked for the expected id, then for the details
            // parsed above that belong to that id.
            return new ContactEventCommand(_cmd) {
                public void received(Contact _c, ContactEventCommand.Event _e, CommandInterpretor _i, CommandContext _ctx) throws Exception {
                    ContactEvent e = _e.event;

                    if (_e.id != id) {
                        throw new UnexpectedEventException(ids,this,"mistmatch event ids");
                    }

                    switch (id) {
                    case ContactEvent.CONTACT_TERMINATED : { // terminated
                        // Casts the event state to Contact.Terminated, so a terminated event with
                        // another state type fails with ClassCastException.
                        if (remote != ((Contact.Terminated)e.getState()).isRemote()) {
                            throw new UnexpectedEventException(new Boolean(remote),this,"mistmatch remote flags");
                        }
                        break;
                    }
                    case ContactEvent.CONTACT_REJECTED :    // rejected
                    case ContactEvent.CONTACT_ABORTED :    // aborted
                    case ContactEvent.CONTACT_ABORTING : { // aborting
                        // Compares the numeric reason code; the reason text is only used as the
                        // value reported in the exception.
                        if (rcode != e.getReason()) {
                            throw new UnexpectedEventException(reason,this,"mistmatch reasons");
                        }
                        // rclass is non-null whenever rcode is 8, because parsing sets rcode to 8
                        // only on the -1 path, which also loads rclass; naming reason 8 directly
                        // is refused at build time.
                        if ((rcode == 8) && !(rclass.isInstance(e.getException()))) {
                            throw new UnexpectedEventException(rclass.getName(),this,"mistmatch uncaught exceptions");
                        }
                        break;
                    }
                    case ContactEvent.CONTACT_CONNECTED :    // connected
                    case ContactEvent.CONTACT_CONNECTING : // connecting
                    case ContactEvent.CONTACT_CONNECT_OFFERING : // connect offering
                    case ContactEvent.CONTACT_CONNECT_ACKNOWLEDGED : // connect acknowledged
                    case ContactEvent.CONTACT_CONNECT_FAILED : { // connect failed
                        // The resource is resolved with the event-time context and can be given
                        // either as a map of user fields or as a ready Resource.
                        Object resource = this.getParameters("resource",_ctx);
                        if (resource == null) {
                            throw new CommandException("resource",this,"missing resource",new NullPointerException("invalid null resource"));
                        }
                        // A map is turned into a User, and any field it lacks gets a default. For
                        // a map holding only id "u1", ext becomes "0000", email is built from
                        // "u1", and ip is the local host.
                        if (resource instanceof java.util.Map) {
                            Map parms = (Map)resource;
                            // id is the only field without a default, so a map without it is
                            // rejected.
                            if (!parms.containsKey("id")) {
                                throw new CommandException("resource",this,"missing resource id",new NullPointerException("invalid null resource id"));
                            }
                            String id = (String)parms.get("id");
                            String type = parms.containsKey("type") ? (String)parms.get("type") : "Cisco CCM User";
                            String name = parms.containsKey("name") ? (String)parms.get("name") : "name";
                            String lastname = parms.containsKey("lastname") ? (String)parms.get("lastname") : "lastname";
                            String firstname = parms.containsKey("firstname") ? (String)parms.get("firstname") : "firstname";
                            String ext = parms.containsKey("ext") ? (String)parms.get("ext") : "0000";
                            String email = parms.containsKey("email") ? (String)parms.get("email") : id+"@mail.example";
                            String manager = parms.containsKey("manager") ? (String)parms.get("manager") : "user manager";
                            InetAddress ip;
                            try {
                                // Resolving the ip may need a name lookup; an unknown host becomes
                                // a CommandException that wraps the UnknownHostException.
                                ip = parms.containsKey("ip") ? InetAddress.getByName((String)parms.get("ip")) : InetAddress.getLocalHost();
                            }
                            catch (java.net.UnknownHostException ee) {
                                throw new CommandException("resource",this,"invalid resource: "+resource,ee);
                            }
                            Document spoken = parms.containsKey("spoken") ? (Document)parms.get("spoken") : null;
                            resource = new User(id,type,new UserStubImpl(name,lastname,firstname,ext,email,manager,ip,spoken));
                        }
                        else if (!(resource instanceof Resource)) {
                            // Any value that is neither a map nor a Resource is reported as a
                            // CommandException that wraps a ClassCastException.
                            throw new CommandException("resource",this,"invalid resource: "+resource,new ClassCastException("invalid resource class: "+resource.getClass().getName()));
                        }
                        // The match relies on the equals of the built or given resource against
                        // the event's resource.
                        if (!resource.equals(e.getResource())) {
                            throw new UnexpectedEventException(resource,this,"mistmatch resources");
                        }

                        // 4102 is the id that listen's adapter posts from contactConnectFailed. It
                        // is the only event in this group that was parsed with a reason, so only
                        // it gets the reason and exception checks.
                        if (id == 4102) {
                            if (rcode != e.getReason()) {
                                throw new UnexpectedEventException(reason,this,"mistmatch reasons");
                            }
                            if ((rcode == 8) && !(rclass.isInstance(e.getException()))) {
                                throw new UnexpectedEventException(rclass.getName(),this,"mistmatch uncaught exceptions");
                            }
                        }

                        break;
                    }
                    case ContactEvent.CONTACT_ATTRIBUTED : { // attributed
                        // The app parameter must resolve to a string, because equals is called on
                        // it; the literal "null" means the task is expected to have no
                        // application.
                        String name = this.getString("app",_ctx);
                        // Reads the application through the event's task, so an attributed event
                        // must carry a task.
                        Application app = e.getTask().getApplication();
                        if (name.equals("null")) name = null;
                        if ((name == null) && (app != null)) {
                            throw new UnexpectedEventException(null,this,"unexpected application");
                        }
                        if ((name != null) && (app == null)) {
                            throw new UnexpectedEventException(name,this,"expecting application");
                        }
                        // app is non-null here, because the case with a name and no application
                        // has already thrown.
                        if ((name != null) && !name.equals(app.getName())) {
                            throw new UnexpectedEventException(name,this,"mistmatch applications");
                        }
                        break;
                    }
                    }
                }
            };
        }
        else if (subcmd.equals("listen")) {
            // The ignore value lists event names separated by |, each one trimmed; StringTokenizer
            // skips empty tokens, so "a||b" yields two names, and any unknown name fails at build
            // time.
            Set ignore = new HashSet(8);
            String igs = _cmd.getString("ignore");
            if (igs != null) {
                StringTokenizer parser = new StringTokenizer(igs,"|");
                while (parser.hasMoreTokens()) {
                    String ids = parser.nextToken().trim();
                    final int id = ContactEvent.idFromString(ids);
                    if (id == -1) {
                        throw new CommandException("event",_cmd,"invalid contact event id: "+ids);
                    }
                    ignore.add(new Integer(id));
                }
            }
            
            // Each run adds another listener to the contact, so running this command twice
            // registers two listeners.
            return new ContactCommand(_cmd) {
                public void run(Contact _c, final CommandInterpretor _i, CommandContext _mc) throws Exception {
                    _c.addContactListener(new ContactAdapter() {
                        // Drops the events whose ids are in the ignore set, and posts every other
                        // event to the interpreter as an Event holding that id.
                        private void post(ContactEvent _e, int _id) {
                            Integer id = new Integer(_id);
                            if (ignore.contains(id)) return;
                            _i.post(new ContactEventCommand.Event(_e,_id));
                        }
                        // Each callback passes a fixed numeric id to post; these are the ids that
                        // wait compares with _e.id.
                        public void contactInitiated(ContactEvent _e) {
                            post(_e,1);
                        }
                        public void contactReceived(ContactEvent _e) {
                            post(_e,2);
                        }
                        public void contactAccepted(ContactEvent _e) {
                            post(_e,3);
                        }
                        public void contactTerminated(ContactEvent _e) {
                            post(_e,4);
                        }
                        public void contactRejected(ContactEvent _e) {
                            post(_e,5);
                        }
                        public void contactConnected(ContactEvent _e) {
                            post(_e,6);
                        }
                        public void contactAborted(ContactEvent _e) {
                            post(_e,7);
                        }
                        public void contactHandled(ContactEvent _e) {
                            post(_e,4096);
                        }
                        public void contactAttributed(ContactEvent _e) {
                            post(_e,4097);
                        }
                        public void contactAborting(ContactEvent _e) {
                            post(_e,4098);
                        }
                        public void contactConnecting(ContactEvent _e) {
                            post(_e,4099);
                        }
                        public void contactConnectOffering(ContactEvent _e) {
                            post(_e,4100);
                        }
                        public void contactConnectAcknowledged(ContactEvent _e) {
                            post(_e,4101);
                        }
                        public void contactConnectFailed(ContactEvent _e) {
                            // 4102 is the id that wait's connected-group case tests before it
                            // checks the reason and exception.
                            post(_e,4102);
                        }
                    });
                }
            };
        }

        // An unknown subcommand yields null instead of an exception.
        return null;
    }

    // ---------------------- CommandFactory implementation

    public Command create(Command _cmd) throws CommandException {
        // Only the "contact" command is handled; every other command name returns null.
        if (_cmd.getCommand().equals("contact")) {
            return createContactCommand(_cmd);
        }
        return null;
    }
}
