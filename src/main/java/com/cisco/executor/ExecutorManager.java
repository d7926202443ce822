package com.cisco.executor;

/**
 * Makes the executors of this process. The implementation registers itself with
 * {@link #setManager setManager}; the <code>create</code> methods of the executor types ask it.
 */
public abstract class ExecutorManager
{
  /**
   * A later setManager replaces the implementation, but only for executors created after the call.
   */
  private static ExecutorManager manager = null;

  protected static synchronized void setManager(ExecutorManager impl)
  {
    manager = impl;
  }

  static synchronized Executor newExecutor(Class clazz, String facility, String subfacility)
  {
    // Creating any executor before an implementation has registered throws IllegalStateException.
    if (manager == null)
    {
      throw new IllegalStateException("no executor manager");
    }
    return manager.createExecutor(clazz, facility, subfacility);
  }

  /**
   * Returns an instance of the implementation of the executor type <code>clazz</code>
   * for the client facility and subfacility.
   */
  protected abstract Executor createExecutor(Class clazz, String facility, String subfacility);
}
