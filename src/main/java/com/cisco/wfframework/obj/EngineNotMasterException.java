package com.cisco.wfframework.obj;

// Signals that this engine is not the master engine; the node address
// identifies the engine the request should go to.
public class EngineNotMasterException extends Exception 
{
	protected String msg = null;
	protected Exception cause = null;
	
	protected String nodeAddr = null;

	/**
	 * The cause is kept in this class's own field and returned by getRootCause; it is not passed
	 * to the superclass.
	 */
	public EngineNotMasterException(String msg, Exception excpt, String ip)
	{
		super(msg);
		cause = excpt;
		nodeAddr = ip;
	}

	public EngineNotMasterException(String msg, String ip)
	{
		super(msg);
		nodeAddr = ip;
	}

	public Exception getRootCause()
	{
		return cause;
	}

	public String getNodeAddress()
	{
		return nodeAddr;
	}
}
