package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.event.EventListener;
import com.cisco.session.Session;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.util.Iterator;

/**
 * A customer interaction (a call, an HTTP request, ...) of a type, known by an id and the id
 * its subsystem gives it; it holds at most one channel of each kind, runs in an application
 * task and belongs to a session. The contact manager keeps its state through its stub.
 */
public abstract class Contact {
    /** The state of a contact. */
    public interface State {
    }

    public interface Initiated extends State {
    }

    public interface Received extends State {
    }

    public interface Accepted extends State {
    }

    public interface Connected extends State {
    }

    public interface Terminated extends State {
        /** Tells whether the other party ended the contact. */
        boolean isRemote();
    }

    public interface Rejected extends State {
        int getReason();
    }

    public interface Aborted extends State {
        ApplicationException getException();
    }

    private static class Named {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Only the states that carry no data are shared constants. Terminated, Rejected and Aborted
     * hold a flag, reason or exception, so each use builds a new instance.
     */
    public static final State INITIATED = new InitiatedImpl();
    public static final State RECEIVED = new ReceivedImpl();
    public static final State ACCEPTED = new AcceptedImpl();
    public static final State CONNECTED = new ConnectedImpl();

    public static class InitiatedImpl extends Named implements Initiated {
        public InitiatedImpl() {
            super("INITIATED");
        }
    }

    public static class ReceivedImpl extends Named implements Received {
        public ReceivedImpl() {
            super("RECEIVED");
        }
    }

    public static class AcceptedImpl extends Named implements Accepted {
        public AcceptedImpl() {
            super("ACCEPTED");
        }
    }

    public static class ConnectedImpl extends Named implements Connected {
        public ConnectedImpl() {
            super("CONNECTED");
        }
    }

    public static class TerminatedImpl implements Terminated {
        private final boolean remote;

        public TerminatedImpl(boolean remote) {
            this.remote = remote;
        }

        public boolean isRemote() {
            return remote;
        }

        public String toString() {
            return "TERMINATED[remote=" + remote + "]";
        }
    }

    public static class RejectedImpl implements Rejected {
        private final int reason;

        public RejectedImpl(int reason) {
            this.reason = reason;
        }

        public int getReason() {
            return reason;
        }

        /**
         * Builds a new exception on each call, with no contact or channel and with the reason
         * code. ContactEvent reads exceptions only from Aborted, so this one never reaches an
         * event.
         */
        public ApplicationException getException() {
            return new ChannelExecutionException(null, null, "contact rejected: " + Reason.toString(reason), reason);
        }

        public String toString() {
            return "REJECTED[" + Reason.toString(reason) + "]";
        }
    }

    public static class AbortedImpl implements Aborted {
        private final ApplicationException exception;

        public AbortedImpl(ApplicationException exception) {
            this.exception = exception;
        }

        public AbortedImpl(Throwable reason) {
            // A Throwable that is not an ApplicationException, null included, is wrapped in an
            // ApplicationTargetException.
            this(reason instanceof ApplicationException ? (ApplicationException) reason : new ApplicationTargetException(reason));
        }

        public ApplicationException getException() {
            return exception;
        }

        public String toString() {
            return "ABORTED[" + exception + "]";
        }
    }

    /** Reason codes of failed or rejected contacts. */
    public static final class Reason {
        public static final int NORMAL = 0;
        public static final int NO_RESOURCE = 1;
        public static final int TIMEOUT = 2;
        public static final int NETWORK = 3;
        public static final int BUSY = 4;
        public static final int NO_ANSWER = 5;
        public static final int INVALID = 6;
        public static final int UNSUCCESSFUL = 7;
        public static final int FAILURE = 8;

        /**
         * Indexed by the reason code, so this order must match the constants 0 to 8.
         */
        private static final String[] NAMES = {
            "normal", "no_resource", "timeout", "network", "busy", "no_answer", "invalid", "unsuccessful", "failure"
        };

        private Reason() {
        }

        /**
         * Codes outside 0 to 8 print as their number: 12 gives "12".
         */
        public static String toString(int reason) {
            return (reason >= 0 && reason < NAMES.length) ? NAMES[reason] : String.valueOf(reason);
        }

        /** Returns the code of the name (or number), or -1. */
        public static int fromString(String name) {
            return lookup(NAMES, name);
        }
    }

    /** Criteria telling when a connection to a resource counts as made. */
    public static final class Connect {
        public static final int OFFERED = 0;
        public static final int ACCEPTED = 1;
        public static final int ANSWERED = 2;

        private static final String[] NAMES = { "offered", "accepted", "answered" };

        private Connect() {
        }

        public static String toString(int criteria) {
            return (criteria >= 0 && criteria < NAMES.length) ? NAMES[criteria] : String.valueOf(criteria);
        }

        public static int fromString(String name) {
            return lookup(NAMES, name);
        }
    }

    /**
     * Names match case-insensitively after trimming; otherwise a number counts only if it is in
     * range. For Reason, " Busy " and "4" both give 4, while "9", "x" and null give -1.
     */
    static int lookup(String[] names, String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        try {
            int i = Integer.parseInt(name.trim());
            return (i >= 0 && i < names.length) ? i : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Package-visible so ContactBridge can hand the stub to the installed manager.
     */
    final ContactStub stub;

    protected Contact() {
        // The cast picks the Application overload, since a bare null would be ambiguous with the
        // ApplicationTask one.
        this(null, null, (Application)null, System.currentTimeMillis());
    }

    protected Contact(String type) {
        this(type, null, (Application)null, System.currentTimeMillis());
    }

    protected Contact(String type, Object implId) {
        this(type, implId, (Application)null, System.currentTimeMillis());
    }

    protected Contact(String type, Application app) {
        this(type, null, app, System.currentTimeMillis());
    }

    protected Contact(String type, Object implId, Application app) {
        this(type, implId, app, System.currentTimeMillis());
    }

    protected Contact(String type, Object implId, Application app, long time) {
        // The contact manager must be installed before any contact is built. The stub is fixed for
        // the contact's life.
        stub = manager().defineStub(this, type, implId, app, time);
    }

    protected Contact(String type, Object implId, ApplicationTask task) {
        stub = manager().defineStub(this, type, implId, task, System.currentTimeMillis());
    }

    /**
     * Fails with IllegalStateException when no manager is installed.
     */
    private static ContactManager manager() {
        ContactManager m = ContactManager.getManager();
        if (m == null) {
            throw new IllegalStateException("contact manager is not initialized");
        }
        return m;
    }

    public static Contact getContact(int id) {
        return manager().getContact(id);
    }

    public static Contact getContact(String type, Object implId) {
        return manager().getContact(type, implId);
    }

    /** Returns the contacts of the given type. */
    public static Iterator getContacts(final String type) {
        return new FilterIterator(manager().getContacts(), new Filter() {
            public Object filter(Object o) {
                // A null type matches every contact; any other type is compared with equals.
                return (type == null || type.equals(((Contact)o).getType())) ? o : Filter.INVALID_OBJECT;
            }
        });
    }

    /** Tells whether a contact in the state may still be served. */
    public static boolean isActive(State state) {
        // Connected does not count as active, so terminate and abort leave a connected contact
        // unchanged.
        return state instanceof Initiated || state instanceof Received || state instanceof Accepted;
    }

    public final int getId() {
        return stub.getId();
    }

    public final Object getImplId() {
        return stub.getImplId();
    }

    protected final void setImplId(Object implId) {
        stub.setImplId(implId);
    }

    public final String getType() {
        return stub.getType();
    }

    /** Returns the contact kind this contact is of (e.g. call contacts). */
    public Class getContactClass() {
        return stub.getContactClass();
    }

    public final long getTime() {
        return stub.getTime();
    }

    public final State getState() {
        return stub.getState();
    }

    public final boolean isActive() {
        return isActive(getState());
    }

    public final boolean isInbound() {
        return stub.isInbound();
    }

    public final boolean isAborting() {
        return stub.isAborting();
    }

    public final Application getApplication() {
        return stub.getApplication();
    }

    public final ApplicationTask getTask() {
        return stub.getTask();
    }

    public final ContactContext getContext() {
        return stub.getContext();
    }

    public final Session getSession() {
        return stub.getSession();
    }

    public final int getSeqNum() {
        return stub.getSeqNum();
    }

    public final Channel getChannel(Class clazz) throws ContactInactiveException {
        return stub.getChannel(clazz);
    }

    public final Channel getChannel(String type) throws ContactInactiveException {
        return stub.getChannel(type);
    }

    public void addContactListener(EventListener l) {
        manager().addListener(l, ContactEvent.class, this);
    }

    public boolean removeContactListener(EventListener l) {
        return manager().removeListener(l, ContactEvent.class, this);
    }

    protected final void setState(State state) {
        stub.setState(state);
    }

    /** Turns a state into this contact's kind of state; the state itself by default. */
    protected State createState(State state) {
        return state;
    }

    /** Called when the task that served the contact ends. */
    protected void terminate(ApplicationTask task) {
        // Only an active contact changes state. A contact that is already connected, terminated,
        // rejected or aborted keeps its state.
        if (isActive()) {
            setState(createState(new TerminatedImpl(false)));
        }
    }

    /** Called when the task that served the contact aborts. */
    protected void abort(ApplicationTask task, ApplicationException reason) {
        // As with terminate, an inactive contact keeps its state and the reason is dropped.
        if (isActive()) {
            setState(createState(new AbortedImpl(reason)));
        }
    }

    /** The contact's value for a reporting property; a contact type that reports none has null. */
    public Object getReportingProperty(int propertyId) {
        return null;
    }

    public String toString() {
        // Uses the simple class name: "a.b.CallContact" gives "CallContact".
        String n = getClass().getName();
        return n.substring(n.lastIndexOf('.') + 1) + "[" + paramString() + "]";
    }

    public String paramString() {
        return "id=" + getId() + ",type=" + getType() + ",implId=" + getImplId() + ",state=" + getState();
    }
}
