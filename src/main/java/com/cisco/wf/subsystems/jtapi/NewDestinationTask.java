/*
 * Records a new destination number on the observer under the port lock. ConnectionFailureTask
 * takes the same lock when it reads destSnum for logging.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port;

class NewDestinationTask implements Runnable {
	private final String newDest;
	private final Port.InCallObserverImpl observer;
	
	NewDestinationTask(Port.InCallObserverImpl observer, String newDest) {
		this.observer = observer;
		this.newDest = newDest;
	}

	public void run() {
		synchronized(observer.port){
			// The debug line reads destSnum back inside the same lock, so it logs the value just
			// written.
			observer.destSnum = newDest;
            if (jtapiLog.isEnabled(LogLevels.DEBUG))
            {
                jtapiLog.debug(observer.getIDs()+", Connection to new destination CREATED, new dest: "+observer.destSnum);
            }			
		}
	}
}
