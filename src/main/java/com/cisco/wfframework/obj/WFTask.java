/*
 * Holds the common state of a workflow task: an ID and start time, a parent task, source and
 * destination IDs, a media instance ID, and flags for session handling and stopping. The
 * no-argument constructor takes the next ID from the WFTaskIDGenerator singleton and stamps the
 * current time. The other constructor takes both values from the caller.
 */
package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

/**
 * Basic implementation of the <code>WFTask</code> interface.
 */
public abstract class WFTask implements com.cisco.wfapi.WFTask, Serializable, Debuggable
{
    /**
     * Transient, so it is left out of the serialized form; field initializers do not run when a
     * Serializable object is read back, so it is null in a deserialized task.
     */
    protected transient Vector stopListeners = new Vector();
    protected long nID = 0;
    protected long nStartTimeMillis = 0;
    protected com.cisco.wfapi.WFTask parent = null;
    protected String strSourceID = "";
    protected String strDestinationID = "";
    protected Object mediaInstanceIDObj = null;
    protected boolean isSessionHandled = false;
    protected boolean isStopping = false;

    public WFTask()
    {
        nID = WFTaskIDGenerator.instance().next();
        nStartTimeMillis = System.currentTimeMillis();
    }

    public WFTask(long id, long time)
    {
        nID = id;
        nStartTimeMillis = time;
    }

    public long getID()
    {
        return nID;
    }

    public long getStartTimeMillis()
    {
        return nStartTimeMillis;
    }

    public void setParent(com.cisco.wfapi.WFTask parent)
    {
        this.parent = parent;
    }

    public com.cisco.wfapi.WFTask getParent()
    {
        return parent;
    }

    public void setSourceID(String strSourceID)
    {
        this.strSourceID = strSourceID;
    }

    public String getSourceID()
    {
        return strSourceID;
    }

    public void setDestinationID(String strDestinationID)
    {
        this.strDestinationID = strDestinationID;
    }

    public String getDestinationID()
    {
        return strDestinationID;
    }

    public void setMediaInstanceID(Object mediaInstanceIDObj)
    {
        this.mediaInstanceIDObj = mediaInstanceIDObj;
    }

    public Object getMediaInstanceID()
    {
        return mediaInstanceIDObj;
    }

    public void setSessionHandled(boolean flag)
    {
        this.isSessionHandled = flag;
    }

    public boolean isSessionHandled()
    {
        return isSessionHandled;
    }

    /**
     * Only raises the flag that isStopping reports; it ends no work itself, and nothing here
     * clears the flag again.
     */
    public void stop()
    {
        isStopping = true;
    }

    public boolean isStopping()
    {
        return isStopping;
    }

    protected String getClassName()
    {
        return getClass().getName();
    }

    /**
     * Prints one labelled line per field, leaving out the parent and the stopping flag.
     */
    public void dump(PrintWriter out)
    {
        out.println("An object of " + getClassName());
        out.println("ID: " + getID());
        out.println("Start time (ms): " + getStartTimeMillis());
        out.println("Source ID: " + getSourceID());
        out.println("Destination ID: " + getDestinationID());
        out.println("Media Instance ID: " + getMediaInstanceID());
        out.println("Session handled: " + isSessionHandled());
    }
}
