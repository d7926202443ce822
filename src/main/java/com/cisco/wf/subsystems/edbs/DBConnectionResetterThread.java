package com.cisco.wf.subsystems.edbs;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wfapi.WFTracingLog;

public class DBConnectionResetterThread extends Thread {
	private EDBSDataSource dataSource = null;
	private static WFTracingLog tLog = null;

	public DBConnectionResetterThread(EDBSDataSource ds) {
		this.dataSource = ds;

		SubsystemEDBS.instance();
		tLog = SubsystemEDBS.getTracingLog();
	}

	/**
	 * Errors the JVM cannot recover from are rethrown; any other throwable is logged and alarmed
	 * so that the thread ends quietly.
	 */
	public void run() {
		try {
			if (tLog.isDebugTraceEnabled()) {
				tLog.trace("Resetting DB connections for " + dataSource.getDSN() + " ...");
			}

			reconnect();
		} catch (ThreadDeath t) {
	    	throw t;
	    } catch (OutOfMemoryError e) {
	    	throw e;
	    } catch (StackOverflowError e) {
	    	throw e;
	    } catch (Throwable e) {
			tLog.trace("DBConnectionResetterThread: Caught Throwable: ", e);
			tLog.sendAlarm("EXCEPTION_IN_DB_CONNECTION_RESETTER_THREAD", null);
			return;
		}
	}

	/**
	 * Retries until the pool's available count reaches the configured maximum or
	 * SubsystemEDBS.numAttempt attempts are used. With a maximum of 5 and numAttempt of 3, it
	 * makes at most 3 resets and sleeps after each one, including the successful one.
	 */
	public void reconnect() {
		int i = 0, availSize = 0;
		EDBSConnectionPool eConPool = null;
		DBStatisticsInfo info = null;
		int poolSize = dataSource.getMaxDBConnections();

		try {
			// If poolSize is 0, availSize already equals it, so the loop never runs and success is
			// reported with attempt 0.
			while ((availSize < poolSize) && (i < SubsystemEDBS.numAttempt)) {
				i++;

				tLog.trace("DBConnectionResetterThread tries to reconnect, attempt #" + i);
				
				// DSConn could be "bad" if a retry or reconnection attempt fails
				// connect to DB again
				dataSource.setRetry(false); // reset dsconn flag
					
				dataSource.resetDSN();
	
				eConPool = dataSource.getConnectionPool();
				info = eConPool.getStats();
				availSize = info.getAvailableConnections();
	
				// Wait between attempts.
				Thread.sleep(SubsystemEDBS.retryConnectInterval);
			}
		} catch (Exception e) {
			// An exception, including interruption of the sleep, ends the retries early; the
			// result is then judged from the last availSize read.
			tLog.trace("DBConnectionResetterThread: Exception: " + e);
		}
		
		// We either have successfully reconnected, or we have tried 
		// the maximum number of retries.
		// poolSize == availSize indicates success
		
		// On failure the subsystem checks the connectivity again.
	
		if (availSize == poolSize) {
			String dsn = dataSource.getDSN();
			tLog.trace("DBConnectionResetterThread: Successful reconnection to " + dsn + " at attempt: " + i);
			ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dsn);
			paramList.addParameter("NUM_ATTEMPT", Integer.toString(i));
			tLog.sendAlarm("CON_RESETTER_THREAD_RECON_SUCCESS", paramList);
		} else {
			tLog.trace("DBConnectionResetterThread: Reconnection fail after attempt #" + i);

			SubsystemEDBS.instance().checkConnectivity();
		}
	}
}
