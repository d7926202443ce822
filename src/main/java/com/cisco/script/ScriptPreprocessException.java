package com.cisco.script;

/**
 * The script could not be prepared for execution.
 */
public class ScriptPreprocessException extends ScriptException {

    /**
     * Raised by load for other preprocessing failures of the workflow.
     */
    public ScriptPreprocessException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
