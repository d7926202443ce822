package com.cisco.executor;

import com.cisco.log.Log;

/**
 * Thread of a client subfacility, named <code>subfacility_mnemonic</code>. A throwable that
 * ends it is logged to the client's log.
 */
public class Thread extends java.lang.Thread
{
  public Thread(String subfacility, String mnemonic, Log log)
  {
    // The name is subfacility_mnemonic. Throwables that end the thread are logged.
    this((Runnable)null, subfacility + "_" + mnemonic, log);
  }

  public Thread(String facility, String subfacility, String mnemonic)
  {
    // The name is facility:subfacility_mnemonic, with no log, so throwables that end the thread go
    // to the default handler.
    this((Runnable)null, facility + ":" + subfacility + "_" + mnemonic, (Log)null);
  }

  Thread(Runnable target, String name, final Log log)
  {
    super(target, name);
    if (log != null)
    {
      setUncaughtExceptionHandler(new UncaughtExceptionHandler()
      {
        public void uncaughtException(java.lang.Thread t, Throwable e)
        {
          // The arguments are {thread name, throwable}.
          log.log("EXECUTOR_UNCAUGHT_EXCEPTION", new Object[] {t.getName(), e});
        }
      });
    }
  }

  /**
   * Returns a command that runs <code>command</code> with the current thread renamed
   * <code>name</code>, and gives the thread its name back afterwards.
   */
  static Runnable named(final String name, final Runnable command)
  {
    return new Runnable()
    {
      public void run()
      {
        // Renames whichever thread runs the command, pool workers included. The finally block
        // restores the name even when the command throws.
        java.lang.Thread t = currentThread();
        String old = t.getName();
        t.setName(name);
        try
        {
          command.run();
        }
        finally
        {
          t.setName(old);
        }
      }

      public String toString()
      {
        return name + ":" + command;
      }
    };
  }

  /**
   * Makes the threads of a pool or daemon.
   */
  static EDU.oswego.cs.dl.util.concurrent.ThreadFactory factory(final String name, final Log log)
  {
    return new EDU.oswego.cs.dl.util.concurrent.ThreadFactory()
    {
      public java.lang.Thread newThread(Runnable command)
      {
        // Every thread from this factory gets the same name. named() changes it for each command.
        return new Thread(command, name, log);
      }
    };
  }
}
