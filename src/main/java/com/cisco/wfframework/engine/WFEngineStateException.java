package com.cisco.wfframework.engine;

import com.cisco.wfapi.WFException;

/**
 *
 * This exception is thrown when a method is called on the WFEngine while it is
 * in an unacceptable state.
 */
public class WFEngineStateException extends WFException
{
	/**
	 * One of the WFEngine ENGINE_SERVICE_* codes, fixed when the exception is built.
	 */
	public final int state;

	protected WFEngineStateException()
	{
	    super();
		// No state was given, so the unknown-state code -1 is stored.
		this.state = WFEngine.ENGINE_SERVICE_UNKNOWN_STATE;
	}

	public WFEngineStateException(int state)
	{
	    super();
		this.state = state;
	}

	public WFEngineStateException(String s, int state)
	{
		super(s);
		this.state = state;
	}
}
