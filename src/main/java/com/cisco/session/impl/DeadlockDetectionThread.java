/*
 * Runs a background loop that periodically scans the owner's synchronized group for threads
 * blocked on one lock for at least the owner's timeout. It records those threads in the owner's
 * deadlocks collection and logs them, and it drops entries whose threads have since been released.
 * The owner's period, timeout and count settings drive each pass, and a negative period parks the
 * loop. Once the recorded deadlocks reach the count limit, a DeadlockError ends the thread; other
 * non-fatal failures are logged and the loop continues.
 */
package com.cisco.session.impl;

import com.cisco.contact.Contact;
import com.cisco.lang.DeadlockError;
import com.cisco.lang.sync.SynchronizedGroup;
import com.cisco.log.LogLevels;

import java.util.Iterator;

class DeadlockDetectionThread
    extends Thread
{
    /**
     * This is the source of the settings, log, lock group and deadlocks collection that each pass
     * reads and updates.
     */
    private final SessionManagerImpl owner;

    DeadlockDetectionThread(SessionManagerImpl owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    /**
     * Builds the six-element argument array for the deadlock log messages. Slot 0 holds a session
     * id, slots 1 to 4 hold contact details, and slot 5 holds the blocked thread's name; unused
     * slots are null so positions stay fixed. Any lock that is not a Contact is cast to
     * SessionStubImpl.
     */
    private Object[] formatLog(SynchronizedGroup.LockInfo li)
    {
        Object lock = li.getLock();
        if ( lock instanceof Contact )
        {
            Contact contact = (Contact)lock;
            return new Object[] {
                null,
                new Integer(contact.getId()),
                contact.getImplId(),
                contact.getContactClass().getName(),
                contact.getType(),
                li.getThread().getThread().getName()
            };
        }
        else
        {
            return new Object[] {
                new Long(((SessionManagerImpl.SessionStubImpl)lock).getId()),
                null,
                null,
                null,
                null,
                li.getThread().getThread().getName()
            };
        }
    }

    public void run()
    {
        while (true)
        {
            // Stays 0 unless XDEBUG logging was on at the start of the pass, so the closing debug
            // line can print 0.
            long     time   = 0;

            try // catch possible recoverable error messages
            {
                // An interrupt during the wait or the sleep is swallowed, and the detection pass
                // then runs at once without the remaining delay.
                try
                {
                    // wait
                    while (owner.deadlockPeriod < 0)
                    {
                        // The loop rechecks the period after every wake-up, so the thread keeps
                        // waiting on deadlockLock until the period is non-negative.
                        synchronized(owner.deadlockLock)
                        {
                            owner.deadlockLock.wait();
                        }
                    }

                    Thread.sleep(owner.deadlockPeriod);

                }
                catch (InterruptedException exc)
                {
                }

                if (owner.log.isEnabled(LogLevels.XDEBUG))
                {
                    time = System.currentTimeMillis();
                    owner.log.debug(LogLevels.XDEBUG,
                        "Running deadlock detection #" + time);
                }

                // Drop deadlocks that have cleared.
                SynchronizedGroup.LockInfo li;
                SynchronizedGroup.ThreadInfo ti;

                // An explicit Iterator lets cleared entries be removed during the walk; each
                // removal also calls resetState and logs DEADLOCK_AVOIDED.
                for (Iterator itr = owner.deadlocks.iterator(); itr.hasNext();)
                {
                    li = (SynchronizedGroup.LockInfo)itr.next();
                    ti = li.getThread();

                    if (!ti.isLocked())
                    {
                        itr.remove();
                        owner.resetState();

                        // log the info
                        owner.log.log(Mnemonics.DEADLOCK_AVOIDED, formatLog(li));
                    }
                }

                // For each thread in the group, detect if it is locked by the
                // same contact for a long time.
                int contacts = 0;
                int sessions = 0;

                // ThreadInfo.data works as a reported flag. A non-null value means the thread is
                // already recorded, so it is only counted while still blocked and is never added
                // again.
                for (Iterator itr = ((SynchronizedGroup)owner.sync).iterator(); itr.hasNext();)
                {
                    li = (SynchronizedGroup.LockInfo)itr.next();
                    ti = li.getThread();

                    if (ti.data != null)
                    {
                        // already reported, check if out
                        if (ti.isLocked())// still blocked
                        {
                            if (li.getLock() instanceof Contact)
                                contacts++;
                            else
                                sessions++;
                        }
                    }
                    else
                    {
                        // still in the first time, check time elapsed
                        if (ti.getElapsedTime() >= owner.deadlockTimeout)
                        {
                            // deadlock is assumed, so report it,
                            // and flag it
                            owner.deadlocks.add(li);
                            // Setting the flag sends this thread down the already-reported branch
                            // on later passes.
                            ti.data = ti;

                            owner.resetState();

                            // detection 'flag'
                            DeadlockError deadlockError =
                                new DeadlockError("potential deadlock detected");

                            if (li.getLock() instanceof Contact)
                                contacts++;
                            else
                                sessions++;

                            // log what was locked
                            owner.log.log(Mnemonics.DEADLOCK_DETECTED, formatLog(li));
                        } // elapsed time
                    } // first detection
                } // for ti

                // The limit is compared with the total recorded, not with this pass's counts,
                // which cover only group entries still blocked. With deadlockCount 3, the third
                // recorded deadlock triggers the error.
                if (owner.deadlocks.size() >= owner.deadlockCount)
                {
                    String msg = "lost "        + contacts +
                                 " contacts and " + sessions +
                                 " sessions; for a total of " +
                                 owner.deadlocks.size() +
                                 " deadlocks";
                    owner.log.log(Mnemonics.DEADLOCK_COUNT_EXCEEDED, new Object[] {msg});

                    // The catch below rethrows this error, so exceeding the count ends the loop
                    // and the thread.
                    throw new DeadlockError("deadlock count exceeded: " + msg);
                }
            }
            catch (OutOfMemoryError  err)
            {
                // Out-of-memory, stack overflow, ThreadDeath and the count error all propagate and
                // stop the thread; only other throwables reach the logging handler.
                throw err;
            }
            catch (StackOverflowError err)
            {
                throw err;
            }
            catch (ThreadDeath       err)
            {
                throw err;
            }
            catch (DeadlockError err)
            {
                throw err;
            }
            // If an unexpected error occurs, log it and loop
            // around to keep detecting.
            catch (Throwable throwable)
            {
                // The error is logged and swallowed, so the outer while starts the next pass.
                owner.log.log(Mnemonics.DETECTION_ERROR, new Object[] {throwable});
            }
            finally
            {
                // Runs even when an error propagates, pairing with the start message of the same
                // pass.
                if (owner.log.isEnabled(LogLevels.XDEBUG))
                    owner.log.debug(LogLevels.XDEBUG,"Deadlock detection #" + time
                        + " done."
                    );
            }
       }
    } // run

} // DeadlockDetectionThread
