/*
 * Checked exception for a failed request, built with or without a message.
 */
package com.cisco.wf.subsystems.rmcm;

public class CMReqFailedException
	extends Exception
{
	public CMReqFailedException(String msg)
	{
		super(msg);
	}

    public CMReqFailedException()
    {

    }

}
