package com.cisco.common.ui.afw;

import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JPanel;

/**
 * Base panel for client applications. Holds the shared context store,
 * the host and port settings and manages the busy cursor.
 */
public class Application extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static and shared by every instance; each new Application replaces it with an empty store,
	 * which drops any contexts set earlier.
	 */
	private static ContextStore contextStore = null;
	private Container rootContainer = null;
	private static String host = null;
	/**
	 * Stays -1 until setPort is called.
	 */
	private static int port = -1;
	
	private final class AppCursorLock{
		/**
		 * Empty constructor
		 */
		public AppCursorLock() {
		}		
	}	
	
	/**
	 * This conditional is used to synchronise methods that deal with setting
	 * and resetting the busy cursor
	 */
	private final AppCursorLock cursorLock = new AppCursorLock();	
			
	/**
	 * This counter is incremented and decremented to check to see whether 
	 * we should set or reset the busy cursor
	 */
	private short curBusyCounter = 0;	

	/**
	 * Not supported; always throws.
	 */
	protected Application()
	{
		super(true);
		throw new IllegalStateException("invalid constructor");		
	}
    
	/**
	 * @param rootContainer The container whose cursor is managed
	 */
	public Application(Container rootContainer)
	{
		super(true); //Double Buffered
		this.rootContainer = rootContainer;
		contextStore = new ContextStore();
	}
			
    /**	 
	 * This method increments the busy counter
	 */
	private void incrementBusyCounter()
	{
		synchronized(cursorLock)
		{
			curBusyCounter++;
		}
	}
	/**
	 * This method decrements the busy counter	 
	 */
	private void decrementBusyCounter()
	{
		synchronized(cursorLock)
		{
			curBusyCounter--;
		}
	}
	/**
	 * This method returns the current busy counter
	 * @return short The current busy counter
	 */
	private short getBusyCounter()
	{
		synchronized(cursorLock)
		{
			return curBusyCounter;
		}
	}
	/**
	 * This method determines whether we should set or reset the busy cursor
	 * @return boolean True if we are currently busy, false otherwise
	 */
	private boolean isBusyCounterStarted()
	{
        
		// Java monitors are reentrant, so taking cursorLock again here while the caller already
		// holds it does not block.
		synchronized(cursorLock)
		{
			boolean bRet = false;
			bRet = (getBusyCounter() > 1);			
			return bRet;
		
		}
	}		
		
	/** 
	 * This method sets the cursor to busy
	 */
	public void setBusyCursor()
	{
		// Calls must be paired with setDefaultCursor. Only the call that takes the counter from 0
		// to 1 switches to the wait cursor; nested calls only count. For example, two overlapping
		// tasks take it to 1 and then 2, and the cursor changes once.
		synchronized(cursorLock)
		{
			incrementBusyCounter();
			if(!isBusyCounterStarted())
			{
				rootContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}			
		}
	}	
    
	/** 
	 * This method restores the default cursor
	 */
	public void setDefaultCursor()
	{
		synchronized(cursorLock)
		{
			// The check runs before the decrement, so only the last outstanding call, which sees
			// the counter at 1 or less, restores the default cursor.
			if(!isBusyCounterStarted())
			{
				rootContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));				
			}
			decrementBusyCounter();
		}		
	}	

    public static String getHost()
    {
        return host;
    }
    
    public static void setHost(String host)
    {
        Application.host = host;
    }

    public static int getPort()
    {
        return port;
    }
    
    public static void setPort( int port)
    {
        Application.port = port;
    }
    
    /**
     * Builds a store on first use if no Application has been constructed yet; the lazy creation is
     * synchronized on the class.
     */
    public static synchronized ContextStore getContextStore()
    {
    	if( contextStore == null )	// in case not initialized
    		contextStore = new ContextStore();
    	
    	return contextStore; 
    }
	
	public Container getRootContainer()
	{
		return rootContainer;
	}
			
}
