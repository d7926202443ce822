package com.cisco.script;

/**
 * The script is not a valid workflow.
 */
public class InvalidScriptException extends ScriptException {

    /**
     * Always wraps the cause: the failed read or the preprocessing error.
     */
    public InvalidScriptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
