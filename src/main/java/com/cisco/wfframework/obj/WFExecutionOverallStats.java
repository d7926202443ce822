package com.cisco.wfframework.obj;

import java.util.Enumeration;
import java.util.Hashtable;

public final class WFExecutionOverallStats extends com.cisco.wfframework.obj.WFExecutionStats
{
	private static final long serialVersionUID = -4108521645662767210L;

	private Hashtable workflowsStatistic = new Hashtable();
	private long serverStartTime = 0L;
	
	public WFExecutionOverallStats()
	{
	}

	public WFExecutionOverallStats(long nRunningTasks, 
			long nAbortedTasks,
			long nFinishedTasks, 
			long nHandledTasks, 
			long nFinishedHandledTasks, 
			long nAverageExecutionTimeMillis, 
			long serverStartTime, 
			Hashtable workflowsStatistic) 
	{
		super(nRunningTasks, 
				nAbortedTasks, 
				nFinishedTasks, 
				nHandledTasks, 
				nFinishedHandledTasks, 
				nAverageExecutionTimeMillis);
		// A null table becomes an empty one so add and reset can use it directly.
		if (workflowsStatistic == null)
		{
		    workflowsStatistic = new Hashtable();
		}
	    this.workflowsStatistic = workflowsStatistic;
	    this.serverStartTime = serverStartTime;
	}

	public Hashtable getWorkflowStatistic()
	{
	    return workflowsStatistic;
	}

	public long getServerStartTime()
	{
		return serverStartTime;
	}

	/**
	 * Unlike the constructor, this accepts null; add then recreates the table, but reset would
	 * fail.
	 */
	public void setWorkflowStatistic( Hashtable workflowsStatistic ) 
	{
	    this.workflowsStatistic = workflowsStatistic;
	}


	/**
	 * Add another WFExecutionOverallStats to this one
	 * <p>
	 * Checks for null.
	 * <p>
	 * <b>A lot of assumptions, and this will NOT copy the start time</b>
	 * <p>
	 */
	public void add(WFExecutionOverallStats rt)
	{
	    if (rt == null)
	    {
	        return;
	    }

	    super.add(rt);

	    Hashtable src = rt.getWorkflowStatistic();
	    if (src == null)
	    {
	        return;
	    }
	    if (src.size() == 0)
	    {
	        return;
	    }
	    
	    if (workflowsStatistic == null)
	    {
	        workflowsStatistic = new Hashtable();
	    }
	    
	    Hashtable dest = workflowsStatistic;
	    Enumeration key = src.keys();
	    if (key == null)
	    {
	        return;
	    }
	    
	    // do-while is valid only because the size check above guarantees at least one key.
	    do 
	    {
	        Object sourceKey = key.nextElement();
	        if (sourceKey != null)
	        {
	        	WFExecutionStats sourceValue = (com.cisco.wfframework.obj.WFExecutionStats) src.get(sourceKey);
	        	if (dest.containsKey(sourceKey))
	        	{
	        		WFExecutionStats destValue = (com.cisco.wfframework.obj.WFExecutionStats) dest.get(sourceKey);
	        		// Existing entries are merged in place.
	        		destValue.add(sourceValue);
	        		dest.put(sourceKey, destValue);
	        	}
	        	else
	        	{
	        		// New entries are cloned so later merges into this table do not change the
	        		// source.
	        		dest.put(sourceKey, (WFExecutionStats)(sourceValue.clone()));
	        	}
	        }
	    } while (key.hasMoreElements());
	}

	/**
	 * Copy from the src parameter to this records
	 * <p>
	 * Does not copy the start time!
	 * Checks for null.
	 * <p>
	 */
	public void copy(com.cisco.wfframework.obj.WFExecutionOverallStats rt)
	{
	    if (rt == null)
	    {
	        return;
	    }
	    super.copy(rt);
	    // The table and its entries are copied, so later adds to either object do not change the other.
	    workflowsStatistic = deepCopy(rt.workflowsStatistic);
	}
	
	/**
	 * Reset data
	 * <p>
	 * Does not reset the start time!
	 * <p>
	 */
	public void reset()
	{
	    super.reset();
	    workflowsStatistic.clear();
	}
	
	public Object clone()
	{
		return new WFExecutionOverallStats(
				super.getNumberOfRunningTasks(), 
				super.getNumberOfAbortedTasks(),
				super.getNumberOfFinishedTasks(), 
				super.getNumberOfHandledTasks(), 
				super.getNumberOfFinishedHandledTasks(), 
				super.getAverageExecutionTimeMillis(), 
				this.serverStartTime, 
				deepCopy(workflowsStatistic));
	}

	private static Hashtable deepCopy(Hashtable src)
	{
	    if (src == null)
	    {
	        return null;
	    }
	    Hashtable copy = new Hashtable();
	    Enumeration keys = src.keys();
	    while (keys.hasMoreElements())
	    {
	        Object k = keys.nextElement();
	        copy.put(k, ((WFExecutionStats) src.get(k)).clone());
	    }
	    return copy;
	}

}
