package com.cisco.wfframework.editor.debugger;

import java.util.EventListener;

public abstract class WFBreakpointListener implements EventListener {

    /**
     * Called for each breakpoint event the listener is registered for.
     */
    public abstract void notify(WFBreakpointEvent e);

    /** getID returns an ID that identifies the Listener.
     */
    public abstract long getID();
}
