/*
 * Adds an integer error code to WFException that callers read through getErrorCode. Constructors
 * given no code store 0, and the no-argument constructor passes no message to WFException.
 */
package com.cisco.wf.subsystems.nuance;

import com.cisco.wfapi.WFException;

public class IVRException extends WFException
{
	public IVRException()
	{
		m_nCode = 0;
	}

	public IVRException(String msg)
	{
		this(msg, 0);
	}
	
	public IVRException(String msg, int code)
	{
		super(msg);
		m_nCode = code;
	}
		
    public IVRException(String msg, Throwable e)
    {
        super(msg, e);
		m_nCode = 0;
    }

	public IVRException(String msg, int code, Throwable e)
	{
		super(msg, e);
		m_nCode = code;
	}

	public int getErrorCode() { return m_nCode; }

	private int m_nCode = 0;
}
