/*
 * Timer callback that fires when a DeadlockDetector has not finished locking one contact's objects
 * within its allowance; it records that contact as deadlocked and hands detection to a fresh
 * detector thread.
 */
package com.cisco.contact.impl;

import com.cisco.lang.DeadlockError;
import com.cisco.wfapi.subsystem.WFSubsystem;

class DeadlockTimeoutTask implements Runnable {

    private final DeadlockDetector detector;

    DeadlockTimeoutTask(DeadlockDetector detector) {
	this.detector = detector;
    }

    public void run() {
	synchronized (detector.lock) {
	    // If the detector already set done, it finished in time and nothing is recorded.
	    if (!detector.done) {
		detector.done = true;
		detector.stub.deadlocked = true;
		Error e = new DeadlockError("potential deadlock detected");

		detector.manager.log.log(
			"DEADLOCK_DETECTED",
			new Object[] {
			    new Integer(detector.stub.getId()),
			    detector.stub.getImplId(),
			    detector.stub.getContactClass().getName(),
			    detector.stub.getType(),
			    detector.current });

		detector.manager.deadlockNum++;
	    } else {
		return;
	    }
	}
	if (detector.manager.deadlockNum > 0) {
	    detector.manager.resetState(WFSubsystem.STATE.PARTIAL_SERVICE);
	}

	// With deadlockCount 10, the tenth hung contact still counted throws here instead of starting
	// another detector.
	if (detector.manager.deadlockNum >= detector.manager.deadlockCount) {
	    String msg = "lost " + detector.manager.deadlockNum + " contacts";
	    detector.manager.log.log("DEADLOCK_COUNT_EXCEEDED", new Object[] { msg });
	    throw new DeadlockError("deadlock count exceeded: " + msg);
	}
	detector.manager.newDeadlockThread();
    }
}
