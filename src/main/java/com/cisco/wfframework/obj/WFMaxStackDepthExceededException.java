/*
 * Signals an exceeded stack depth; as a WFNonCatchableException,
 * WFExceptionHandler.getExceptionStep returns null for it, so no handler step applies.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNonCatchableException;

public class WFMaxStackDepthExceededException extends WFExecutionException 
													implements WFNonCatchableException
{
	protected int		nStackDepth;

	public WFMaxStackDepthExceededException( int nStackDepth )
	{
		super( "Stack depth exceeded: " + nStackDepth );
		this.nStackDepth = nStackDepth;
	}
}
