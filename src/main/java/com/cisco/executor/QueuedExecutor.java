package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.log.Log;

/**
 * Executor that runs its commands one after the other in the order of its queue. Made by
 * {@link #create create} it runs them on the workers of the executor manager; made with
 * <code>new</code> it runs them on a thread of its own, which the methods after
 * {@link #attempt attempt} control.
 */
public class QueuedExecutor extends Executor
{
  /**
   * Replaced by the caller's channel in both create and the public constructor.
   */
  private Channel queue = new LinkedQueue();
  /**
   * Only the public constructor sets this. Executors made by create keep null.
   */
  private final EDU.oswego.cs.dl.util.concurrent.QueuedExecutor own;

  protected QueuedExecutor(ExecutorManager manager, String facility, String subfacility)
  {
    super(manager, facility, subfacility);
    own = null;
  }

  public QueuedExecutor(String name, Log log, Channel queue)
  {
    super(null, log.getFacility(), name);
    this.queue = queue;
    // This executor and its thread share the channel, so isEmpty sees what execute queued.
    own = new EDU.oswego.cs.dl.util.concurrent.QueuedExecutor(queue);
    own.setThreadFactory(Thread.factory(name, log));
  }

  public static QueuedExecutor create(Log log, int priority, Channel queue)
  {
    QueuedExecutor executor = (QueuedExecutor)ExecutorManager.newExecutor(
        QueuedExecutor.class, log.getFacility(), log.getSubFacility());
    executor.queue = queue;
    executor.setPriority(priority);
    return executor;
  }

  protected Channel getQueue()
  {
    return queue;
  }

  public void execute(String mnemonic, Runnable command) throws InterruptedException
  {
    own.execute(Thread.named(getClientSubfacility() + "_" + mnemonic, command));
  }

  public boolean attempt(String mnemonic, Runnable command, long msecs)
      throws InterruptedException
  {
    // Starts a thread if the last one ended. Then the offer waits up to msecs for room.
    own.restart();
    return queue.offer(Thread.named(getClientSubfacility() + "_" + mnemonic, command), msecs);
  }

  public boolean isEmpty()
  {
    // peek does not remove anything. True means no command is waiting, though one may still be
    // running.
    return queue.peek() == null;
  }

  /**
   * Starts a new thread if the last one ended.
   */
  public void restart()
  {
    own.restart();
  }

  public void shutdownAfterProcessingCurrentlyQueuedTasks()
  {
    own.shutdownAfterProcessingCurrentlyQueuedTasks();
  }

  public void shutdownNow()
  {
    own.shutdownNow();
  }

  public Thread getThread()
  {
    return (Thread)own.getThread();
  }
}
