package com.cisco.app.impl;

import com.cisco.lang.DeadlockError;
import com.cisco.log.LogLevels;
import com.cisco.util.SerializableIterator;

import java.util.Iterator;

/** Deadlock detector thread of {@link ApplicationManagerImpl}.
 */
class ApplicationManagerImpl$6 extends Thread
{
ApplicationManagerImpl$6(ApplicationManagerImpl manager,String name) {
  super(name);
  this.manager = manager;
}

/** Thread which implements the deadlock detector.
 *
 * Get the current time and compare it to all active tasks.
 */
public void run()
{
  // continue to run
  for (;;) {
    long time = 0;
    try {
      try {
	// sleep for next period (if any)
	for ( ; manager.deadlockPeriod < 0; ) {
	  synchronized (manager.deadlockLock) {
	    manager.deadlockLock.wait();
	  }
	}
      
	// An interrupt only cuts the sleep short and starts a detection pass early.
	Thread.sleep(manager.deadlockPeriod);
      }
      catch (InterruptedException ex) {
      }
      // get current time
      if (manager.log.isEnabled(LogLevels.XDEBUG)) {
	time = System.currentTimeMillis();
	manager.log.debug(LogLevels.XDEBUG,"Running deadlock detection #" + time);
      }
      // tasks without progress since this time are considered deadlocked
      long stime = System.currentTimeMillis() - manager.deadlockTimeout;
      // copy the task iterator while holding the lock
      Iterator i;
      synchronized (manager.tasks) {
	// The iterator is built under the lock so the scan below runs without holding it while tasks
	// are checked.
	i = new SerializableIterator(manager.tasks.values().iterator());
      }
      // process on all current tasks
      for (; i.hasNext(); ) {
	ApplicationManagerImpl.TaskImpl task = (ApplicationManagerImpl.TaskImpl)i.next();
	// check for deadlocked task, after sometime passed
	task.checkForDeadlock(stime);
      }
      // give up once too many tasks have been lost
      if (manager.deadlockCount >= 0 &&
	  manager.deadlockNum >= manager.deadlockCount)
      {
	String msg = "lost "+manager.deadlockNum+" application tasks";
	manager.log.log("DEADLOCK_COUNT_EXCEEDED",new Object[]{msg});
	throw new DeadlockError("deadlock count exceeded: " + msg);
      }
    }
    catch (OutOfMemoryError ex) {
      throw ex;
    }
    catch (StackOverflowError ex) {
      throw ex;
    }
    catch (ThreadDeath ex) {
      throw ex;
    }
    catch (DeadlockError ex) {
      throw ex;
    }
    catch (Throwable ex) {
      // Other failures are logged and the loop keeps running.
      manager.log.log("DETECTION_ERROR",new Object[]{ex});
    }
    finally {
      if (manager.log.isEnabled(LogLevels.XDEBUG)) {
	manager.log.debug(LogLevels.XDEBUG).append("Deadlock detection #").append(time).append(" done.").flush();
      }
    }
  }
}

private final ApplicationManagerImpl manager;

}
