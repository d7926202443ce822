package com.cisco.app;

import com.cisco.call.CallContact;
import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.Session;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Represents an asynchronous exception that may be injected
 * into the target locus of control.  This class has been designed
 * to facilitate re-routing call scenarios (which require asynchronous
 * exception injection).
 */
public class AsynchronousException extends ApplicationException {

    /**
     * Never null after construction; the constructor rejects a null contact before any field is
     * set.
     */
    private final Contact contact;
    private final String id;
    private boolean acknowledged = false;
    /**
     * Per-exception key/value store; every accessor below is synchronized on this exception, the
     * same monitor inject() waits on.
     */
    private final Hashtable values = new Hashtable();

    /**
     * Creates an asynchronous exception with an associated session
     * that may be invoked in response to this exception.
     *
     * @param text description for this exception.
     * @param contact a contact to be injected.
     * @param id a session identifier that must be associated with
     *    the target locus of control.
     */
    public AsynchronousException(String text,
                                 Contact contact,
                                 String id) {
        super(text);
        if (contact == null)
            throw new NullPointerException("invalid null contact");
        if (id == null)
            throw new NullPointerException("invalid null identifier");
        this.contact = contact;
        this.id = id;
    }

    /**
     * Acknowledges that the asynchronous interrupt has been
     * received and will be processed.
     */
    public synchronized void acknowledge() {
        // Set before notifyAll so a thread woken in inject() sees the flag when it re-checks it.
        acknowledged = true;
        notifyAll();
    }

    /**
     * Implements the injection of the contact into the target
     * locus of control. This method will wait for the configured
     * amount of time for the required session and application
     * to be injected to process the exception.
     *
     * @param timeout a tolerance for synchronous response (in milliseconds).
     *
     * @return true if successful or false (in  case of the time out
     *    reached without acknowledgement or of the target session
     *    cannot be identified or has become invalid).
     *
     * @throws IllegalContactStateException (internal error) usually
     *    occurs when the contact is not properly opened.
     */
    public synchronized boolean inject(long timeout)
        throws IllegalContactStateException {
        if (timeout < 0)
            throw new IllegalArgumentException("invalid timeout: "+timeout);

        // check if the session is valid
        Session session = Session.getSession(id, false);
        if (session == null)
            return false;

        // inject the contact into the session
        try {
            // The contact must be in the session before the task is interrupted, so the receiving
            // thread can find it there.
            session.addContact(contact);
        } catch (IllegalSessionStateException e) {
            return false;
        }

        // get some call task to inject the exception
        CallContact call = null;
        // The first CallContact found is used; with several calls in the session, which one is
        // picked depends on the session's iteration order.
        for (Iterator i = session.getContacts(); i.hasNext(); ) {
            Object c = i.next();
            if (c instanceof CallContact) {
                call = (CallContact)c; // get any call :)
                break;
            }
        }

        // no call enabled for this session
        if (call == null)
            return false;

        ApplicationTask task = call.getTask();
        if (task == null)
            return false;

        // force an exception in the target thread
        for (;;) {
            try {
                // An interrupt while injecting is retried indefinitely; only an inactive task ends
                // the attempt with false.
                task.inject(this);
                break;
            } catch (ApplicationTaskInactiveException e) {
                // failed to inject the exception -> return
                return false;
            } catch (InterruptedException e) {
                // transient failure -> try again
            }
        }

        // some undetermined timeout has been specified
        // -> block waiting on the acknowledgement
        if (timeout == 0) {
            // block until the target locus of control
            // notifies about exception acknowledgement
            while (!acknowledged) {
                try {
                    // A wakeup without acknowledgement also leaves the loop and returns false;
                    // only an interrupt keeps waiting.
                    wait();
                    break;
                } catch (InterruptedException e) {
                    // ignore this, i.e. user programs
                    // cannot safely send interrupts
                    // to the system threads
                }
            }
            return acknowledged;
        }

        // compute the time when acknowledgement times out
        long endTime = System.currentTimeMillis()+timeout;

        // wait until procesed or timed out or interrupted
        while (!acknowledged) {
            // compute the amount of time before the timeout
            if (timeout > 0) {
                // Remaining time is recomputed on each pass, e.g. a 5000 ms timeout with 1200 ms
                // already elapsed waits 3800 ms more.
                timeout = endTime-System.currentTimeMillis();
                if (timeout <= 0)
                    return false; // timed out
            }
            // block until the target locus of control
            // notifies about exception acknowledgement
            //
            try {
               // Timeout is always positive here because zero is handled above and a non-positive
               // remainder already returned.
               wait(timeout);
               break;
            } catch (InterruptedException e) {
               // ignore this, i.e. user programs
               // cannot safely send interrupts
               // to the system threads
            }
        }
        // After a timed wake the flag decides the result, so a wait that expired without
        // acknowledge() yields false.
        return acknowledged;
    }

    /**
     * Gets the value for the specified key.
     *
     * @param key a key for which to get the value.
     *
     * @return a value for the specified key.
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }

    /**
     * Associates object value with the specified key.
     *
     * @param key a key for which to set the value.
     * @param value a value to assoicated with the specified key.
     *
     * @return previous value associated with the same key
     *    (or null if any).
     */
    public synchronized Object put(String key, Object value) {
        return values.put(key, value);
    }

    /**
     * Rmeoves the specified key and its value.
     *
     * @param key a key for which the value need to be removed.
     *
     * @return the removed value (or null if none).
     */
    public synchronized Object remove(String key) {
        return values.remove(key);
    }

    /**
     * Returns <code>true</code> if this map(hashtable) contains mappings
     * for the specified key.
     *
     * @param key possible key.
     *
     * @return <code>true</code> if this contains specified key;
     *         <code>false</code> otherwise.
     */
    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * Returns <code>true</code> if this map(table) contains no key-value
     * mappings.
     *
     * @return <code>true</code> if this map(table) contains no key-value
     *         mappings;<code>false</code> otherwise.
     */
    public synchronized boolean isEmpty() {
        return values.isEmpty();
    }
}
