package com.cisco.call;

import com.cisco.app.Application;
import com.cisco.contact.Contact;

/**
 * A telephone call: the numbers and network data of the call as it arrived and the results of
 * its redirections, transfers and disconnection.
 */
public abstract class CallContact extends Contact {
    /**
     * Matching trims the name and ignores case. Null or no match gives -1.
     */
    private static int lookup(String[] names, String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return -1;
    }

    /** How the call arrived. */
    public static final class Arrival {
        /**
         * Each code is its index in NAMES, so the two must keep the same order.
         */
        public static final int UNKNOWN = 0;
        public static final int DIRECT = 1;
        public static final int REDIRECT = 2;
        public static final int TRANSFER = 3;
        public static final int CONFERENCE = 4;
        public static final int OUTBOUND = 5;

        /**
         * Must stay parallel to the codes above.
         */
        private static final String[] NAMES = { "unknown", "direct", "redirect", "transfer", "conference", "outbound" };

        private Arrival() {
        }

        public static int fromString(String name) {
            return lookup(NAMES, name);
        }

        public static String toString(int type) {
            // A code outside the table is shown as its number.
            return (type >= 0 && type < NAMES.length) ? NAMES[type] : String.valueOf(type);
        }
    }

    /** What the caller hears when the call is disconnected. */
    public static final class Treatment {
        /**
         * Each code is its index in NAMES, so the two must keep the same order.
         */
        public static final int NONE = 0;
        public static final int BUSY = 1;
        public static final int RING_NO_ANSWER = 2;
        public static final int REORDER = 3;

        private static final String[] NAMES = { "none", "busy", "ring_no_answer", "reorder" };

        private Treatment() {
        }

        public static int fromString(String name) {
            return lookup(NAMES, name);
        }

        public static String toString(int treatment) {
            return (treatment >= 0 && treatment < NAMES.length) ? NAMES[treatment] : String.valueOf(treatment);
        }
    }

    /** When a consult transfer completes: once the destination rings or once it answers. */
    public static final class Consult {
        /**
         * Each code is its index in NAMES; unknown names give -1.
         */
        public static final int RINGING = 0;
        public static final int ANSWERED = 1;

        private static final String[] NAMES = { "ringing", "answered" };

        private Consult() {
        }

        /**
         * There is no toString; fromString gives -1 for an unknown name.
         */
        public static int fromString(String name) {
            return lookup(NAMES, name);
        }
    }

    /** The call was answered. */
    public interface Answered extends Contact.Accepted {
    }

    /** The call was transferred elsewhere; it goes on without this system. */
    public interface Transferred extends Contact.Connected {
        String getDestination();
    }

    /** The call was disconnected. */
    public interface Disconnected extends Contact.Terminated {
    }

    /**
     * The stateless answered state.
     */
    public static class AnsweredImpl implements Answered {
        public String toString() {
            return "ANSWERED";
        }
    }

    /**
     * The state of a call transferred away; getTransferredAddress reads its destination.
     */
    public static class TransferredImpl implements Transferred {
        private final String destination;

        public TransferredImpl(String destination) {
            this.destination = destination;
        }

        public String getDestination() {
            return destination;
        }

        public String toString() {
            return "TRANSFERRED[" + destination + "]";
        }
    }

    /**
     * Passes remote to the terminated state, telling whether the other side ended the call.
     */
    public static class DisconnectedImpl extends Contact.TerminatedImpl implements Disconnected {
        public DisconnectedImpl(boolean remote) {
            super(remote);
        }

        public String toString() {
            return "DISCONNECTED[remote=" + isRemote() + "]";
        }
    }

    /** Changes the numbers of a call held by another party. */
    public interface Controller {
        /**
         * Goes through the call's own synchronized setter, so the same lock guards the number.
         */
        void setCallingNumber(String number);
    }

    protected CallContact() {
    }

    protected CallContact(String type) {
        super(type);
    }

    protected CallContact(String type, Object implId) {
        super(type, implId);
    }

    protected CallContact(String type, Object implId, Application app) {
        super(type, implId, app);
    }

    public void addCallListener(CallListener l) {
        addContactListener(l);
    }

    private String callingNumber;
    private String ced;
    private String redirectedAddress;
    private String transferredAddress;
    private int reason;
    private int treatment;

    /**
     * One controller per call, created with it, giving others a way to set the number without
     * subclass access.
     */
    private final Controller controller = new Controller() {
        public void setCallingNumber(String number) {
            CallContact.this.setCallingNumber(number);
        }
    };

    /** Returns the controller through which the subsystem changes this call's numbers. */
    protected final Controller getController() {
        return controller;
    }

    /**
     * Another name for the calling number; both return the same value.
     */
    public String getANI() {
        return getCallingNumber();
    }

    /**
     * All number and result fields are guarded by this call's lock.
     */
    public synchronized String getCallingNumber() {
        return callingNumber;
    }

    protected synchronized void setCallingNumber(String number) {
        callingNumber = number;
    }

    /** Returns the digits the caller entered before the call was answered. */
    public synchronized String getCED() {
        return ced;
    }

    protected synchronized void setCED(String digits) {
        ced = digits;
    }

    public synchronized String getRedirectedAddress() {
        return redirectedAddress;
    }

    protected synchronized void setRedirectedAddress(String address) {
        redirectedAddress = address;
    }

    /** Returns where the call was transferred, from its state or as the subsystem set it. */
    public synchronized String getTransferredAddress() {
        // A Transferred state's destination wins over the address set here.
        State s = getState();
        return (s instanceof Transferred) ? ((Transferred)s).getDestination() : transferredAddress;
    }

    protected synchronized void setTransferredAddress(String address) {
        transferredAddress = address;
    }

    /** The reason code of the end of the call (see {@link Contact.Reason}). */
    public synchronized int getReason() {
        State s = getState();
        // A Rejected state's reason wins over the value set here.
        return (s instanceof Rejected) ? ((Rejected)s).getReason() : reason;
    }

    protected synchronized void setReason(int reason) {
        this.reason = reason;
    }

    public String getReasonString() {
        return Reason.toString(getReason());
    }

    /**
     * One of the Treatment codes; 0 (NONE) until set.
     */
    public synchronized int getTreatment() {
        return treatment;
    }

    protected synchronized void setTreatment(int treatment) {
        this.treatment = treatment;
    }

    public String getTreatmentString() {
        // Unknown codes are shown as their number.
        return Treatment.toString(getTreatment());
    }

    public abstract String getANIIIDigits();

    public abstract int getArrivalType();

    public String getArrivalTypeString() {
        // Unknown codes are shown as their number.
        return Arrival.toString(getArrivalType());
    }

    public abstract String getCLID();

    public abstract String getCalledNumber();

    public abstract String getDNIS();

    public abstract String getRDNIS();

    public abstract String getDialedNumber();

    public abstract String getOriginalDialedNumber();

    public abstract String getOriginalCalledNumber();

    public abstract String getLastRedirectedNumber();

    public abstract String getUserToUserInfo();

    /** Returns a network value of the call (e.g. a carrier field). */
    public abstract Object getNetworkInfo(String name);
}
