/*
 * Collects historical reporting records and writes them to the database through a bounded
 * executor. Records go to a second bounded executor that saves them to files when the database is
 * marked stuck, is over its weight limit, or refuses a record. Until init enables the manager,
 * write drops records and registerRecordClass hands out a null-action writer. A
 * QueueWeightCalculator tracks pending weight and drives the capacity alarms. A timer task,
 * started on the first diversion, watches the head of the database queue and either replaces a
 * stalled executor or marks the database stuck.
 */
package com.cisco.wfframework.engine.core;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.Service;
import com.cisco.executor.QueuedExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.persistence.Provider;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.reporting.DataStorePropertiesImpl;
import com.cisco.wfframework.engine.reporting.FileRecord;
import com.cisco.wfframework.engine.reporting.HRFileRestore;
import com.cisco.wfframework.engine.reporting.RunnableRecord;
import com.cisco.wfframework.engine.reporting.RunnableRecordListener;
import com.cisco.wfframework.engine.reporting.SaveData;

import java.rmi.RemoteException;
import java.util.Timer;
import java.util.TimerTask;

public class HistoricalManager implements LogLevels, LogRealTimeFailures,
		Mnemonics, HrmConstants {
	private static HistoricalManager instance = null;

	/**
	 * Lazily creates the single manager; the constructor only opens the log, so init must still be
	 * called before anything is written.
	 */
	public static HistoricalManager instance() {
		if (null == instance)
			instance = new HistoricalManager();
		return instance;
	}

	private Log hmLog = null;

	public boolean isEnabled() {
		return bEnabled;
	}

	public boolean IsWriteToFileEnabled() {
		return bEnableWriteToFile;
	}

	public int getQueueSize() {
		return executorQueue.size();
	}

	QueuedExecutor executor = null;
	int executorQueueSize = Settings.instance().getHistoricalQueueSize();
	/**
	 * Both thresholds come from the configured size when the object is built, before init raises a
	 * size below 1 to 1; with a size of 10000 they are 8000 and 5000.
	 */
	int eightyPercentThreshold = 80 * executorQueueSize / 100;
	int fiftyPercentThreshold = 50 * executorQueueSize / 100;
	private QueueWeightCalculator qwc = null;
	private long totalNumOfWrites = 0;
	private long totalNumOfOverflow = 0;
	/**
	 * These flags remember that the 50% and 80% alarms were logged, so checkQueueThresholds logs
	 * each one once per rise.
	 */
	boolean executorQueueCheckIssued = false;
	boolean executorQueueWarningIssued = false;
	BoundedLinkedQueue executorQueue = null;
	boolean bEnabled = false;
	private long totalNumOf2QueueOverflow = 0;
	private QueuedExecutor fileQueueExecutor;
	DataStorePropertiesImpl dsp;
	protected long PEEK_WAIT_TIME = 1000;
	/**
	 * Static, so it outlives one init; it stays false from init until destroy has finished waiting
	 * on the database queue, and IsWriteToFileEnabled exposes it.
	 */
	private static boolean bEnableWriteToFile = false;
	int fileExecutorQSize = Settings.instance().getFileWritingQSize();
	BoundedLinkedQueue fileQueue = null;
	/**
	 * Shared static monitor handed out by getWaitLock; destroy notifies it once the database
	 * executor is told to shut down.
	 */
	private static Object waitLock = new Object();

	public Object getWaitLock() {
		return waitLock;
	}

	private HistoricalManager() {
		hmLog = Log.getLog(SUB_FACILTIY_NAME_HR);
	}

	/**
	 * Sets up the file writing and database writing executors when historical
	 * reporting is enabled, then registers the database restore object.
	 * 
	 * @throws WFException
	 */
	public void init() throws WFException {
		hmLog.log("HRM_INIT", new Object[] { "enabled status :"
				+ Settings.instance().isHistorical() });
		// The calculator's maximum is the raw configured size, because the clamp to 1 below
		// happens later.
		qwc = new QueueWeightCalculator(executorQueueSize);
		// Reset here because the flag is static and a previous destroy leaves it true.
		bEnableWriteToFile = false;
		// Returning here leaves bEnabled false, so write and destroy return at once and
		// registerRecordClass returns the null-action writer.
		if (!Settings.instance().isHistorical()) {
			hmLog.log("HISTORICAL_REPORTING_MANAGER_DISABLED");
			return;
		}

		SaveData.instance();
		// initialize file queue and create file writing executor
		synchronized (this) {
			// A zero or negative configured size is raised to 1 so the bounded queue can be built;
			// the database queue is clamped the same way below.
			if (fileExecutorQSize < 1) {
				fileExecutorQSize = 1;
			}
			fileQueue = new BoundedLinkedQueue(fileExecutorQSize);
			fileQueueExecutor = new QueuedExecutor("HR_File_writer", hmLog,
					fileQueue);
		}

		// create dataStore properties
		dsp = new DataStorePropertiesImpl("dsnProp", "uidProp", "pwdProp",
				"CRS Historical Datastore", Settings.instance()
						.getHistoricalDatabase(), false, 1, Settings.instance()
						.isHistoricalCritical());

		// create DB save executor
		synchronized (this) {
			if (executorQueueSize < 1) {
				executorQueueSize = 1;
			}
			executorQueue = new BoundedLinkedQueue(executorQueueSize);
			executor = new QueuedExecutor("HR_MGR_DB_WRITER", hmLog,
					executorQueue);
		}
		if (hmLog.isEnabled(DEBUG)) {
			hmLog.debug("Q size(Historical Reporting): " + executorQueueSize
					+ " & Q size(data file Writing):" + fileExecutorQSize);
		}

		// Set only after both executors exist, since destroy uses them without null checks once
		// this flag is true.
		bEnabled = true;
		// A RemoteException during registration is only logged and does not undo the enabled
		// state.
		RegisterDatabaseRestore();
	}

	/**
	 * Registers the remote database restore object in the context of the
	 * local engine service so it can be reached across the cluster
	 * 
	 */
	void RegisterDatabaseRestore() {

		final HRFileRestore hfr = HRFileRestore.getInstance();

		try {

			// Each remote call is passed straight to the shared HRFileRestore: restore imports the
			// data, filecheck reports whether a file is present, getProgress reports progress.
			RMIRemoteDatabaseRestoreimpl rmiDatabaseRestore = new RMIRemoteDatabaseRestoreimpl() {
				public void restore() throws RemoteException, Exception {
					hfr.importData();
				}

				public boolean filecheck() throws RemoteException {
					return hfr.filepresent();
				}

				public int getProgress() throws RemoteException {
					return hfr.getProgress();
				}

			};

			ClusterContext context = null;
			Service localService = null;
			Cluster cluster = com.cisco.cluster.Cluster.getCluster();
			localService = cluster.getLocalNode().getService(
					"Cisco Unified CCX Engine");
			context = localService.getContext();

			// Published under this name in the local engine service's context, where other cluster
			// members can look it up.
			context.put(
					"com.cisco.wfframework.engine.core.RMIRemoteDatabaseRestore",
					rmiDatabaseRestore);

		} catch (RemoteException e) {
			hmLog.log("EXCEPTION_INFO", new Object[] {
					"Remote Exception:" + e.toString(),
					"Unable to register in engine context" });
		}
	}

	public Log getLogObject() {
		return hmLog;
	}

	public void destroy() {
		if (!bEnabled)
			return;

		hmLog.log("HRM_DESTROY");

		// Cleared first so write returns at once and no new records reach the executors while they
		// are drained.
		bEnabled = false;

		long start = System.currentTimeMillis();
		long timeLeft = DESTROY_TIMEOUT;
		// This polls for at most DESTROY_TIMEOUT, one PEEK_WAIT_TIME apart. With the defaults that
		// is 3600000 / 1000, about 3600 checks. After the timeout, whatever is still queued is
		// left to the shutdown below, and the database writer is waited for only for what is left
		// of DESTROY_TIMEOUT (at least 1 ms), so a writer hung on the database cannot hold it.
		while (!executor.isEmpty()) {
			if (hmLog.isEnabled(DEBUG)) {
				hmLog.debug("executor q is not empty");
			}
			executor.restart();
			try {
				com.cisco.executor.Thread.sleep(PEEK_WAIT_TIME);
			} catch (Exception ex) {
			}
			timeLeft = DESTROY_TIMEOUT - (System.currentTimeMillis() - start);
			if (timeLeft <= 0)
				break;
		}
		// Set only after the drain loop ends, either because the queue emptied or because
		// DESTROY_TIMEOUT ran out.
		bEnableWriteToFile = true;
		executor.shutdownAfterProcessingCurrentlyQueuedTasks();
		com.cisco.executor.Thread eThread = executor.getThread();

		try {
			synchronized (waitLock) {
				// notify wakes at most one thread waiting on waitLock.
				waitLock.notify();
			}
		} catch (Exception e) {
			hmLog.log("EXCEPTION_INFO", new Object[] { "Notifying ", e });
		}

		if (eThread != null) {
			try {
				eThread.join(Math.max(timeLeft, 1));
			} catch (Exception e) {
				hmLog.log("EXCEPTION_INFO", new Object[] {
						"Interrupted ", e });
			}
		}

		// The file executor is shut down only after the database thread has joined (or its wait ran
		// out), because the stuck handling and the overflow path can still feed the file queue until
		// then.
		fileQueueExecutor.shutdownAfterProcessingCurrentlyQueuedTasks();

		com.cisco.executor.Thread fThread = fileQueueExecutor.getThread();
		if (fThread != null) {
			try {
				// Unlike the database thread, the file writer is joined with no time limit, so
				// shutdown waits for every queued file record.
				fThread.join();
			} catch (Exception e) {
				hmLog.log("EXCEPTION_INFO", new Object[] {
						"Interrupted ", e });
			}
		}
		// The timer may still be scheduled if the stuck detector never cancelled itself.
		if (timer != null) {
			cancelTimer();
		}
		SaveData.instance().closeDataFiles();
		Provider.close();
		// The first figure is writes minus diversions to file; 1000 writes with 40 diverted log
		// 960 and 40.
		hmLog.log("HRM_EXIT", new Object[] {
				Long.toString(totalNumOfWrites - totalNumOfOverflow),
				Long.toString(totalNumOfOverflow) });
	}

	/**
	 * The table's data file is opened before the writer is returned; any failure is logged with
	 * the table name and rethrown.
	 */
	public RecordWriter registerRecordClass(String table) throws Exception {
		if (!isEnabled())
			return RecordWriterNullAction.instance();

		try {
			SaveData.instance().openDataFile(table);
			hmLog.log("RECORDWRITER_REGISTERED", new Object[] { "Table : " + table });

			return new RecordWriterImpl(table);
		} catch (Exception ex) {
			hmLog.log("EXCEPTION_INFO", new Object[] { "Failed to register recordClass for table =" + table, ex });
			throw ex;
		}
	}

	protected void checkQueueThresholds() {
		// Uses the pending weight, not the number of queued entries.
		int queueSize = qwc.getWeight();
		if ((queueSize >= eightyPercentThreshold) && !executorQueueWarningIssued) {
			// With a size of 10000 and a weight of 8500, this logs 85%.
			int iPercentage = queueSize * 100 / executorQueueSize;
			hmLog.log("HRM_QUEUE_CLOSE_TO_CAPACITY", new Object[] { "PERCENT_FULL " + Integer.toString(iPercentage) + "%" });
			executorQueueWarningIssued = true;
		} else if ((queueSize >= fiftyPercentThreshold)
				&& !executorQueueCheckIssued) {
			int iPercentage = queueSize * 100 / executorQueueSize;
			hmLog.log("HRM_QUEUE_CAPACITY_CHECK", new Object[] { "PERCENT_FULL " + Integer.toString(iPercentage) + "%" });
			executorQueueCheckIssued = true;
		}
		final int NUMBER_OF_SLOTS_TO_DROP_FOR_ALARM = 1000;
		// The 50% flag clears only 1000 below its threshold: at a size of 10000 it is set at 5000
		// and cleared under 4000. With a size of 2000 or less the bound is 0 or below.
		if (executorQueueCheckIssued
				&& (queueSize < (fiftyPercentThreshold - NUMBER_OF_SLOTS_TO_DROP_FOR_ALARM)))
			executorQueueCheckIssued = false;
		// The 80% warning clears as soon as the weight drops below the threshold and logs that the
		// queue is no longer at capacity.
		if (executorQueueWarningIssued
				&& (queueSize < (eightyPercentThreshold))) {
			int iPercentage = queueSize * 100 / executorQueueSize;
			hmLog.log("HRM_QUEUE_NO_LONGER_AT_CAPACITY", 
				new Object[] { "PERCENT_FULL", Integer.toString(iPercentage) + "%" });
			executorQueueWarningIssued = false;
		}

	}

	public void write(Object record, String table) {		
		if (!bEnabled)
			return;
		synchronized (this) {

			if ((executor != null) && (record != null)) {
				// Counts every record accepted here, including ones later diverted to file.
				totalNumOfWrites++;
				if (hmLog.isEnabled(DEBUG)) {
					hmLog.debug("Record " + Integer.toString(record.hashCode())
							+ " enqueued. Queue size="
							+ Integer.toString(executorQueue.size())
							+ " total number of records="
							+ Long.toString(totalNumOfWrites));
				}
				try {
					RunnableRecord rr = new RunnableRecord(record, qwc, table);

					/*
					 * If the database is marked as stuck, the queue weight
					 * exceeds the maximum or the executor does not accept the
					 * record, then the record is sent to file directly
					 */
					if (dbStuck
							|| qwc.isMaximumExceeded()
							|| !executor.attempt("INSERT_RECORD", rr,
									ENQUEUE_TIMEOUT)) {
						// A diverted record skips qwc.recordEnqueued, so it adds no weight to the
						// database queue.
						queueForFileWriting(record, table);
						// Only one detector runs at a time, and none is started once the database
						// is stuck. It runs first at once, then every DB_STUCK_TIMER_SCHEDULE ms
						// (30 minutes).
						if (!dbStuck && timer == null) {
							timer = new Timer();

							// A timer task is scheduled, which tries to detect
							// whether the database oriented processing is stuck
							// or not
							timer.schedule(new TimerTask() {
								// execCount counts runs. stuckCount counts runs in which the
								// weight reached the queue size. head is the queue head seen at
								// the first such run.
								private int execCount = 0;
								private int stuckCount = 0;
								private Object head = null;

								private void cancelTimer() {
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
								}

								/*
								 * Creates a new executor and migrates the
								 * contents of old executor to the new executor
								 */
								private void createExecutor() {
									// Runs on the timer thread. It moves a snapshot count of
									// entries in order with non-blocking polls, so the new queue
									// keeps the same head object for later checks to compare
									// against.
									BoundedLinkedQueue newExecutorQueue = new BoundedLinkedQueue(
											executorQueueSize);
									int queuesize = executorQueue.size();
									if (hmLog.isEnabled(DEBUG))
										hmLog.debug("Queue size of existing executor in createExecutor is : "
												+ queuesize);
									Object queueObject = null;
									for (int index = 0; index < queuesize; index++) {
										try {
											queueObject = executorQueue
													.poll(0);
											if (null != queueObject) {
												newExecutorQueue
														.put(queueObject);
											}
										} catch (InterruptedException ie) {
											hmLog.log(
													"EXCEPTION_INFO",
													new Object[] {
															"InterruptedException in createExecutor",
															ie });
										}
									}
									// The old executor is stopped only after its queue has been
									// emptied into the new one, and then the references are
									// swapped.
									executor.shutdownNow();
									executorQueue = newExecutorQueue;
									executor = new QueuedExecutor(
											"HR_MGR_DB_WRITER", hmLog,
											executorQueue);
									if (hmLog.isEnabled(DEBUG))
										hmLog.debug("New executor created in createExecutor");
								}

								/*
								 * If the timer has been executed
								 * DB_MAX_STUCK_TIME times, then cancel it.
								 * Else keep it open
								 */
								private void checkTimer() {
									// With DB_MAX_STUCK_TIME of 5, the task stops after runs at 0,
									// 30, 60, 90 and 120 minutes.
									if (execCount == DB_MAX_STUCK_TIME) {
										cancelTimer();
										if (hmLog.isEnabled(DEBUG))
											hmLog.debug("Timer executed for "
													+ DB_MAX_STUCK_TIME
													+ " times, hence cancelling the timer");
									}
								}

								/*
								 * Checks whether the executor is stuck or not
								 * 
								 * @calls creates new executor and/or
								 * cancelTimer functions
								 */
								private void checkExecutor() {
									// The first stuck run only records the head; if peek returns
									// null, head stays null. If all five runs are stuck with the
									// same head, runs 2 to 4 replace the executor and run 5 marks
									// the database stuck. A changed head means progress, so the
									// timer is cancelled.
									if (head == null) {
										head = executorQueue.peek();
									} else if (head == executorQueue.peek()) {
										if (stuckCount == DB_MAX_STUCK_TIME) {
											// Nothing in this class sets dbStuck back to false, so
											// from here every write goes straight to file.
											dbStuck = true;
											cancelTimer();
											if (hmLog.isEnabled(DEBUG))
												hmLog.debug("Marking Database operation as stuck :");
											int queuesize = executorQueue
													.size();
											if (hmLog.isEnabled(DEBUG))
												hmLog.debug("Queue size of existing executor when db is stuck is :"
														+ queuesize);
											RunnableRecord queueObject = null;
											// Each queued entry is cast to RunnableRecord and its
											// record and table are sent to file writing, which
											// counts it as overflow.
											for (int index = 0; index < queuesize; index++) {
												try {
													queueObject = (RunnableRecord) executorQueue
															.poll(0);
													if (null != queueObject) {
														queueForFileWriting(
																queueObject.getRecord(),
																queueObject
																		.getTableName());
													}
												} catch (InterruptedException ie) {
													hmLog.log(
															"EXCEPTION_INFO",
															new Object[] {
																	"InterruptedException in createExecutor",
																	ie });
												}
											}
											if (hmLog.isEnabled(DEBUG))
												hmLog.debug("Stuck records sent to file system in checkExecutor");
										} else {
											createExecutor();
											if (hmLog.isEnabled(DEBUG))
												hmLog.debug("Starting new executor for :"
														+ stuckCount
														+ " time(s)");
										}
									} else {
										cancelTimer();
										if (hmLog.isEnabled(DEBUG))
											hmLog.debug("Database processiong going on, but slow, hence cancelling the timer");
									}
								}

								public void run() {
									execCount++;
									if (hmLog.isEnabled(DEBUG))
										hmLog.debug("Entering run mehod of the timer task "
												+ execCount + " time(s)");
									// Compares against executorQueueSize after init's clamp, not
									// the calculator's own maximum.
									if (qwc.getWeight() >= executorQueueSize) {
										stuckCount++;
										if (hmLog.isEnabled(DEBUG))
											hmLog.debug("Database is stuck "
													+ stuckCount + " time(s)");
										checkExecutor();
									}
									// checkExecutor may already have cancelled the timer; this
									// inner cancelTimer tolerates a null timer.
									checkTimer();
								}
							}, 0, DB_STUCK_TIMER_SCHEDULE);
						}
					} else {
						qwc.recordEnqueued(rr.getWeight());
						if ((totalNumOfWrites % 100) == 0)
							checkQueueThresholds();
					}
				} catch (InterruptedException e) { // NOSONAR
					hmLog.log("EXCEPTION_INFO", new Object[] {
							"Interrupted ", e });
				} catch (Exception g) {
					hmLog.log("EXCEPTION_INFO", new Object[] {
							"Failed to write to DB ", g });
				}
			}
		}
	}

	private void cancelTimer() {
		// This cancelTimer has no null check; destroy tests timer before calling it.
		timer.cancel();
		timer = null;
	}

	/**
	 * Synchronized on the manager, the same lock write holds, so the call from write re-enters it.
	 */
	public synchronized void queueForFileWriting(Object record, String table) {

		// put record to queue and return
		if (fileQueueExecutor != null) {
			totalNumOfOverflow++;
			// Alarms on the 1st overflow and then on the 100th, 200th and so on.
			if ((totalNumOfOverflow % 100) == 0 || (totalNumOfOverflow == 1)) {
				hmLog.log(
						"UCCX_HISTORICAL_DATA_WRITTEN_TO_FILES",
						new Object[] {
								"HISTORICAL_REPORTING_MANAGER",
								WRITE_ACCESS_FAILURE,
								"HISTORICAL_DATABASE",
								"Historical database queue is full. Historical data saved in files. "
										+ "Queue size= "
										+ Integer.toString(executorQueue.size())
										+ " Total number of lost records= "
										+ Long.toString(totalNumOfOverflow)
										+ " Please check database integrity and connectivity." });

			}
			try {
				boolean bInserted = fileQueueExecutor.attempt(
						"FILE_RECORD", new FileRecord(table, record),
						ENQUEUE_TIMEOUT);
				// A record the file executor rejects is counted separately and logged at the same
				// cadence.
				if (!bInserted) {
					totalNumOf2QueueOverflow++;
					if ((totalNumOf2QueueOverflow % 100) == 0
							|| (totalNumOf2QueueOverflow == 1)) {
						hmLog.log(
								"ModuleRunTimeFailure",
								new Object[] {
										"HISTORICAL_REPORTING_MANAGER",
										WRITE_ACCESS_FAILURE,
										"HISTORICAL_DATABASE",
										"2nd queue is full. Historical data lost. "
												+ "Queue size= "
												+ Integer.toString(fileQueue
														.size())
												+ " Total number of lost records= "
												+ Long.toString(totalNumOf2QueueOverflow)
												+ " Please check database integrity and connectivity." });
					}
				}
			} catch (InterruptedException e) { // NOSONAR
				hmLog.log("SAVE_EXCEPTION", new Object[] {
						"Interrupted", table, e });
			} catch (Exception e) {
				hmLog.log("SAVE_EXCEPTION", new Object[] {
						"Error while saving data in files", table, e });
			}
		}
	}

	/**
	 * The weight rises on enqueue and falls when a record is processed, tracking pending work
	 * against the configured maximum. Its updates are synchronized on the calculator.
	 */
	class QueueWeightCalculator implements RunnableRecordListener {

		private final int maximum;
		/**
		 * Changed under the calculator's monitor, but getWeight and isMaximumExceeded read it
		 * without that lock.
		 */
		private int weight = 0;
		private Counter creCtr = null;
		private Counter enqCtr = null;
		private Counter prcCtr = null;
		private long startTime = System.currentTimeMillis();
		private final int INTERVAL = 15000;

		public QueueWeightCalculator(int max) {
			String msg = "Historical QueueWeightCalculator w/max " + max;
			hmLog.debug(XDEBUG2, msg);
			this.maximum = max;
			long start = System.currentTimeMillis();
			creCtr = new Counter("HR record create: ", start);
			enqCtr = new Counter("HR record enqueue: ", start);
			prcCtr = new Counter("HR record process: ", start);
		}

		/*
		 * To help us know if record creation is a bottleneck
		 */
		public void recordCreated(int w) {
			creCtr.add(w);
		}

		/*
		 * Called from write while the manager's lock is held
		 */
		public synchronized void recordEnqueued(int w) {
			weight += w;
			printStats();
			enqCtr.add(w);
		}

		public synchronized void recordProcessed(int w) {
			weight -= w;
			printStats();
			prcCtr.add(w);
		}

		public int getWeight() {
			return weight;
		}

		public boolean isMaximumExceeded() {
			// Strictly greater: with a maximum of 10000, a weight of 10000 is not exceeded.
			return weight > maximum;
		}

		private void printStats() {
			if (hmLog.isEnabled(XDEBUG2)) {
				long now = System.currentTimeMillis();
				long delta = now - startTime;
				// Logs at most once per 15 seconds, and only when XDEBUG2 is enabled.
				if (delta > INTERVAL) {
					hmLog.debug(XDEBUG2, "HR queue counters wt: " + weight
							+ " cr: " + creCtr.get() + " en: " + enqCtr.get()
							+ " pr: " + prcCtr.get());
					startTime = now;
				}
			}
		}

		private class Counter {
			private long total;
			private long startTime;
			private long currentIntervalNum;
			private String mode = null;

			public Counter(String m, long sTime) {
				System.err.println("&*( Counter");
				mode = m;
				startTime = sTime;
			}

			/**
			 * The total always grows, but the interval count is reset only when it is logged; with
			 * XDEBUG2 off it keeps accumulating.
			 */
			public void add(int w) {
				total += w;
				currentIntervalNum += w;
				if (hmLog.isEnabled(XDEBUG2)) {
					long now = System.currentTimeMillis();
					long delta = now - startTime;
					if (delta > INTERVAL) {
						hmLog.debug(
								XDEBUG2,
								mode + currentIntervalNum + "r/ " + delta
										+ "ms * wt: " + weight);
						startTime = now;
						currentIntervalNum = 0;
					}
				}
			}

			public long get() {
				return total;
			}
		}
	}

	/**
	 * Non-null while a stuck-detection task is scheduled; both cancelTimer methods set it back to
	 * null.
	 */
	private Timer timer = null;
	/**
	 * Once true, write sends every record to file and starts no new detector.
	 */
	private boolean dbStuck = false;

	public static int cnt = 0;
}
