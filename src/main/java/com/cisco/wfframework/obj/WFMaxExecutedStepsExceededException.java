/*
 * Reports that a run executed too many steps, carrying the count in the message and through
 * getNumExecutedSteps.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;

public class WFMaxExecutedStepsExceededException extends WFRuntimeException
{
	protected		int		nNumExecutedSteps;

	public WFMaxExecutedStepsExceededException( int nNumExecutedSteps )
	{
		super( "No. of executed steps: " + nNumExecutedSteps );
		this.nNumExecutedSteps = nNumExecutedSteps;
	}

	public int getNumExecutedSteps( )
	{
		return nNumExecutedSteps;
	}
}
