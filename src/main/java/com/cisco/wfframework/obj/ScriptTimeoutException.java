package com.cisco.wfframework.obj;

// Signals that a script timed out; may carry the underlying exception.
public class ScriptTimeoutException extends Exception 
{

	protected String msg = null;
	protected Exception cause = null;

	public ScriptTimeoutException(String msg, Exception excpt)
	{
		super(msg);
		cause = excpt;
	}
	
	public ScriptTimeoutException(String msg)
	{
		super(msg);
	}
	
	public Exception getRootCause()
	{
		return cause;
	}
}
