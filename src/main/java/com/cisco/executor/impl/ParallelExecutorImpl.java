package com.cisco.executor.impl;

import com.cisco.executor.Executor;
import com.cisco.executor.ParallelExecutor;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

/**
 * Implementation of Parallel Executor <p>
 * Utilizes an policy framework for handling the events of
 * {@link ParallelExecutor#getMaxSessions() getMaxSessions}
 * limits being reached upon execution of a command. 
 * Default implementation is set to use direct execution of
 * the command on the calling thread. Other strategies that can
 * be used are discarding or waiting, the policies being 
 * selected by {@link ParallelExecutor#discardUponMaxSession()},
 * {@link ParallelExecutor#runUponMaxSession()} and
 * {@link ParallelExecutor#waitUponMaxSession()}.
 * <p>
 * All implementations issuing synchronized requests must do so through the
 * Worker instances obtained from any instance of <code>ExecutorManagerImpl</code>
 * which is visible only as internal type so implementations will have to consider
 * implications and ensure correct behaviors for thread blocking.
 * 
 * @see com.cisco.executor.ExecutorManager
 * @see com.cisco.executor.ParallelExecutor
  */


public class ParallelExecutorImpl extends ParallelExecutor 
                                 implements Mnemonics, LogLevels
{
  /** 
   * Log handle for executor manager
   */
  private Log mgrLog = null;

  /**
   * Log handle for the client facility and subfacility
   */
  private Log cLog = null;

  /**
   * Parent manager for this executor instance
   */
  private ExecutorManagerImpl manager = null;

  /**
   * Count of sessions currently being processed for this instance
   */
  private int currentSessions;

  /**
   * Wraps one submitted task; running it also releases the session slot that execute or attempt
   * took.
   */
  class WorkOrder implements Executor.Request
  {
    Runnable task = null;
    String mnemonic = null;

    WorkOrder(Runnable task, String mnemonic)
    {
       this.task = task;
       this.mnemonic = mnemonic;
    }

    public Runnable getCommand()
    {
      return task;
    }

    public String getMnemonic()
    {
      return mnemonic;
    }
    
    public int compareTo(Object o)
    {
      // Only works when both tasks implement Comparable; otherwise it throws ClassCastException.
      return ((Comparable)task).compareTo(((WorkOrder)o).task);
    }

    public void run()
    {
      boolean clean = true;
      // The thread is named "subfacility_mnemonic", or just the subfacility when there is no
      // mnemonic.
      Thread.currentThread().setName(getClientSubfacility() + 
                        (mnemonic !=null?new 
						     StringBuffer("_")
                                                           .append(mnemonic).toString():""));
      try
      {
        if (mgrLog.isEnabled(XDEBUG))
        {
          mgrLog.debug(XDEBUG, new StringBuffer().append(this).append(" started executing task").toString());
        }
        task.run(); 
        if (mgrLog.isEnabled(XDEBUG))
        {
          mgrLog.debug(XDEBUG, new StringBuffer().append(this).append(" finished executing task").toString());
        }
      }
      catch (ThreadDeath t) // Stop task execution due to abrupt requests
      {
             

        mgrLog.log(TASK_ABORTED, WARNING, 
                                                   new Object[] {
                                                   new StringBuffer().append("Task Aborted :: ")
                                                                     .append(this).toString()});
        if (cLog.isEnabled(LogLevels.DEBUG))
        {
          cLog.debug(new StringBuffer().append(" Task Aborted :: ")
                                     .append(this).toString(), t); 
        }

        // rethrow to stop
        throw t;
      }
      // don't do anything with these severe errors, we can assume
      // the system is at unstable state
      catch (OutOfMemoryError e)
      {
        clean = false;
        throw e;
      }
      catch (StackOverflowError e)
      {
        clean = false;
        throw e;				        
      }
      catch (DeadlockError e)
      {
        clean = false;
        throw e;				        
      }
      // Non-severe errors and exceptions
      catch (Throwable t)
      {
       
        // log it same as thread died
        mgrLog.log(
                TASK_ABORTED,
           WARNING,
           new Object[]
           {new StringBuffer().append("Task Aborted :: ")
                              .append(this).toString()});
        if (cLog.isEnabled(LogLevels.DEBUG))
        {
          cLog.debug(new StringBuffer().append(" Task Aborted :: ")
                              .append(this).toString(), t); 
        }
        mgrLog.log(EXECUTOR_UNCAUGHT_EXCEPTION,
           new Object[]
           {new StringBuffer("Uncaught exception while executing task - ")
          .append(this).append(" from ")
                                                                .append(Thread.currentThread().getName()).toString(),
                                                             t});
      }
      finally
      {
        // release the session unless the system is in an unstable state
        if (clean)
        {
          // Decrementing and notifying under _lock pairs with the waits in
          // WaitMaxSessionActionHandler and attempt.
          synchronized (_lock)
          {
            currentSessions--;

            if (currentSessions < getMaxSessions())
            {
              // notify wakes just one waiter, matching the single slot freed here.
              _lock.notify();
            }
          }
        }         	     
      }

    }

    public String toString()
    {
      return  new StringBuffer().append("ParallelExecutor WorkOrder :: Mnemonic=")
                            .append(" ")
                            .append(mnemonic)
                            .append(" Task=")
                            .append(task.toString()).toString();	    
    }
  }

  /**
   * Guards currentSessions and is the monitor that waiting submitters block on.
   */
  private Object _lock = new Object();
  private String clientPrefix;

  abstract class MaxSessionActionHandler
  {
     /**
      * Handles a command submitted while the maximum number of sessions
      * is in use.
      */
    abstract void maxSessionAction(String mnemonic, Runnable command) throws InterruptedException;
  }

  /**
   * Drops the command without running it or reporting that it was dropped.
   */
  class DiscardMaxSessionActionHandler extends MaxSessionActionHandler 
  {
    void maxSessionAction(String mnemonic, Runnable command) throws InterruptedException
    {
    }
  }

  /**
   * Runs the command on the calling thread; this path never changes currentSessions.
   */
  class RunMaxSessionActionHandler extends MaxSessionActionHandler
  {
    private String toString(String mnemonic, Runnable command)
    {
          return new StringBuffer("ParallelExecutor RunMaxSessionActionHandler :: Mnemonic= ")
                                                                .append(mnemonic)
                                                                .append(" Task=")
                                                                .append(command.toString())
                                                                .toString();
    }

    void maxSessionAction(String mnemonic, Runnable command) throws InterruptedException
    {
      // runs the command on the calling thread, at this executor's priority

      int priority = Thread.currentThread().getPriority();
      boolean clean = true;

      // The caller's priority is lifted or lowered to this executor's priority for the run, then
      // restored.
      if (priority != getPriority())
      {
        Thread.currentThread().setPriority(getPriority());
      }

      try
      { 
        if (mgrLog.isEnabled(XDEBUG))
        {
          mgrLog.debug(XDEBUG, 
                       new StringBuffer().append(toString(mnemonic, command))
                                     .append(" started executing task")
                                     .toString());
        }
        command.run();
        if (mgrLog.isEnabled(XDEBUG))
        {
          mgrLog.debug(XDEBUG, 
                       new StringBuffer().append(toString(mnemonic, command))
                                     .append(" finished executing task")
                                     .toString());
        }
      }
      catch (ThreadDeath t) // Stop task execution due to abrupt requests
      {

        mgrLog.log(TASK_ABORTED, WARNING, 
                   new Object[] {
                                 new StringBuffer().append("Task Aborted :: ")
                                 .append(toString(mnemonic, command)).toString()});
        if (cLog.isEnabled(LogLevels.DEBUG))
        {
          cLog.debug(new StringBuffer().append(" Task Aborted :: ")
                     .append(toString(mnemonic, command)).toString(), t); 
        }

        // rethrow to stop
        throw t;
      }
      // don't do anything with these severe errors, we can assume
      // the system is at unstable state
      catch (OutOfMemoryError e)
      {    
        clean = false;
        throw e;				        
      }
      catch (StackOverflowError e)
      {
        clean = false;
        throw e;				        
      }
      catch (DeadlockError e)
      {
        clean = false;
        throw e;				        
      }
      // Non-severe errors and exceptions
      catch (Throwable t)
      {

        // log it same as thread died
        mgrLog.log(
                   TASK_ABORTED,
                   WARNING, 
                   new Object[]{new StringBuffer().append("Task Aborted :: ")
                                .append(toString(mnemonic, command)).toString()});
        if (cLog.isEnabled(LogLevels.DEBUG))
        {
          cLog.debug(new StringBuffer().append(" Task Aborted :: ")
                     .append(toString(mnemonic, command)).toString(), t); 
        }
        mgrLog.log(EXECUTOR_UNCAUGHT_EXCEPTION,
                   new Object[]
                   {new StringBuffer("Uncaught exception while executing task - ")
                    .append(toString(mnemonic, command)).append(" from ")
                    .append(Thread.currentThread().getName()).toString(),
                    t});
      }
      finally
      {
        // make sure this is reset so it does not screw other priorities
        if (clean)
        {
          if (priority != getPriority())
          { 
            Thread.currentThread().setPriority(priority); 
          }
        }
      }
    }
  }

  /**
   * Only blocks until a slot is free; execute, which still holds _lock, then takes the slot
   * itself.
   */
  class WaitMaxSessionActionHandler extends MaxSessionActionHandler
  {
    void maxSessionAction(String mnemonic, Runnable command) throws InterruptedException
    {
      synchronized (_lock)
      {
          while (currentSessions >= getMaxSessions())
          {
            // wait releases _lock, so finishing WorkOrders can enter their finally and decrement.
            _lock.wait();
          }
      }
    }
  }
	
    private MaxSessionActionHandler maxSessionHandler;
  private WorkerPool workers = null;

  public ParallelExecutorImpl(ExecutorManagerImpl impl, 
			      String clientFacility,
			      String clientSubfacility)
  {
    super(impl, clientFacility, clientSubfacility);

    this.mgrLog = impl.getLog();
    this.cLog = Log.getLog(clientFacility, clientSubfacility);
    manager = impl;
    currentSessions = 0;

    // Running on the caller is the default policy for an over-limit submission.
    maxSessionHandler = new RunMaxSessionActionHandler();  
    clientPrefix = new StringBuffer().append(clientFacility).append(":").append(clientSubfacility).append(":").toString();
  }

  /**
   * Initializes the executor; nothing to do for this implementation.
   * @see com.cisco.executor.ParallelExecutor#init()
   */
  public void init()
  {
  }

  /**
   * Set the limit failure policy upon reaching maxSession capability
   * to discard
   */
  public void discardUponMaxSession()
  {
    // The policy fields are plain assignments with no lock, so a change made on one thread may be
    // seen late by a submitter on another.
    maxSessionHandler = new DiscardMaxSessionActionHandler();
  } 

  /**
   * Set the limit failure policy upon reaching maxSession capability
   * to run
   */
  public void runUponMaxSession()
  {
    maxSessionHandler = new RunMaxSessionActionHandler();
  }

  /**
   * Set the limit failure policy upon reaching maxSession capability
   * to wait
   */
  public void waitUponMaxSession()
  {
    maxSessionHandler = new WaitMaxSessionActionHandler();
  }

  public void execute(String mnemonic, Runnable command)
      throws InterruptedException
  {
    if (mnemonic == null)
    {
      throw new NullPointerException("invalid null mnemonic");
    }

    // Clears the interrupt flag and fails fast before any slot is taken.
    if (Thread.interrupted())
    {
      throw new InterruptedException();
    }

    boolean handleMaxSession = false;
    WorkerPool.Worker worker = null;
    WorkOrder work = new WorkOrder(command, mnemonic);


    synchronized (_lock)
    {
      if (currentSessions >= getMaxSessions())
      {
        // the wait policy is handled while holding the lock, the other
        // policies are handled after it is released
        if (maxSessionHandler instanceof WaitMaxSessionActionHandler)
        {
          maxSessionHandler.maxSessionAction(mnemonic, command);
        }
        else
        {
          handleMaxSession = true;
        }
      }

      if (!handleMaxSession)
      {
        worker = manager.getWorker(getPriority(), 
                                   new StringBuffer().append(getClientSubfacility())
                                                     .append(mnemonic!=null?mnemonic:"")
                                                     .toString());

        if (cLog.isEnabled(LogLevels.XDEBUG))
          cLog.debug(XDEBUG, " assigned " + worker);

        // The slot is counted while still holding the lock; the matching decrement happens in
        // WorkOrder.run.
        currentSessions++;
      }
    }

    // Over-limit work bypasses the pool and is never counted in currentSessions.
    if (handleMaxSession)
    {
      maxSessionHandler.maxSessionAction(mnemonic, command);
      return;
    }

    // The hand-off happens outside _lock so that a blocking assignWork cannot stall other
    // submitters.
    worker.assignWork(work);
  }


  /**
   * Note: This will return 'false' if the variables being
   * waited on cause availability of new session are
   * modified but the timeout expires
   */
  public boolean attempt(String mnemonic, Runnable command, long msecs)
      throws InterruptedException
  {
    if (mnemonic == null)
    {
      throw new NullPointerException("invalid null mnemonic");
    }

    if (Thread.interrupted())
    {
      throw new InterruptedException();
    }

    WorkerPool.Worker worker = null;
    WorkOrder work = new WorkOrder(command, mnemonic);

    synchronized(_lock)
    {
      // The deadline is fixed once; each wakeup recomputes what is left. Example: msecs=100 and 30
      // ms spent waiting leaves 70 for the next wait.
      long beginTime = System.currentTimeMillis();
      long endTime = beginTime + msecs;

      while (currentSessions >= getMaxSessions())
      {
        msecs = endTime - System.currentTimeMillis();
        // A non-positive timeout returns false straight away when all slots are busy, without
        // waiting.
        if (msecs <= 0)
        {
          return false;
        }

        // A timed-out wait, or a notify taken by another thread, loops back and checks the
        // deadline again.
        _lock.wait(msecs);
      }

      worker = manager.getWorker(getPriority(), 
                                 new StringBuffer().append(getClientSubfacility())
                                                   .append(mnemonic!=null?mnemonic:"")
                                                   .toString());

      if (cLog.isEnabled(LogLevels.XDEBUG))
        cLog.debug(XDEBUG, " assigned " + worker);
      currentSessions++;
    }

    worker.assignWork(work);

    return true;
  }
}
