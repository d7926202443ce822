package com.cisco.script;

/**
 * A script cannot be read, written or prepared.
 */
public class ScriptException extends com.cisco.wfapi.WFExecutionException {

    public ScriptException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public ScriptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
