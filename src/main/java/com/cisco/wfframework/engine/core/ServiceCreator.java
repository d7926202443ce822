/*
 * Callback that receives the name and type pairs of one domain's licensed subsystems; create may
 * fail with ClusterException.
 */
package com.cisco.wfframework.engine.core;

import com.cisco.cluster.ClusterException;

public interface ServiceCreator 
{
	public interface NameTypePair 
	{
		String getName();
		String getType();
	}
	
	void create(NameTypePair[] nameTypePairs) throws ClusterException ;
}
