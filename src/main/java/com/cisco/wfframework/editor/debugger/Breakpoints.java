/*
 * Keeps the breakpoints of one workflow as a list keyed by step id. It notifies the listeners
 * registered for an id whenever that id's breakpoint is added, removed, enabled, disabled or
 * moved. Each listener is stored under its own getID() value, so it hears only about that id,
 * except that removing all breakpoints notifies every listener. Each notification says whether a
 * breakpoint now exists for the id and whether it is enabled.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.wfframework.obj.WFWorkflow;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Breakpoints implements BreakpointQuery, Serializable
{
    private Vector breakPts = new Vector();
    private WFWorkflow workflow = null;

    /**
     * Maps a Long step id to a Vector of the listeners for that id.
     */
    Hashtable notifyTable = new Hashtable();

    private Breakpoints()
    {
    }
    public Breakpoints( WFWorkflow workflow )
    {
        this.workflow = workflow;
    }

    public boolean isEmpty()
    {
        return breakPts.isEmpty();
    }

    /**
     * Adds an enabled breakpoint when none exists for the id, otherwise removes it; either way the
     * listeners for that id learn the new state.
     */
    public synchronized void toggleBreakpoint( long id )
    {
        Breakpoint pt = getBreakpoint(id);
        if ( pt == null )
        {
            breakPts.addElement( new Breakpoint ( id, true ) );
        }
        else
        {
            breakPts.removeElement( pt );
        }

        notifyListeners( id );
    }

    /**
     * Does nothing, and notifies no one, when the id has no breakpoint.
     */
    public synchronized void toggleEnableBreakpoint( long id )
    {
        Breakpoint pt = getBreakpoint(id);
        System.out.println("Breakpoint:"+pt+" for id:"+id);
        if ( pt != null )
        {
        	pt.setEnabled( !pt.getEnabled() );
            notifyListeners( id );
        }
    }

    public synchronized void removeAllBreakpoints()
    {
        breakPts.removeAllElements();
        notifyAllListeners();
    }

    public boolean isEnabledBreakpoint( long id )    
    {
        Breakpoint pt = getBreakpoint(id);
        if ( pt != null )
        {
            return pt.getEnabled();
        }
        return false;
    }
    
    public synchronized Breakpoint getBreakpoint( long id )
    {
        Enumeration e = breakPts.elements();
        while( e.hasMoreElements() )
        {
            Breakpoint pt = (Breakpoint)e.nextElement();
            if ( pt.getID() == id )
                return pt;
        }

        return null;
    }

    /**
     * Moves a breakpoint to a new step id and keeps its enabled flag; only the listeners of newId
     * are told, and those of oldId get no event.
     */
    public synchronized void swapStepId( long oldId, long newId )
    {
        if ( oldId == newId )
            return;

    	Breakpoint pt = getBreakpoint(oldId);
        if ( pt == null )
        {
            return;
        }
        breakPts.addElement( new Breakpoint( newId, pt.getEnabled() ) );
        breakPts.removeElement( pt );

        notifyListeners( newId );
    }

    public synchronized void addListener( WFBreakpointListener listener )
    {
        // The Long wrapper lets the id key the Hashtable; listeners with equal ids share one
        // Vector.
        Object key = new Long(listener.getID());
        if ( notifyTable.get( key ) == null )
        {
            notifyTable.put( key, new Vector() );
        }

        Vector listeners = (Vector)notifyTable.get( key );
        listeners.addElement( listener );
    }

    public synchronized void removeListener( WFBreakpointListener listener )
    {
        Vector listeners = (Vector)notifyTable.get( new Long(listener.getID()) );
        if ( listeners != null )
        {
            listeners.removeElement( listener );
        }
    }

    private synchronized void notifyListeners( long id )
    {
        Vector listeners = (Vector)notifyTable.get( new Long(id) );
        if ( listeners != null )
        {
            Enumeration e = listeners.elements();
            while ( e.hasMoreElements() )
            {
                WFBreakpointListener listener = (WFBreakpointListener)e.nextElement();
                // Looked up for each listener after the change, so an event with exists false
                // means the breakpoint was removed.
                Breakpoint breakPt = getBreakpoint( id );
                if ( breakPt == null )
                    listener.notify( new WFBreakpointEvent( this, false, false ) );
                else
                    listener.notify( new WFBreakpointEvent( this, true, breakPt.getEnabled() ) );
            }
        }
    }

    private synchronized void notifyAllListeners()
    {
        Enumeration e = notifyTable.elements();
        while ( e.hasMoreElements() )
        {
            Vector listeners = (Vector)e.nextElement();
            Enumeration f = listeners.elements();
            while ( f.hasMoreElements() )
            {
                WFBreakpointListener listener = (WFBreakpointListener)f.nextElement();
                // Each listener gets the state of its own id; after removeAllBreakpoints that
                // state is always absent.
                Breakpoint breakPt = getBreakpoint( listener.getID() );
                if ( breakPt == null )
                    listener.notify( new WFBreakpointEvent( this, false, false ) );
                else
                    listener.notify( new WFBreakpointEvent( this, true, breakPt.getEnabled() ) );
            }
        }
    }
}
