/*
 * Holds the root container and switches its cursor between wait and default using a nesting busy
 * counter. It also keeps a host, a port and a context store in static fields, so they are shared
 * across the process. setBusyCursor and setDefaultCursor must be called in pairs, and only the
 * outermost pair changes the cursor.
 */
package com.cisco.common.ui.afw;

import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JPanel;

/********************************************************************
 * Top level Application that is a container of several TaskPanels	*
 ********************************************************************/
public class Application extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final String copyRightMessage =
		"Copyright \u00a9 1999-2008 Example Vendor, Inc."
			+ " All Rights Reserved.";

	/**
	 * Static, so one store is shared by all instances, and each new Application replaces it with
	 * an empty store.
	 */
	private static ContextStore contextStore = null;

	private Container rootContainer = null;
	private static String host = null;
	/**
	 * Stays -1 until setPort is called.
	 */
	private static int port = -1;

	private final class AppCursorLock {}
	private final AppCursorLock cursorLock = new AppCursorLock();

	/**
	 * Counts outstanding busy requests and is guarded by cursorLock; Java monitors are reentrant,
	 * so the helpers can lock it again while a caller already holds it.
	 */
	private short curBusyCounter = 0;

	/**
	 * Do not instantiate with this.
	 */
	protected Application(){
		super(true);
		// Throws so that no subclass can be built without a root container, which the cursor
		// methods dereference.
		throw new IllegalStateException("invalid constructor");
	}

	public Application(final Container rootContainer) {
		super(true);
		this.rootContainer = rootContainer;
		contextStore = new ContextStore();
	}

	private void incrementBusyCounter(){
		synchronized(cursorLock){
			curBusyCounter++;
		}
	}
	private void decrementBusyCounter(){
		synchronized(cursorLock){
			curBusyCounter--;
		}
	}
	private short getBusyCounter(){
		synchronized(cursorLock){
			return(curBusyCounter);
		}
	}

	private boolean isBusyCounterStarted(){
		boolean bRet = false;
		synchronized(cursorLock){
			// True only when more than one busy request is outstanding, which marks a nested call.
			bRet = (getBusyCounter() > 1);
		}
		return(bRet);
	}

    public void setBusyCursor() {
    	synchronized(cursorLock){
    		incrementBusyCounter();
        	// The first call moves the counter from 0 to 1 and sets the wait cursor; a nested call
        	// moves it to 2 and leaves the cursor alone.
        	if(!isBusyCounterStarted() ){
        		rootContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	}
    	}
    }

    public void setDefaultCursor(){
    	synchronized(cursorLock){
    		// The check comes before the decrement: at 2 the cursor stays busy and the counter
    		// drops to 1, while at 1 the default cursor returns and the counter drops to 0.
    		if(!isBusyCounterStarted() ){
    			rootContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		}
    		decrementBusyCounter();
    	}
    }



	public static String getHost() {
		return host;
	}

    public static void setHost(String host) {
    	Application.host = host;
    }

    public static int getPort() {
		return port;
	}

    public static void setPort(int port) {
    	Application.port = port;
    }

    /**
     * Creates a store lazily if no Application has been constructed yet.
     */
    public static synchronized ContextStore getContextStore() {
    	if(contextStore == null) {
    		contextStore = new ContextStore();
    	}
		return contextStore;
	}

    public Container getRootContainer() {
		return rootContainer;
	}
}
