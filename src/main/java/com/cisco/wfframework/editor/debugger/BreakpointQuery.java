/*
 * Read access to breakpoints by step id, plus per-id change listeners, which Breakpoints provides.
 */
package com.cisco.wfframework.editor.debugger;

public interface BreakpointQuery
{
    public Breakpoint getBreakpoint( long id );
    public void addListener( WFBreakpointListener listener );
    public void removeListener( WFBreakpointListener listener );
}
