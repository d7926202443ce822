package com.cisco.dialog;

import com.cisco.app.ApplicationException;

/**
 * Base of the dialog objects of the media subsystems.
 */
public abstract class AbstractDialogObject implements DialogObject {
    /**
     * Guarded by this; once set it is never cleared in this class.
     */
    private ApplicationException aborted;

    protected AbstractDialogObject() {
    }

    /** Makes the dialog object fail from now on with the reason. */
    public void abort(ApplicationException reason) {
        synchronized (this) {
            // A null reason still aborts, with a generic exception.
            aborted = (reason != null) ? reason : new ApplicationException("dialog object aborted");
        }
    }

    /** Throws the reason of the abort if the dialog object was aborted. */
    protected void isAborted() throws ApplicationException {
        ApplicationException e;
        synchronized (this) {
            // Read under the lock but thrown outside it.
            e = aborted;
        }
        if (e != null) {
            throw e;
        }
    }

    public String toString() {
        String n = getClass().getName();
        // Simple class name: a.b.Foo gives Foo.
        return n.substring(n.lastIndexOf('.') + 1);
    }
}
