/*
 * Lists the executor implementations as a resource bundle. ExecutorManagerImpl.createExecutor
 * loads it by this class's name and looks up the implementation class using the requested
 * abstraction's class name.
 */
package com.cisco.executor.impl;

import com.cisco.executor.ParallelExecutor;
import com.cisco.executor.QueuedExecutor;

import java.util.ListResourceBundle;

/**
 * List of available Executor implementations against
 * Executor abstracts. Format is <class, implclass>
 */
public class ExecutorsList extends ListResourceBundle
{
  /**
   * Keys are class-name strings and values are Class objects. A name not listed makes the lookup
   * fail, which createExecutor reports as a SecurityException.
   */
  static final Object[][] contents = { {ParallelExecutor.class.getName(), 
                                        ParallelExecutorImpl.class},
                                       {QueuedExecutor.class.getName(),
                                        QueuedExecutorImpl.class}};

    public Object[][] getContents()
    {
        return contents;
    }
}
