package com.cisco.executor;

/**
 * Runs commands for a client facility and subfacility. Each command comes with a mnemonic
 * that names the thread while it runs.
 */
public abstract class Executor
{
  /**
   * A command waiting to run, with its mnemonic.
   */
  public interface Request extends Runnable, Comparable
  {
    Runnable getCommand();

    String getMnemonic();
  }

  private final String subfacility;
  /**
   * Normal priority until a create method sets another.
   */
  private int priority = java.lang.Thread.NORM_PRIORITY;

  protected Executor(ExecutorManager manager, String facility, String subfacility)
  {
    this.subfacility = subfacility;
  }

  public String getClientSubfacility()
  {
    return subfacility;
  }

  public int getPriority()
  {
    return priority;
  }

  /**
   * Package-private, so only the create methods in this package set it.
   */
  void setPriority(int priority)
  {
    this.priority = priority;
  }

  /**
   * Runs the command, waiting as long as this executor cannot take it.
   */
  public abstract void execute(String mnemonic, Runnable command) throws InterruptedException;

  /**
   * Runs the command if this executor takes it within <code>msecs</code>.
   *
   * @return false when it was not taken in time
   */
  public abstract boolean attempt(String mnemonic, Runnable command, long msecs)
      throws InterruptedException;
}
