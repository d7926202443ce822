/*
 * Defines log mnemonics for the executor facility, where each value equals its constant's name.
 * The executors pass these to Log.log, for example when a task aborts or throws.
 */
package com.cisco.executor.impl;

import com.cisco.log.LogMnemonics;

/**
 * MIVR_EXECUTOR Facilities Mnemonics
 */
public interface Mnemonics extends LogMnemonics
{
  /**
   * Fatal error, attempt to use executor type is not supported
   */
  public static final String EXECUTOR_UNSUPPOSRTED = "EXECUTOR_UNSUPPOSRTED";
  public static final String EXECUTOR_NOT_CREATED = "EXECUTOR_NOT_CREATED";
  public static final String EXECUTOR_WORKER_DYING =  "EXECUTOR_WORKER_DYING";
  /**
   * Logged with a text that names the task and thread, plus the Throwable, when a task throws a
   * non-severe error.
   */
  public static final String EXECUTOR_UNCAUGHT_EXCEPTION = "EXECUTOR_UNCAUGHT_EXCEPTION";
  public static final String INTERRUPTED_SET = "INTERRUPTED_SET";
  /**
   * Logged at WARNING when a task ends through ThreadDeath or any non-severe throwable.
   */
  public static final String TASK_ABORTED = "TASK_ABORTED";
  public static final String WORKER_POOL_THREAD_INTERRUPTED_WHILE_NOT_BUSY = "WORKER_POOL_THREAD_INTERRUPTED_WHILE_NOT_BUSY";
}
