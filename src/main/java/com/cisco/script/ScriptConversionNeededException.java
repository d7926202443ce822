package com.cisco.script;

/**
 * The script was written by an older version and must be converted.
 */
public class ScriptConversionNeededException extends ScriptException {

    /**
     * Raised by load in place of the framework's conversion-needed error.
     */
    public ScriptConversionNeededException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
