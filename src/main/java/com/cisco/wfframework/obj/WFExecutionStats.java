/*
 * Keeps task counters for workflow execution (running, aborted, finished, handled and
 * finished-handled) plus an average run time in milliseconds. add merges another instance into
 * this one, copy overwrites every value, reset zeroes them and clone makes an independent copy.
 * WFExecutionOverallStats calls each of these through super before it works on its per-workflow
 * table.
 */
package com.cisco.wfframework.obj;

import java.io.Serializable;

public class WFExecutionStats implements Serializable
{
	private static final long serialVersionUID = 6087912055413954055L;

	private long nRunningTasks = 0L;
	private long nAbortedTasks = 0L;
	private long nFinishedTasks = 0L;
	private long nFinishedHandledTasks = 0L;
	private long nHandledTasks = 0L;
	private long nAverageExecutionTimeMillis = 0L;

	public WFExecutionStats()
	{
	}

	/**
	 * Arguments run handled before finished-handled, unlike the field order; clone passes its
	 * values in this same order.
	 */
	public WFExecutionStats(long nRunningTasks, long nAbortedTasks, long nFinishedTasks, long nHandledTasks, long nFinishedHandledTasks, long nAverageExecutionTimeMillis)
	{
		super();
		this.nRunningTasks = nRunningTasks;
		this.nAbortedTasks = nAbortedTasks;
		this.nFinishedTasks = nFinishedTasks;
		this.nHandledTasks = nHandledTasks;
		this.nFinishedHandledTasks = nFinishedHandledTasks;
		this.nAverageExecutionTimeMillis = nAverageExecutionTimeMillis;
	}

	public long getNumberOfRunningTasks()
	{
		return nRunningTasks;
	}

	public void setNumberOfRunningTasks( long runningTasks )
	{
		nRunningTasks = runningTasks;
	}

	public long getNumberOfAbortedTasks()
	{
		return nAbortedTasks;
	}

	public void setNumberOfAbortedTasks( long abortedTasks )
	{
		nAbortedTasks = abortedTasks;
	}

	public long getNumberOfFinishedTasks()
	{
		return nFinishedTasks;
	}

	public void setNumberOfFinishedTasks( long finishedTasks )
	{
		nFinishedTasks = finishedTasks;
	}

	public long getNumberOfHandledTasks()
	{
		return nHandledTasks;
	}

	public void setNumberOfHandledTasks( long handledTasks )
	{
		nHandledTasks = handledTasks;
	}

	public long getNumberOfFinishedHandledTasks()
	{
		return nFinishedHandledTasks;
	}

	public void setNumberOfFinishedHandledTasks( long finishedHandledTasks )
	{
		nFinishedHandledTasks = finishedHandledTasks;
	}

	public long getAverageExecutionTimeMillis()
	{
		return nAverageExecutionTimeMillis;
	}

	public void setAverageExecutionTimeMillis( long executionTime )
	{
		nAverageExecutionTimeMillis = executionTime;
	}

	/**
	 * Add another WFExecutionStats to this one
	 * <p>
	 * Checks for null.
	 * <p>
	 */
	public void add(WFExecutionStats rt)
	{
	    if (rt == null)
	    {
	        return;
	    }
    	
		// weighted average over the finished tasks of both
		long totalFinishedTasks = nFinishedTasks + rt.nFinishedTasks;
		// When neither side has finished tasks, the average is left as it is, which avoids
		// dividing by zero. Otherwise it is weighted by finished counts and truncated: 10 tasks at
		// 200 ms plus 30 at 100 ms gives (2000 + 3000) / 40 = 125 ms.
		if (totalFinishedTasks != 0)
		{
			nAverageExecutionTimeMillis = 
				(nAverageExecutionTimeMillis * nFinishedTasks + 
						rt.nAverageExecutionTimeMillis * rt.nFinishedTasks) /
					totalFinishedTasks;
		}
		
		// Counts are summed only after the average, since the weighting above needs this object's
		// old finished count.
		nRunningTasks += rt.getNumberOfRunningTasks();
		nAbortedTasks += rt.getNumberOfAbortedTasks();
		nFinishedTasks += rt.getNumberOfFinishedTasks();
		nHandledTasks += rt.getNumberOfHandledTasks();
		nFinishedHandledTasks += rt.getNumberOfFinishedHandledTasks();
	}

	/**
	 * Copy from the src parameter to this records
	 * <p>
	 * Checks for null.
	 * <p>
	 */
	public void copy(WFExecutionStats rt)
	{
	    // A null source leaves every value unchanged rather than zeroing them.
	    if (rt == null)
	    {
	        return;
	    }

	    nRunningTasks= rt.getNumberOfRunningTasks();
	    nAbortedTasks= rt.getNumberOfAbortedTasks();
	    nFinishedTasks= rt.getNumberOfFinishedTasks();
	    nFinishedHandledTasks= rt.getNumberOfFinishedHandledTasks();
	    nHandledTasks= rt.getNumberOfHandledTasks();
	    nAverageExecutionTimeMillis= rt.getAverageExecutionTimeMillis();
	}
	
	
	/**
	 * Reset data
	 */
	public void reset()
	{
	    nRunningTasks= 0L;
	    nAbortedTasks= 0L;
	    nFinishedTasks= 0L;
	    nHandledTasks= 0L;
	    nFinishedHandledTasks= 0L;
	    nAverageExecutionTimeMillis= 0L;
	}

	/**
	 * Builds a new instance from all six values; WFExecutionOverallStats overrides this to also
	 * copy its per-workflow table.
	 */
	public Object clone()
	{
		return new WFExecutionStats(
				this.nRunningTasks, 
				this.nAbortedTasks, 
				this.nFinishedTasks, 
				this.nHandledTasks, 
				this.nFinishedHandledTasks, 
				this.nAverageExecutionTimeMillis);
	}
}
