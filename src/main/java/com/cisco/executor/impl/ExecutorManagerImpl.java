package com.cisco.executor.impl;

import com.cisco.executor.Executor;
import com.cisco.executor.ExecutorManager;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.ConfigProperties;

import java.lang.reflect.Constructor;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import unnamed.MIVR_EXECUTOR_MGR;

/**
 * Default implementation of {@link ExecutorManager ExecutorManager} for a single JVM
 * environment. Uses worker thread pools to implement {@link Executor Executor}
 * objects. The thread pools are global in nature and service all executors that
 * refer to the manager. Two prioritized pools (maximum and normal priority) are
 * created and all the tasks are run off these pools.
 */


public class ExecutorManagerImpl extends ExecutorManager
{
  /**
   * String identifier for WorkerPool with the work of maximum priority
   */
  public static final String MAXPRIORITY_WORKER_POOL_LABEL = "PREMIUM";
  
  /**
   * String identifier for WorkerPool with the work of normal priority
   */
  public static final String NORMPRIORITY_WORKER_POOL_LABEL = "STANDARD";

  /**
   * Implementation logger.
   */
  private Log log = null;
  
  /**
   * Configuration
   */
  private ConfigProperties config = null;

  /**
   * Thread pool for worker threads assigned normal priority
   */
  private WorkerPool normPriorityPool = null;

  /**
   * Thread pool for worker threads assigned high priority
   */
  private WorkerPool maxPriorityPool = null;
  

  // Disallow no paramater constructor
  private ExecutorManagerImpl()
  {
    // Fails any reflective call to the no-argument constructor, so every instance is built with a
    // configuration.
    throw new IllegalStateException("invalid constructor");
  }

  /**
   * Initializes the Executor Manager implementation. Constructs pools and
   * sets the impl into the ExecutorManager.
   *
   * @param config Configuration properties
   * @see ExecutorManager
   */
  public ExecutorManagerImpl(ConfigProperties config)
  {
    // The logger must exist before the pools, since each WorkerPool is handed this log.
    log   = Log.getLog(new MIVR_EXECUTOR_MGR());
    maxPriorityPool = new WorkerPool(Thread.MAX_PRIORITY, log, MAXPRIORITY_WORKER_POOL_LABEL);
    normPriorityPool = new WorkerPool(Thread.NORM_PRIORITY, log, NORMPRIORITY_WORKER_POOL_LABEL);
 
    // Both pools are initialised with a size of zero whenever a configuration is given; with a
    // null configuration init is never called on either pool.
    if (config != null)
    {
      int tempsize = 0;
      maxPriorityPool.init(tempsize);
      normPriorityPool.init(tempsize);
    }

    // Registers this instance as the process-wide manager; from here on other threads can reach
    // it.
    ExecutorManager.setManager(this); 

    if (log.isEnabled(LogLevels.DEBUG))
    {
      log.debug("ExecutorMgrImpl::ExecutorManagerImpl() - Mgr is constructed");
    }
  }

  /**
   * Returns reference to internal logging object
   *
   * @return Log object
   */
  Log getLog()
  {
    return log;
  }

  /**
   * Creates an implementation instance of the requested
   * Executor class for the given client facility
   * and client subfacility. The implementation class is looked
   * up in {@link ExecutorsList}. All Executor implementations must have 
   * fully-exposed 'public' constructors with args 
   * (ExecutorManagerImpl, String, String) invocable as
   * <code>ExecutorMgrImpl.newInstance(this,
   * clientFacility, clientSubfacility)</code> 
   * 
   * @see com.cisco.executor.ExecutorManager
   * @see com.cisco.executor.Executor
   */
  protected final Executor createExecutor(Class clazz, 
                                          String facility, 
                                          String subfacility)
  {
    ResourceBundle currBundle = null;
    Class executorType = null;
    Executor executor = null;
    try
    {
      // The executor table is read as a resource bundle named after ExecutorsList, keyed by the
      // abstract class name and holding the implementation Class.
      currBundle = ResourceBundle.getBundle(ExecutorsList.class.getName());
      executorType = (Class)currBundle.getObject(clazz.getName());
    }
    catch (MissingResourceException e)
    {
      if (log.isEnabled(LogLevels.DEBUG))
      {
        log.debug(new StringBuffer(
                      "Fatal error, Security violation, tried to ")
                              .append("instantiate unsupported executor type : ")
                              .append(clazz.getName()).toString(), e);
      }

      throw new SecurityException(
                    new StringBuffer("Class :")
                          .append(clazz.getName())
                          .append(" not found in Executors list")
                          .toString());
    }

    try
    {
      // Implementations need a public constructor taking exactly (ExecutorManagerImpl, String,
      // String); any other signature fails here and ends in the SecurityException below.
      Constructor cstor = executorType.getConstructor(
         new Class[]{
             ExecutorManagerImpl.class, 
             String.class, 
             String.class}
         );
      executor = 
          (Executor)cstor.newInstance(new Object[] {this, facility, subfacility});
       
      if (executor != null)
      {
        if (log.isEnabled(LogLevels.DEBUG))
        {
          log.debug(new StringBuffer("Successfully constructed executor ")
                         .append(clazz.getName()).append("by ")
                         .append(facility).append("_").append(subfacility).toString());
        }
        return executor; 
      }
      else
      {
        // This SecurityException is itself caught by the catch below and replaced, so callers only
        // see the generic message.
        throw new SecurityException("Could not create instance of class = " + executorType.getName());
      }
    }
    catch (Exception e)
    {
      // Reflection failures, constructor exceptions and the null-instance case all end up here.
      if (log.isEnabled(LogLevels.DEBUG))
      {
        log.debug(new StringBuffer("Fatal error could not create ")
                                .append(executorType.getName()).toString(), e);
      }

      throw new SecurityException("FATAL error: Cound not create the instance of  :" + executorType.getName());
    }
  }

  /**
   * Returns implementation specific worker instance for the given
   * priority.
   * 
   * @param priority Priority of the requested worker instance
   * @param name Name given to the worker
   * @return worker instance
   */
  WorkerPool.Worker getWorker(int priority, String name)
  {
    WorkerPool.Worker worker = null;
    // Only MAX_PRIORITY selects the premium pool; any other value, even one above the normal
    // priority, takes a standard-pool worker whose thread priority is then set to it.
    switch (priority)
    {
      case Thread.MAX_PRIORITY:
          worker = maxPriorityPool.getIdle();
         break;
      default:
          worker = normPriorityPool.getIdle();
          worker.setPriority(priority);
    }
    // The worker thread is renamed for each assignment, so thread names show the current client.
    worker.setName(name);
    return worker;
  }
}
