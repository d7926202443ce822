package com.cisco.wfframework.editor.debugger;

/**
 * A debug request the engine did not accept, or one made on a task that is no longer active.
 */
public class WorkflowDebuggerException extends Exception {

    /**
     * This is the only constructor, so every instance has a message and a cause slot.
     */
    public WorkflowDebuggerException(String message, Throwable cause) {
        super(message, cause);
    }
}
