package com.cisco.http;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.text.ThrowableFormat;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Provides a base abstract class to represent the server side HTTP
 * version of {@link Contact}.  Subclasses supply the
 * HttpServletRequest associated with the contact.
 *
 */
public abstract class HttpContact
    extends Contact {

    /**
     * Default ctor for subclasses.
     */
    protected HttpContact() {
    }

    /**
     * Called by subclasses to pass upwards.
     *
     * @param namespace The namespace for this contact
     */
    protected HttpContact(String namespace) {
        super(namespace);
    }

    /**
     * Called by subclasses to pass upwards.
     *
     * @param namespace The namespace for this contact
     * @param id The identifier to associate
     */
    protected HttpContact(String namespace,
                          Object id) {
        super(namespace, id);
    }

    /**
     * Called by subclasses to pass upwards.
     *
     * @param namespace The namespace for this contact
     * @param app The application associated with this contact
     */
    protected HttpContact(String namespace,
                          Application app) {
        super(namespace, app);
    }

    /**
     * Called by subclasses to pass upwards.
     *
     * @param namespace The namespace for this contact
     * @param id The identifier to associate
     * @param app The application associated with this contact
     */
    protected HttpContact(String namespace,
                          Object id,
                          Application app) {
        super(namespace, id, app);
    }

    /**
     * Called by subclasses to pass upwards.
     *
     * @param namespace The namespace for this contact
     * @param id The identifier to associate
     * @param app The application associated with this contact
     * @param timeout The time value to pass upwards
     */
    protected HttpContact(String namespace,
                          Object id,
                          Application app,
                          long timeout) {
        super(namespace, id, app, timeout);
    }

    /**
     * Terminates the contact: waits briefly for the control channel,
     * terminates it and flushes the response, then marks the contact
     * as terminated.
     *
     * @param task an optional task associated with the termination
     */
    protected void terminate(ApplicationTask task) {
        // An inactive contact is left untouched, so calling this twice only acts once.
        if (!isActive()) {
            // already dead, just exit
            return;
        }

        try {
            // The class is looked up by name once and kept in a static field; two threads racing
            // here just repeat the lookup.
            HttpControlChannel control =
                (HttpControlChannel)getChannel(httpControlChannelClass == null ? (httpControlChannelClass = classForName("com.cisco.http.HttpControlChannel")) : httpControlChannelClass);
            // A missing control channel returns at once, but the finally block still marks the
            // contact terminated.
            if (control == null) {
                // the channel was probably released - nothing to do
                return;
            }

            // Failures while waiting, terminating or flushing are swallowed so the state update in
            // finally always runs.
            try {
                // block momentarily
                control.accept(5000L);

                // reply by setting as terminated
                control.terminate();

                // ensure sent
                ((ServletResponse)control.getResponse()).flushBuffer();
            } catch(Exception e) {
                // ignore
            }
            
        } catch (ContactInactiveException ncd) {
            // the contact is no longer active - nothing to do
        } finally {
            // Checked again because the contact may have become inactive in the meantime; an
            // inactive contact is never overwritten.
            if (isActive()) {
                setState(createState(new Contact.TerminatedImpl(false)));
            }
        }
    }

    /**
     * Aborts the contact: waits briefly for the control channel and
     * sends an HTTP 500 error containing the HTML stack trace of the
     * reason, then marks the contact as aborted.  If sending fails,
     * the control channel is terminated instead.
     *
     * @param task an optional task associated with the abort
     * @param reason The exception to indicate as a reason
     */
    protected void abort(ApplicationTask task,
                         ApplicationException reason) {
        if (!isActive()) {
            // already dead, just exit
            return;
        }

        // attempt to send the repackaged throwable
        try {
            HttpControlChannel control =
                (HttpControlChannel)getChannel(httpControlChannelClass == null ? (httpControlChannelClass = classForName("com.cisco.http.HttpControlChannel")) : httpControlChannelClass);
            if (control == null) {
                // the channel was probably released - nothing to do
                return;
            }

            // The wait is capped at 5000 ms before the 500 error carrying the reason's HTML stack
            // trace is sent.
            try {
                // block momentarily
                control.accept(5000L);

                // internal server error with the stack trace
                control.sendError(500,
                                  ThrowableFormat.getHtmlStackTrace(reason));
                
                // ensure sent
                ((ServletResponse)control.getResponse()).flushBuffer();
            } catch(Exception e) {
                // forcibly end the contact
                if (isActive()) {
                    // If the error could not be sent, the channel is terminated instead; any
                    // failure doing that is ignored.
                    try {
                        control.terminate();
                    } catch (ApplicationException ae) {
                        // ignore
                    }
                }
            }
        } catch (ContactInactiveException nad) {
            // the contact is no longer active - nothing to do
        } finally {
            if (isActive()) {
                // The stored state keeps the original reason even when the error page was never
                // delivered.
                setState(createState(new Contact.AbortedImpl(reason)));
            }
        }
    }

    /**
     * Returns the HttpServletRequest associated with this contact.
     *
     * @return the HttpServletRequest for this contact
     */
    public abstract HttpServletRequest getRequest();

    /**
     * Returns a string representation of this object.
     *
     * @return the string representation
     */
    public String toString() {
        return "HttpContact[" + paramString() + "]";
    }

    /**
     * Returns a string representation of the parameters of this object.
     *
     * @return the string representation
     */
    public String paramString() {
        // Calls the abstract getRequest, so a subclass that returns null shows "req=null".
        return super.paramString() +
            ",req=" + getRequest();
    }

    /** Used to avoid loading of HttpControlChannel until runtime */
    static Class classForName(String className) {
        // A missing class becomes NoClassDefFoundError, an Error, so callers need not handle a
        // checked exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /** Cached HttpControlChannel class */
    static Class httpControlChannelClass = null;
}
