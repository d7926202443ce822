package com.cisco.executor;

import com.cisco.log.Log;

/**
 * Executor that runs its commands at the same time, at most {@link #getMaxSessions()} of them.
 */
public abstract class ParallelExecutor extends Executor
{
  /**
   * No limit unless create is given one.
   */
  private int maxSessions = Integer.MAX_VALUE;

  protected ParallelExecutor(ExecutorManager manager, String facility, String subfacility)
  {
    super(manager, facility, subfacility);
  }

  public static ParallelExecutor create(Log log, int maxSessions, int priority)
  {
    return create(log.getFacility(), log.getSubFacility(), maxSessions, priority);
  }

  public static ParallelExecutor create(String facility, String subfacility,
                                        int maxSessions, int priority)
  {
    // The manager must return a ParallelExecutor for this class, or the cast fails.
    ParallelExecutor executor = (ParallelExecutor)ExecutorManager.newExecutor(
        ParallelExecutor.class, facility, subfacility);
    executor.maxSessions = maxSessions;
    executor.setPriority(priority);
    // init runs after maxSessions and the priority are set, so it can use both.
    executor.init();
    return executor;
  }

  public int getMaxSessions()
  {
    return maxSessions;
  }

  /**
   * Called once the limits are set.
   */
  public abstract void init();

  /**
   * Commands given while all sessions are busy wait for a free one.
   */
  public abstract void waitUponMaxSession();
}
