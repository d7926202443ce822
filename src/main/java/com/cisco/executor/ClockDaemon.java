package com.cisco.executor;

/**
 * Runs commands at given times on one thread named <code>subfacility_name</code>.
 */
public class ClockDaemon extends EDU.oswego.cs.dl.util.concurrent.ClockDaemon
{
  private final String subfacility;

  public ClockDaemon(String name, String subfacility)
  {
    this.subfacility = subfacility;
    // Every thread of the daemon starts with this same name.
    setThreadFactory(Thread.factory(subfacility + "_" + name, null));
  }

  public Object executePeriodically(String mnemonic, long period, Runnable command,
                                    boolean startNow)
  {
    // The thread takes the name subfacility_mnemonic for each run and gets its own name back after
    // each run.
    return executePeriodically(period, Thread.named(subfacility + "_" + mnemonic, command),
                               startNow);
  }

  public synchronized Thread getThread()
  {
    return (Thread)super.getThread();
  }
}
