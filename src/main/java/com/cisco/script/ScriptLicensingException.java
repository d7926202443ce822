package com.cisco.script;

/**
 * A step of the script is not licensed.
 */
public class ScriptLicensingException extends ScriptException {

    /**
     * Raised by load when preprocessing reports a step licensing error.
     */
    public ScriptLicensingException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
