package com.cisco.wfframework.editor.debugger;

/**
 * A view that shows whether its script is being debugged.
 */
public interface DebugSupport {

    /**
     * True while the view's script is being debugged, false once it is not.
     */
    public void setDebugMode(boolean debugMode);
}
