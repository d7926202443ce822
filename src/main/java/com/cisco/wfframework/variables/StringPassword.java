package com.cisco.wfframework.variables;

import java.io.Serializable;

/**
 * Password backed by a plain String. toString returns the password itself, so printing this object
 * exposes it.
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
	return _password;
    }
}
