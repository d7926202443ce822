/*
 * Background watchdog that, every deadlockPeriod ms, tries to take the monitors of each contact
 * stub untouched for deadlockDuration ms, plus its contact and each channel's stub and channel,
 * while a DeadlockTimeoutTask on the manager's clock daemon waits to flag a hung attempt. The
 * detector and that task share done, stub and current under lock, so exactly one of them decides
 * each stub's outcome.
 */
package com.cisco.contact.impl;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import com.cisco.channel.Channel;
import com.cisco.lang.DeadlockError;
import com.cisco.log.LogLevels;
import com.cisco.util.SerializableIterator;
import com.cisco.wfapi.subsystem.WFSubsystem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class DeadlockDetector extends Thread {

    private int id;
    ContactStubImpl stub;
    boolean done;
    Object current;
    final Object lock;
    final ContactManagerImpl manager;

    DeadlockDetector(ContactManagerImpl manager, Object lock) {
	this.manager = manager;
	this.lock = lock;
	this.stub = null;
	this.done = false;
	this.current = null;
	// The static counter gives each replacement detector a distinct thread name.
	id = ContactManagerImpl.deadlockId++;
	setName("ContactManagerImpl.deadlock.detector-" + id);
    }

    public void run() {
	while (true) {
	    // A timeout installs a replacement through newDeadlockThread, so the stuck thread exits
	    // here once it unblocks.
	    if (manager.deadlockThread != this) {
		if (manager.log.isEnabled(LogLevels.DEBUG)) {
		    manager.log.debug("Deadlock detector #" + id + " obsoleted");
		}
		break;
	    }
	    long timeD = 0;
	    try {
		try {
		    // A negative period disables detection; initConfig notifies deadlockLock when it
		    // reloads the period, so this loop rechecks it.
		    while (manager.deadlockPeriod < 0) {
			synchronized (manager.deadlockLock) {
			    manager.deadlockLock.wait();
			}
		    }
		}
		catch (InterruptedException e) {
		    // ignore
		}
		if (manager.log.isEnabled(LogLevels.XDEBUG)) {
		    timeD = System.currentTimeMillis();
		    manager.log.debug(LogLevels.XDEBUG, "Running deadlock detection #" + id + "." + timeD);
		}

		// Stubs modified after this cutoff are still active and are skipped, as are stubs already
		// flagged as deadlocked.
		long time = System.currentTimeMillis() - manager.deadlockDuration;

		Iterator i;
		synchronized (manager.contactStubsById) {
		    i = new SerializableIterator(manager.contactStubsById.values().iterator());
		}
		while (i.hasNext()) {
		    Object timerId = null;
		    try {
			if (manager.deadlockThread != this) {
			    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
				manager.log.debug(LogLevels.XDEBUG, "Deadlock detector #" + id + "." + timeD + " obsoleted");
			    }
			    break;
			}
			stub = (ContactStubImpl)i.next();
			if (stub.deadlocked || stub.getTime() > time) {
			    continue;
			}
			List list = new LinkedList();
			list.add(stub);
			list.add(stub.getContact());
			for (Iterator j = stub.getChannels(); j.hasNext();) {
			    Channel c = (Channel)j.next();
			    list.add(manager.channelBridge.getStub(c));
			    list.add(c);
			}
			synchronized (lock) {
			    done = false;
			}
			// The allowance grows with the number of monitors: a contact with two channels gives 2
			// + 2×2 = 6 objects, so a 20000 ms timeout waits 120000 ms.
			timerId = manager.clockDaemon.executeAfterDelay(
					manager.deadlockTimeout * list.size(),
					new DeadlockTimeoutTask(this));
			// acquire each monitor in turn; a blocked acquisition lets the timer fire
			for (Iterator j = list.iterator(); j.hasNext();) {
			    int k = 0;
			    synchronized (lock) {
				if (done) {
				    break;
				}
				current = j.next();
			    }
			    synchronized (current) {
				k++;
			    }
			}
		    }
		    finally {
			// Cancelling and then setting done under lock keeps a timer that has not yet claimed
			// this stub from flagging it.
			if (timerId != null) {
			    ClockDaemon.cancel(timerId);
			    synchronized (lock) {
				if (!done) {
				    done = true;
				}
			    }
			    // The timer fired but every monitor was eventually taken, so the contact
			    // recovered: undo the count and restore service once none remain.
			    if (stub.deadlocked) {
				manager.deadlockNum--;
				manager.log.log(
					"DEADLOCK_AVOIDED",
					new Object[] {
					    new Integer(stub.getId()),
					    stub.getImplId(),
					    stub.getContactClass().getName(),
					    stub.getType(),
					    current });
				if (manager.deadlockNum == 0) {
				    manager.resetState(WFSubsystem.STATE.IN_SERVICE);
				}
				stub.deadlocked = false;
			    }
			}
		    }
		}
		try {
		    sleep(manager.deadlockPeriod);
		}
		catch (InterruptedException e) {
		    // ignore
		}
	    }
	    catch (OutOfMemoryError e) {
		throw e;
	    }
	    catch (StackOverflowError e) {
		throw e;
	    }
	    catch (ThreadDeath e) {
		throw e;
	    }
	    catch (DeadlockError e) {
		// DeadlockError and fatal VM errors end the thread; anything else is logged and detection
		// carries on.
		throw e;
	    }
	    catch (Throwable t) {
		manager.log.log("DETECTION_ERROR", new Object[] { t });
	    }
	    finally {
		if (manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG, "Deadlock detection #" + id + "." + timeD + " done." );
		}
	    }
	}
    }
}
