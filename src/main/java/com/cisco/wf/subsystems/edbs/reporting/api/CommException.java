/*
 * Checked exception holding a message and optionally the received exception, which
 * getRecievedException returns.
 */
package com.cisco.wf.subsystems.edbs.reporting.api;

public class CommException extends Exception
{

	private Exception rootException = null;

	public CommException(String msg)
	{
		super(msg);
	}

	public CommException(String msg, Exception recievedException)
	{
		super(msg);
		rootException = (recievedException);
	}

	public Exception getRecievedException()
	{
		return rootException;
	}
}
