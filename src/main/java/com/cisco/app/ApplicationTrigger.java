package com.cisco.app;

import java.io.Serializable;

/**
 * What made an application run (a contact, a remote request, ...). The manager tells the
 * trigger when the task it started ends or aborts.
 */
public abstract class ApplicationTrigger implements Serializable {
    protected ApplicationTrigger() {
    }

    /** Called when the task ends normally. */
    protected void terminate(ApplicationTask task) {
    }

    /** Called when the task aborts with the given reason. */
    protected void abort(ApplicationTask task, ApplicationException reason) {
    }

    /**
     * Short class name plus paramString(), for example MyTrigger[] when paramString() is empty.
     */
    public String toString() {
        String n = getClass().getName();
        return n.substring(n.lastIndexOf('.') + 1) + "[" + paramString() + "]";
    }

    /**
     * Subclasses override this to show their own fields inside toString().
     */
    public String paramString() {
        return "";
    }
}
