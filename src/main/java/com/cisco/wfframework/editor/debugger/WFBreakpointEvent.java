package com.cisco.wfframework.editor.debugger;

import java.util.EventObject;

/**
 * Breakpoint state of one step after a change: whether it has a breakpoint and whether it is
 * enabled.
 */
public class WFBreakpointEvent extends EventObject {

    public final boolean exists;
    public final boolean enabled;

    /**
     * Any pair of flags is accepted, including enabled set while exists is false.
     */
    public WFBreakpointEvent(Object source, boolean exists, boolean enabled) {
        super(source);
        this.exists = exists;
        this.enabled = enabled;
    }
}
