/*
 * Serializable record of a breakpoint on a step id, with an enabled flag that only this package or
 * subclasses can change, as Breakpoints does.
 */
package com.cisco.wfframework.editor.debugger;

import java.io.Serializable;

public class Breakpoint implements Serializable
{
    private long id = -1;
    private boolean enabled = true;

    public Breakpoint( long id, boolean enabled )
    {
        this.id = id;
        this.enabled = enabled;
    }

    public long getID()
    {
        return id;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    protected void setEnabled( boolean enabled )
    {
    	this.enabled = enabled;
    }
}
