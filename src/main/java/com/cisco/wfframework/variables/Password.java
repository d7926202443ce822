package com.cisco.wfframework.variables;

/**
 * A password value.
 */
public interface Password {
    /**
     * Returns the password as a String.
     */
    public String getValue();

    public void setValue(String pw);
}
