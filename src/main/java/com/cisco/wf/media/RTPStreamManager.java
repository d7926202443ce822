package com.cisco.wf.media;

import com.cisco.License.License;
import com.cisco.executor.Executor;
import com.cisco.executor.ParallelExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.media.driver.DriverException;
import com.cisco.wf.media.driver.DriverStreamManager;

import unnamed.MIVR_LIB_MEDIA;

/**
 * <code>RTPStreamManager</code> is the stream handling class
 * for RTP. It registers the application with the driver and
 * runs the RTP streams in a thread pool.
 *
 */

public class RTPStreamManager implements LogLevels, Mnemonics {

    /**
     * Default number of RTP streams
     */
    protected static final int DEFAULT_NUM_SESSIONS = 24;

    /**
     * Static instance of Media log
     */
    private static Log mediaLog = Log.getLog(new MIVR_LIB_MEDIA());

    private static Object initLock = new Object();

    /**
     * Thread pool for RTP threads.
     */
    private ParallelExecutor rtpStreamPool = null;
    
    /**
     * Thread keeping the application id registered with the driver alive.
     */
    protected static KeepAppAliveThread appAlive = null;

    /**
     * static application id used to register with the driver.
     */
    private static int applicationId = -1;

    /**
     * static conference id counter, part of the unique key of a driver stream.
     */
    private static int confId = 0;

    /**
     * Party ids used together with the conference id to identify a driver stream.
     */
    public static int DriverStreamPartyId = 1;
    /**
     * Kept distinct from DriverStreamPartyId so the driver and user streams of one conference get
     * different keys.
     */
    public static int UserStreamPartyId = 2;

    public int getApplicationId() {
    	return applicationId;
    }

    /**
     * get the conference id used by the factory classes ( PlayStreamManager, etc)
     * as part of the unique key to register a driver stream
     */
    public static synchronized int getConfId() {
        // Wraps to 1 when the counter overflows past Integer.MAX_VALUE, so returned ids are always
        // positive.
        ++confId;
        if (confId < 0)
            confId = 1;
        return confId;
    }

    private static RTPStreamManager instance = null;

    public static RTPStreamManager instance() {
        // Creation is under initLock, so concurrent first calls build only one instance.
        synchronized (initLock) {
        	if (instance == null) {
    		    instance = new RTPStreamManager();
        	}
        }

		return instance;
    }

    /**
     * Return the tracing log.
     */
    public static Log getTracingLog() {
        return mediaLog;
    }

    /**
     * Constructor
     */
    private RTPStreamManager() {
		// don't instantiate if we already have an instance
		if (instance != null)
	    	return;

		// Integer.MAX_VALUE is passed so that the pool is not the limit on the number of RTP
		// streams.
		rtpStreamPool = ParallelExecutor.create("MIVR", "LIB_MEDIA", Integer.MAX_VALUE, 10);
		
		int maxPorts	 = 0;		
		License lic = new License();		
		
		getTracingLog().debug("RTPStreammanger constructor detect the ivp port licesen is " + lic.get("IVR_PORTS")
				+ " co-location is : " + lic.checkout("CM_COLLOCATED"));
		
		// A port limit is passed to the driver only when not co-located and licensed for more than
		// 225 ports; otherwise 0 is passed.
		if (!lic.checkout("CM_COLLOCATED") && lic.get("IVR_PORTS") > 225)
		{
			getTracingLog().debug("RTPStreammanger constructor detect the install is not co-located " +
					"and it has license for " + lic.get("IVR_PORTS"));
			maxPorts = lic.get("IVR_PORTS");			
		}	

		if (mediaLog.isEnabled(DEBUG)) {
	    	DriverStreamManager.setJNITrace(true);
		}

		if (mediaLog.isEnabled(XDEBUG5)) {
	    	DriverStreamManager.setDriverEventLogTrace(true);
		}

	    try {
			// On failure applicationId stays -1 and no keep-alive thread starts; the manager is
			// still created and recorders then see -1.
			applicationId = DriverStreamManager.getApplicationId(maxPorts);
			appAlive = new KeepAppAliveThread(mediaLog, applicationId);
			startStream(appAlive);
	    } catch (DriverException e) {
			getTracingLog().log("Error: Failure to get an application Id from the driver, exception: ", new Object[]{e});
	    }

		instance = this;
    }

    /**
     * Used to set number of (RTP) sessions.
     * This is a no-op.
     */
    public synchronized void setNumberOfSessions(int numSessions) {
    }

    /**
     * Start and execute a new RTPReceiver or RTPTransmit
     */
    public synchronized void startStream(Runnable sender) {
		// An interrupt while queueing is only logged, so the caller gets no sign that the stream
		// did not start.
		try {
			((Executor)rtpStreamPool).execute("RTP_SENDER", sender);
		}
		catch (InterruptedException e) {
			getTracingLog().log("MEDIA_STRM_NOT_STARTED", new Object[]{e});
		}
	}

    /**
     * cleanup media server driver resources
     */
    public void cleanUp() {
    	try {
    		// The keep-alive thread exists only when registration succeeded, so it is told to stop
    		// only in that case.
    		if (applicationId != -1) {
    			appAlive.setAppIdAndNotify(-1);
    		}

			// Called even when applicationId is -1; afterwards the id is reset so a later cleanUp
			// does not stop the thread again.
			DriverStreamManager.cleanUp(applicationId);
			applicationId = -1;
		} catch (DriverException e) {
			getTracingLog().log("Error: Failure in releasing the application Id form the driver upon exist, exception: ", new Object[]{e});
		} catch (Throwable e) {
			getTracingLog().log("Error Failure in releasing thread pool, exception: ", new Object[]{e});
		}
    }


    /**
     * Destructor, perform stream cleanup
     */
    protected void finalize() throws Throwable {
    	cleanUp();
    }
}
