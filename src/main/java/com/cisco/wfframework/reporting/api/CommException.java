/*
 * Checked exception for failures in the reporting communication layer; the two-argument
 * constructor also stores the underlying exception, which getRootException returns and which is
 * null otherwise.
 */
package com.cisco.wfframework.reporting.api;

public class CommException extends Exception
{
	private Exception rootException = null;

    public CommException(String msg)
    {
    	super(msg);
  	}

    public CommException(String msg, Exception rootException)
    {
    	super(msg);
    	this.rootException = rootException;
  	}

	public Exception getRootException()
	{
		return rootException;
	}
}
