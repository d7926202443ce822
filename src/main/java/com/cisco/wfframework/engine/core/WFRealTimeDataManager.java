package com.cisco.wfframework.engine.core;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.cisco.debug.Debuggable;
import com.cisco.services.Services;
import com.cisco.timezone.ClusterTimeZone;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfframework.obj.WFActivityStats;
import com.cisco.wfframework.obj.WFExecutionOverallStats;
import com.cisco.wfframework.obj.WFExecutionStats;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This is Real-time data manager class.
 * It looks after events sent by Task Manager and resets the server statistics once a day,
 * at the end of the day in the cluster's primary time zone.
 *
 */
public final class WFRealTimeDataManager implements Runnable, WFTaskListener, Debuggable {
	private static WFRealTimeDataManager instance = new WFRealTimeDataManager();
	/**
	 * Get instance of this class.
	 * This class is a singleton service.
	 * It holds statistic of DEC Server in real-time sampling.
	 *
	 * @return instance of Data Manager
	 */
	public static WFRealTimeDataManager instance() {
		return instance;
	}

	private WFRealTimeDataManager() {
	}

	private ClusterTimeZone primaryTZ = null;

	public TimeZone getTimeZone() {
		// The ClusterTimeZone is created lazily and reused; the primary zone is looked up again on
		// each call, with the JVM default zone as the fallback when there is none.
		if(primaryTZ == null) {
			primaryTZ = new ClusterTimeZone();
		}
		TimeZone tz = primaryTZ.getPrimaryTimezone();
		if(tz == null) {
			tz = TimeZone.getDefault();
		}
		return tz;
	}

	private ClockDaemon clockDaemon = null; // scheduler clock daemon
	private Object timerId = null; 		// timerId used by scheduler damon
	private boolean enableActivityReport = true;
	private long serverStartTimeMillis = 0;

	private static final int SAMPLING_PERIOD_IN_MINUTES = 5;
	/**
	 * 5 min = 300000 ms.
	 */
	private static final long SAMPLING_PERIOD_IN_MILLIS = SAMPLING_PERIOD_IN_MINUTES*60*1000;

    private static final String osName = (System.getProperty("os.name") != null)
                                                        ? System.getProperty("os.name")
                                                        : "unknown";
    private static final String osNameLowerCase = osName.toLowerCase();

	/**
	 * Start the data manager
	 *
	 */
	public void start() {
		if(clockDaemon == null) {
			clockDaemon = new ClockDaemon();
			clockDaemon.setThreadFactory(new ThreadFactory() {
				private int threadNum = 0;
				public Thread newThread(Runnable command) {
					Thread t = new Thread(command, "WFRTDM-ClockDaemon-" + (threadNum++));
					t.setPriority(Thread.NORM_PRIORITY);
					t.setDaemon(true);
					return t;
				}
			});
			// restart() starts the daemon thread using the factory set just above.
			clockDaemon.restart();
			// reset server statistics daily at the end of the day.
			// setup timer with appropriate timer zone.
			Calendar cal = Calendar.getInstance(getTimeZone());
			// First run is 23:59:59.999 today in the cluster's primary zone, then every day after;
			// if that time has already passed, the ClockDaemon daily schedule handles it.
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);
			// this concurrent library has no executeDaily: run at that time, then every 24 hours
			final ClockDaemon daemon = clockDaemon;
			timerId = clockDaemon.executeAt(cal.getTime(), new Runnable() {
				public void run() {
					WFRealTimeDataManager.this.run();
					timerId = daemon.executePeriodically(24L * 60 * 60 * 1000, WFRealTimeDataManager.this, false);
				}
			});
			// The start time is set only on the first start; later calls do nothing while
			// clockDaemon is non-null.
			setServerStartTime(System.currentTimeMillis()); // set the staring time.
            if (isWindows()) {
                PerfTaskCounter.init();
            }
			// Registered last, so no task events arrive before the timer and the counters are
			// ready.
			Services.getServices().getEventQueue().addEventListener(this, WFTaskEvent.class);
		}
	}
	/**
	 * Stop the data manager
	 *
	 */
	public void stop() {
		try {
			Services.getServices().getEventQueue().removeEventListener(this, WFTaskEvent.class);
			if (isWindows()) {
                PerfTaskCounter.dispose();
            }
			// The timer is cancelled before shutDown so the reset cannot fire while the daemon
			// stops.
			if(timerId != null) {
				ClockDaemon.cancel(timerId);
				timerId = null;
			}
			if(clockDaemon != null) {
				Thread t = clockDaemon.getThread();
				clockDaemon.shutDown();
				clockDaemon = null;
				// Joins outside the null-out so a later start() can build a fresh daemon straight
				// away.
				t.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Timed task that resets the current statistics.
	 *
	 */
	public void run() {
		resetDataManagerStats();
	}

	/**
	 * Enable IVR Activity Session Report
	 * @param boolean
	 */
	void setEnableActivityReport(boolean enableActivityReport) {
		this.enableActivityReport = enableActivityReport;
	}
	/**
	 * Is IVR Activity Session Report Enable?
	 * @return boolean
	 */
	boolean isReportActivityEnable() {
		return enableActivityReport;
	}
	/**
	 * Set Server starting time
	 * @param long Universal Time - From January 1, 1970
	 */
	void setServerStartTime(long serverStartTimeMillis) {
		this.serverStartTimeMillis = serverStartTimeMillis;
	}
	/**
	 * Get Server starting time
	 * @return  long Universal Time - From January 1, 1970
	 */
	long getServerStartTime() {
		return serverStartTimeMillis;
	}

	//Stats
	private Object monStatistics = new Object();
	private WFExecutionStats  execStats = new WFExecutionStats();
	// WFServerStats
	private Object monTable = new Object();
	Hashtable wfsTable = new Hashtable();
	Vector  activeTaskTable = new Vector();// WFTaskImpl
	/**
	 * Reset/cleanup Server Task and Activity Statistics
	 */
	public void resetDataManagerStats(){
		// Running task counts are kept, so tasks that are still in flight are not lost by the
		// daily reset.
		synchronized(monStatistics){
			execStats.setNumberOfAbortedTasks(0);
			execStats.setNumberOfFinishedTasks(0);
			execStats.setAverageExecutionTimeMillis(0);
			execStats.setNumberOfHandledTasks(0);
			execStats.setNumberOfFinishedHandledTasks(0);
			setServerStartTime(System.currentTimeMillis()); // reset starting time
		}
		purgeWorkflowsStatistic();
		if(isReportActivityEnable()) {
			// The active task table is cleared only when activity reporting is on, because
			// otherwise it is not filled.
			activeTaskTable.removeAllElements();
		}
	}
	/**
	 * Get Real Time Current Detail Server Statistics
	 * @return WFExecutionOverallStats Current Detail Server Statistics
	 */
	private WFExecutionOverallStats  getDataManagerStats(){
		WFExecutionOverallStats rts = null;
		synchronized(monStatistics){
			rts = new WFExecutionOverallStats(execStats.getNumberOfRunningTasks(),
												execStats.getNumberOfAbortedTasks(),
												execStats.getNumberOfFinishedTasks(),
												execStats.getNumberOfHandledTasks(),
												execStats.getNumberOfFinishedHandledTasks(),
												execStats.getAverageExecutionTimeMillis(),
												serverStartTimeMillis,
												getWorkflowsStatistics());
		}
		return rts;
	}
	/**
	 * Handle TaskStarted event.
	 *
	 */
	public void taskStarted(WFTaskEvent event){
		if (isWindows()) {
		    PerfTaskCounter.pegCounters(event);
		}

	    WFTask task = event.getTask();

        //check whether the task is rmwf or cmwf, which we do not want to counter
        if(task instanceof WFWorkflowTask) {
            WFWorkflowTask t = (WFWorkflowTask)task;
            // Tasks whose workflow name ends in either TaskManager path are left out of every
            // counter and table, but the Windows counters above have already been pegged for them.
            if (t.getWorkflowName().endsWith(TaskManager.rmWFPATH) || t.getWorkflowName().endsWith(TaskManager.cmWFPATH)) {
                return;
            }
        }

		// Only top-level tasks are counted; child tasks with a parent still go into the active
		// task table below.
		if(task.getParent() == null) {
			synchronized(monStatistics){
				long rt = execStats.getNumberOfRunningTasks();
				execStats.setNumberOfRunningTasks( ++rt );
			}// synchronized
			if(task instanceof WFWorkflowTask) {
				WFWorkflowTask t = (WFWorkflowTask)task;
				String wfname = t.getWorkflowName();
				if(isReportActivityEnable()) {
					synchronized(monTable){
						WFExecutionStats es = (WFExecutionStats)wfsTable.get(wfname);
						if(es == null){
							// First sighting of a workflow starts it with one running task and
							// nothing else.
							es = new WFExecutionStats(1, 0, 0,0,0,0);
						}else{
							long numOfRunningTasks = es.getNumberOfRunningTasks();
							es.setNumberOfRunningTasks(++numOfRunningTasks);
						}
						wfsTable.put(wfname,es);
					}//synchronized
				}
			}
		}
		if(isReportActivityEnable()) {
			activeTaskTable.addElement(task);
		}
	}
	/**
	 * Handle TaskEnded event.
	 *
	 */
	public void taskEnded(WFTaskEvent event){
	    
		if (isWindows()) {
		    PerfTaskCounter.pegCounters(event);
		}
	    WFTask task = event.getTask();

        //check whether the task is rmwf or cmwf, which we do not want to counter
        if(task instanceof WFWorkflowTask) {
            WFWorkflowTask t = (WFWorkflowTask)task;
            if (t.getWorkflowName().endsWith(TaskManager.rmWFPATH) || t.getWorkflowName().endsWith(TaskManager.cmWFPATH)) {
                return;
            }
        }

		if(task.getParent() == null) {
			// Measured here, before taking the lock, so time spent waiting for the lock is not
			// counted in the execution time.
			long nTaskExecutionTimeMillis = System.currentTimeMillis() - task.getStartTimeMillis();
			synchronized(monStatistics){
				long rt = execStats.getNumberOfRunningTasks();
				// The running count is floored at zero, because a task that started before the
				// last daily reset can end after it.
				if (rt > 0) {
					execStats.setNumberOfRunningTasks( --rt );
				}
				long  ft = execStats.getNumberOfFinishedTasks();
				execStats.setNumberOfFinishedTasks( ++ft );
				long tet = execStats.getAverageExecutionTimeMillis();
				// Running average folded in without keeping a sum: new = ((n-1)*old + t)/n with n
				// already incremented, so n is at least 1 and never divides by zero. Example: old
				// 200 ms over 3 tasks, a 400 ms task gives (3*200+400)/4 = 250 ms. Integer
				// division truncates each step.
				long average = ((ft-1)*tet+nTaskExecutionTimeMillis)/ft;
				execStats.setAverageExecutionTimeMillis(average);
				if(task.isSessionHandled()) {
					long ht = execStats.getNumberOfHandledTasks();
					execStats.setNumberOfHandledTasks(++ht);
					long fht = execStats.getNumberOfFinishedHandledTasks();
					execStats.setNumberOfFinishedHandledTasks(++fht);
				}
			}// synchronized
			if(task instanceof WFWorkflowTask) {
				WFWorkflowTask t = (WFWorkflowTask)task;
				String wfname = t.getWorkflowName();
				if(isReportActivityEnable()) {
					synchronized(monTable){
						WFExecutionStats es = (WFExecutionStats)wfsTable.get(wfname);
						if(es == null){
							// An end event for a workflow that has no entry, for instance after a
							// purge, creates one; the running count of 1 is decremented straight
							// back to 0 below.
							es = new WFExecutionStats(1, 0, 0,0,0,0);
						}
                        long numOfRunningTasks = es.getNumberOfRunningTasks();
						if (numOfRunningTasks > 0)
							es.setNumberOfRunningTasks(--numOfRunningTasks);

                        long numOfFinishedTasks = es.getNumberOfFinishedTasks();
						es.setNumberOfFinishedTasks(++numOfFinishedTasks);

						if(t.isSessionHandled()){
							// we don't handle aborted task
							long numOfFinishedHandledTasks = es.getNumberOfFinishedHandledTasks();
							es.setNumberOfFinishedHandledTasks(++numOfFinishedHandledTasks);
							long numOfHandledTasks = es.getNumberOfHandledTasks();
							es.setNumberOfHandledTasks(++numOfHandledTasks);
						}
						wfsTable.put(wfname,es);
					}//synchronized
				}
			}
		}
		if(isReportActivityEnable()) {
			activeTaskTable.removeElement(task);
		}
	}

	/**
	 * Handle TaskAborted event.
	 *
	 */
	public void taskAborted(WFTaskAbortedEvent event){
	    if (isWindows()) {
            PerfTaskCounter.pegCounters(event);
        }
        WFTask task = event.getTask();

        //check whether the task is rmwf or cmwf, which we do not want to counter
        if(task instanceof WFWorkflowTask) {
            WFWorkflowTask t = (WFWorkflowTask)task;
            if (t.getWorkflowName().endsWith(TaskManager.rmWFPATH) || t.getWorkflowName().endsWith(TaskManager.cmWFPATH)) {
                return;
            }
        }
		if(task.getParent() == null) {
			synchronized(monStatistics){
				long rt = execStats.getNumberOfRunningTasks();
				if (rt > 0) {
					execStats.setNumberOfRunningTasks( --rt );
				}
				long  at = execStats.getNumberOfAbortedTasks();
				execStats.setNumberOfAbortedTasks( ++at );
				if(task.isSessionHandled()) {
					long ht = execStats.getNumberOfHandledTasks();
					execStats.setNumberOfHandledTasks(++ht);
				}
			}// synchronized
			if(task instanceof WFWorkflowTask) {
				WFWorkflowTask t = (WFWorkflowTask)task;
				String wfname = t.getWorkflowName();
				if(isReportActivityEnable()) {
					synchronized(monTable){
						WFExecutionStats es = (WFExecutionStats)wfsTable.get(wfname);
						if(es == null){
							es = new WFExecutionStats(1, 0, 0,0,0,0);
						}
						long numOfRunningTasks = es.getNumberOfRunningTasks();
						if (numOfRunningTasks > 0)
							es.setNumberOfRunningTasks(--numOfRunningTasks);
						long numOfAbortedTasks = es.getNumberOfAbortedTasks();
						es.setNumberOfAbortedTasks(++numOfAbortedTasks);
						if(t.isSessionHandled()){
							long numOfHandledTasks = es.getNumberOfHandledTasks();
							es.setNumberOfHandledTasks(++numOfHandledTasks);
						}
						wfsTable.put(wfname,es);
					}//synchronized
				}
			}
		}
		if(isReportActivityEnable()) {
			activeTaskTable.removeElement(task);
		}
    }

	public void taskStop(WFTaskEvent event) {
		if (isWindows()) {
            PerfTaskCounter.pegCounters(event);
        }
	}

    /**
	 * Get IVR Activity Summary Report for report period
	 * @return Hashtable (String->WFExecutionStats)
	 */
	private Hashtable  getWorkflowsStatistics(){
		// Returns null, not an empty table, when no workflow has been recorded; the do-while below
		// relies on this check because it reads one key before testing for more.
		if(wfsTable.size() == 0){
			return null;
		}
		Hashtable summary = new Hashtable();
		synchronized (monTable){
			synchronized (summary){
				synchronized (wfsTable){
					Enumeration key = wfsTable.keys();
					do{
						String name = (String)key.nextElement();
						WFExecutionStats es = (WFExecutionStats)wfsTable.get(name);
						// Clones are handed out so that callers never see the live entries while
						// events keep updating them.
						summary.put(name,es.clone());
					}while(key.hasMoreElements());
				}
			}
		}
		return summary;
	}
	/**
	 * Purge IVR Activity Summary Report Data
	 */
	private void purgeWorkflowsStatistic(){
		if(wfsTable.size() == 0){
			return ;
		}
		synchronized (monTable){
			synchronized (wfsTable){
				Enumeration e = wfsTable.keys();
				while(e.hasMoreElements()){
					Object key = e.nextElement();
					WFExecutionStats es = (WFExecutionStats)wfsTable.get(key);
					if(es != null){
						long numOfRunningTasks = es.getNumberOfRunningTasks();
						// Entries that still have running tasks keep their running count, so later
						// end and abort events can still decrement it; idle entries are dropped.
						if(numOfRunningTasks > 0){// do not del running task id
							es.setNumberOfAbortedTasks(0);
							es.setNumberOfFinishedHandledTasks(0);
							es.setNumberOfFinishedTasks(0);
							es.setNumberOfHandledTasks(0);
							es.setAverageExecutionTimeMillis(0);
						}else{
							// Removing through the Hashtable while walking its keys Enumeration is
							// done under both monitors, so no event handler can change the table
							// meanwhile.
							wfsTable.remove(key);
						}
					}
				}
			}
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////
	// Debuggable support //
	/**
	 * Debuggable's interface method for displaying Data Manager content
	 */
	public void dump(PrintWriter out) {
	}
	/////////////////////////////////////////////////////////////////////////////////////
	// FOR RT THREAD:: SHOULD CLEANUP///////
	/**
	 * Take Snapshort of Current Detail Server Statistics as a WFExecutionOverallStats
	 * @return WFExecutionOverallStats the snapshort of current stats.
	 */
	private WFExecutionOverallStats  snapShotDataManagerDetailStats(){
		WFExecutionOverallStats rts = null;
		synchronized(monStatistics){
			rts = new WFExecutionOverallStats(execStats.getNumberOfRunningTasks(),
												execStats.getNumberOfAbortedTasks(),
												execStats.getNumberOfFinishedTasks(),
												execStats.getNumberOfHandledTasks(),
												execStats.getNumberOfFinishedHandledTasks(),
												execStats.getAverageExecutionTimeMillis(),
												serverStartTimeMillis,
												getWorkflowsStatistics());
		}
		return rts;
	}


	/**
	 * Take Snapshort of Current Server Statistics as a WFExecutionOverallStats
	 * @return WFExecutionOverallStats the snapshort of current stats without RT Object.
	 */
	private WFExecutionStats  snapShotDataManagerStats(){
		WFExecutionOverallStats rts = null;
		synchronized(monStatistics){
			rts = new WFExecutionOverallStats(execStats.getNumberOfRunningTasks(),
												execStats.getNumberOfAbortedTasks(),
												execStats.getNumberOfFinishedTasks(),
												execStats.getNumberOfHandledTasks(),
												execStats.getNumberOfFinishedHandledTasks(),
												execStats.getAverageExecutionTimeMillis(),
												serverStartTimeMillis,
												null);
		}
		return rts;
	}
	/**
	 * Get Real Time Current Detail Server Statistics
	 * @return WFExecutionOverallStats Current Detail Server Statistics
	 */
	public WFExecutionOverallStats getDetailRealTimeServerUpStatistics(){
		return snapShotDataManagerDetailStats();
	}
	/**
	 * Get Real Time Current Server Statistics
	 * @return WFExecutionStats Current Server Statistics
	 */
	public WFExecutionStats getRealTimeServerUpStatistics(){
		return snapShotDataManagerStats();
	}
	/**
	 * Get The Time/Date when Server started
	 * @return long server up time in milliseconds since January 1, 1970 UTC.
	 */
	public long getServerUpTime(){
		return getServerStartTime();
	}
	/**
	 * Get Current System Time
	 * @return long current time in milliseconds since January 1, 1970 UTC.
	 */
	public long getServerCurrentTime(){
		return System.currentTimeMillis();
	}
	/**
	 * Get IVR Activity Session Report By Application Task。
	 * @param appTaskId Application Task Id
	 * @return Hashtable Key=String App Task Id, Value=WFActivityStats
	 */
	public Hashtable getIVRSessionActivityByAppTaskId(String appTaskId) {
		// Returns null when no tasks are active, including when activity reporting is off.
		if(activeTaskTable.size() == 0)
			return null;
		Hashtable activityReport = new Hashtable();
		// Get a clone of current active task running
		Vector  activeTable = (Vector)activeTaskTable.clone();
		synchronized(activityReport){
			synchronized(activeTable){
				for (int i=0;i<activeTable.size(); i++){
					WFTask t = null;
					try{
						t = (WFTask)activeTable.elementAt(i);
					}catch(Exception e){
						e.printStackTrace();
					}
					String  taskIdName = Long.toString(t.getID());
					// The id match ignores case; only matching tasks are reported, and if none
					// match an empty table is returned rather than null.
					if(!taskIdName.equalsIgnoreCase(appTaskId)){
						continue;
					}
					String wfname = "";
					if(activeTable.elementAt(i) instanceof WFWorkflowTask){
						wfname = ((WFWorkflowTask)t).getWorkflowName();
					}
					WFActivityStats as = new WFActivityStats(
						wfname,
						t.getStartTimeMillis(),
						System.currentTimeMillis(),
						"",

						"",
						"",
						(t.getParent() == null)? "":String.valueOf(t.getParent().getID()));
					activityReport.put(taskIdName, as);
				}//for
			}//synch
		}//synch
		return activityReport;
	}
	/**
	 * Get IVR Activity Session Report。
	 * @return Hashtable
	 */
	public Hashtable  getSessionActivity() {
		// Returns null when empty; otherwise it maps each task id string to its activity stats.
		if(activeTaskTable.size() == 0)
			return null;
		Hashtable activityReport = new Hashtable(activeTaskTable.size());
		// Get a clone of current active task running
		Vector  activeTable = (Vector)activeTaskTable.clone();
		synchronized(activityReport){
			synchronized(activeTable){
				for (int i=0;i<activeTable.size(); i++){
					WFTask t = null;
					try{
						t = (WFTask)activeTable.elementAt(i);
					}catch(Exception e){
						e.printStackTrace();
					}
					String  taskIdName = Long.toString(t.getID());
					String wfname = "";
					if(activeTable.elementAt(i) instanceof WFWorkflowTask){
						wfname = ((WFWorkflowTask)t).getWorkflowName();
					}
					WFActivityStats as = new WFActivityStats(wfname,
						t.getStartTimeMillis(),
						System.currentTimeMillis(),
						"",
						"",
						"",
						(t.getParent() == null)? "":String.valueOf(t.getParent().getID()));
					activityReport.put(taskIdName, as);
				}//for
			}//synch
		}//synch
		return activityReport;
	}
	/**
	 * Get IVR Activity Session Report
	 * @return Vector WFTaskImpl
	 */
	public Vector getActiveTasksTable(){
		// Returns a copy, or null when nothing is active, never the live Vector.
		if(activeTaskTable.size() == 0)
			return null;
		return (Vector)activeTaskTable.clone();
	}
	/**
	 * Get the current time formatted in the cluster's primary time zone
	 * @return String formatted current date and time
	 */
	public String getCurrentTime() {
		Date now = new Date(System.currentTimeMillis());
		DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		fmt.setTimeZone(getTimeZone());
		return fmt.format(now);
	}

    public static boolean isWindows () {
        // The match is case-insensitive and by substring, because osName is lowercased once when
        // the class loads.
        return osNameLowerCase.contains("windows");
    }

    public static boolean isLinux () {
        return osNameLowerCase.contains("linux");
    }
}
