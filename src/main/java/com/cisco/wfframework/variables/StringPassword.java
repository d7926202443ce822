package com.cisco.wfframework.variables;

import java.io.Serializable;

/**
 * Password backed by a plain String. getValue returns the password; toString hides it, so printing
 * this object does not expose it.
 */
public class StringPassword implements Password, Serializable
{
    private String _password;

    public StringPassword(String pw)
    {
	_password = pw;
    }

    public String getValue()
    {
	return _password;
    }

    public void setValue(String pw)
    {
	_password = pw;
    }

    public String toString()
    {
	return "********";
    }
}
