package com.cisco.executor;

/**
 * Pool of threads named <code>subfacility_name</code> that run commands as they come.
 */
public class PooledExecutor extends EDU.oswego.cs.dl.util.concurrent.PooledExecutor
{
  private final String subfacility;

  public PooledExecutor(String name, String facility, String subfacility, int maxPoolSize)
  {
    // maxPoolSize caps the number of threads. The library's defaults apply to the other settings.
    super(maxPoolSize);
    this.subfacility = subfacility;
    setThreadFactory(Thread.factory(subfacility + "_" + name, null));
  }

  public void execute(String mnemonic, Runnable command) throws InterruptedException
  {
    execute(Thread.named(subfacility + "_" + mnemonic, command));
  }

  /**
   * Runs the command if a thread takes it within <code>msecs</code>.
   *
   * @return false when none took it in time
   */
  public boolean attempt(String mnemonic, Runnable command, long msecs)
      throws InterruptedException
  {
    Runnable task = Thread.named(subfacility + "_" + mnemonic, command);
    // Same order as the library's execute: fill up to the minimum, hand off to a waiting thread,
    // then grow up to the maximum. The lock is held only for these steps.
    synchronized (this)
    {
      if (shutdown_)
      {
        return false;
      }
      if (poolSize_ < minimumPoolSize_)
      {
        addThread(task);
        return true;
      }
      if (handOff_.offer(task, 0))
      {
        return true;
      }
      if (poolSize_ < maximumPoolSize_)
      {
        addThread(task);
        return true;
      }
    }
    // The timed wait happens outside the lock, so other callers are not held up meanwhile.
    return handOff_.offer(task, msecs);
  }
}
