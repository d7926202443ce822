package com.cisco.wfframework.engine.schedule;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import org.quartz.InterruptableJob;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * 
 * Provides means to schedule, delete and cancel jobs
 * 
 */
public enum JobScheduler {
	
	/**
	 * Single-instance enum. The public methods are synchronized on it, so start, schedule and
	 * cancel never interleave.
	 */
	INSTANCE;
	
	/**
	 * The properties file name corresponding to Quartz Scheduler configuration parameters
	 */
	public static final String SCHEDULER_PROPERTIES_FILENAME = "com/cisco/wfframework/engine/JobScheduler.properties";
	
	/**
	 * A constant that represents that a job should never be repeated
	 */
	public static final int NEVER_REPEAT = 0;
	
	/**
	 * The internal Job group name
	 * Ensures the job and trigger names are in a CCX specific namespace.
	 */
	public static final String INTERNAL_GROUP_NAME = "CCX";
	
	/**
	 * The internal Job name, where {0} in the template is replaced by the job name
	 * provided by the scheduleJob or deleteJob method call.
	 */
	public static final String INTERNAL_JOB_NAME_TEMPLATE = "CCXJob-{0}";	
		
	/**
	 * The internal trigger name corresponds where {0} in the template is replaced by a trigger
	 * name provided by the scheduleJob method call.
	 */
    public static final String INTERNAL_TRIGGER_NAME_TEMPLATE = "CCXTrigger-{0}";

	/**
	 * The sub facility name for trace and log purposes
	 */
	public static final String TRACE_SUB_FACILITY_NAME = "ENG";
	
	private static final String MSG_SCHEDULER_INITIALIZED = "Initialized JobScheduler";
	private static final String MSG_SCHEDULER_ALREADY_IN_INITIALIZED_STATE = "JobScheduler is already in initialized state";
	private static final String MSG_JOB_SCHEDULED = "Scheduled Job {0} - JobName={1} Data={2} TriggerTime={3} RepeatIntervalMillis={4} to execute at {5}";
	private static final String MSG_JOB_CANCELING_IF_EXISTING = "Canceling job {0} if existing";
	private static final String MSG_JOB_INTERRUPTED = "Interrupted job {0}";
	private static final String MSG_JOB_DELETED = "Deleted job {0}";
	private static final String MSG_JOB_DELETING_ALL = "Deleting all registered jobs";
	private static final String MSG_JOB_DELETE_IGNORED = "Ignored delete job request for the job {0} as job scheduler is not initialized";
	private static final String MSG_JOB_DELETE_ALL_IGNORED = "Ignored request to delete all jobs as job scheduler is not initialized";
	private static final String MSG_SCHEDULER_SHUTDOWN = "Shutdown JobScheduler";
	private static final String MSG_SCHEDULER_ALREADY_SHUTDOWN = "JobScheduler is already shutdown";

	private final Log logger = Log.getLog(TRACE_SUB_FACILITY_NAME);	
    private Optional<Scheduler> maybeScheduler = Optional.absent();

    /**
	 * Provides means to schedule a job
	 * 
	 * @param jobClass The corresponding Job class that should be used to map this job instance to when its trigger fires.
	 * @param jobName A name for the job, which must be used to delete it later if the job's trigger has not yet exhausted. 
	 * All jobs with the same name are replaced.
	 * @param jobData The data to be used to build the JobDataMap in the Job instances. 
	 * @param triggerTime The trigger time for which the job gets executed.
	 * @param repeatIntervalMillis The interval in milliseconds between each repeat of the job execution. Use {@link #NEVER_REPEAT} for no repeat.  Job is not repeated if it was missed during system failure.
	 * @throws SchedulerException
	 */
	public synchronized void scheduleJob(Class<? extends InterruptableJob> jobClass, String jobName, Map<String, String> jobData, Date triggerTime, long repeatIntervalMillis) throws SchedulerException {
		// The name is formatted before the scheduler starts, so a null name fails fast and does
		// not bring the scheduler up. When the scheduler was already running, any earlier job of
		// the same name is interrupted and deleted first. After a fresh start nothing can exist,
		// so the cancel is skipped.
		final String internalJobName = MessageFormat.format(INTERNAL_JOB_NAME_TEMPLATE, Preconditions.checkNotNull(jobName));
		if (! initializeIfNotInitialized()) {
			cancel(internalJobName);
		}
		// Null checks run after a possible cancel. A null class, map or time can therefore remove
		// the old job and then throw, leaving nothing scheduled.
		schedule(Preconditions.checkNotNull(jobClass), jobName, Preconditions.checkNotNull(jobData), Preconditions.checkNotNull(triggerTime), repeatIntervalMillis, internalJobName);
	}

	/**
	 * Stops the scheduling of the job provided that it was scheduled before, otherwise does nothing.
	 * Also does a hard stop of the corresponding job execution if it was in progress (i.e. calls 
	 * interrupt on the Job object corresponding to the job)
	 * 
	 * @param jobName The job name provided earlier when scheduleJob was previously called
	 * @throws SchedulerException 
	 */
	public synchronized void deleteJob(String jobName) throws SchedulerException {
		final String internalJobName = MessageFormat.format(INTERNAL_JOB_NAME_TEMPLATE, Preconditions.checkNotNull(jobName));
		if (isSchedulerInitialized()) {
    		cancel(internalJobName);
    	} else {
    		logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_DELETE_IGNORED, internalJobName)); 
    	}		
	}

	/**
	 * Stops the scheduling of all the jobs provided that they were scheduled before, otherwise does nothing.
	 * Also does a hard stop of the corresponding job executions if they are in progress (i.e. calls 
	 * interrupt on the Job objects corresponding to the jobs)
	 * 
	 */
	public synchronized void deleteAllJobs() throws SchedulerException {
    	if (isSchedulerInitialized()) {
    		logger.debug(LogLevels.DEBUG, MSG_JOB_DELETING_ALL);    		
    		
    	    final Scheduler scheduler = maybeScheduler.get();
    	    for (final JobKey jobKey : scheduler.getJobKeys(GroupMatcher.<JobKey> jobGroupEquals(INTERNAL_GROUP_NAME))) {
    	    	// Keys come from the CCX group, so their names already carry the "CCXJob-" prefix
    	    	// and go to cancel as they are. deleteJob would add a second prefix.
    	    	cancel(jobKey.getName());
    	    }
    	} else {
    		logger.debug(LogLevels.DEBUG, MSG_JOB_DELETE_ALL_IGNORED); 
    	}  	
	}
	
	/**
	 * Shuts down the job scheduler. Does not wait for the currently running jobs to complete.
	 * If jobs that were registered with the job scheduler needs to continue getting executed, 
	 * the job scheduler needs to be initialized again.
	 * 
	 * @throws SchedulerException 
	 */
	public synchronized void shutdown() throws SchedulerException {
		if (isSchedulerInitialized()) {
			final Scheduler scheduler = maybeScheduler.get();
			scheduler.shutdown();
			// The instance is dropped because a Quartz scheduler cannot be restarted after
			// shutdown. Re-initialising creates a new one.
			maybeScheduler = Optional.<Scheduler> absent();
			logger.debug(LogLevels.DEBUG, MSG_SCHEDULER_SHUTDOWN);
		} else {
			logger.debug(LogLevels.ERROR, MSG_SCHEDULER_ALREADY_SHUTDOWN);
		}
	}
	
	/**
	 *  Starts the scheduler if it is not running; returns true if it was started by this call.
	 */
	private boolean initializeIfNotInitialized() throws SchedulerException {
		boolean initialized = false;
		if (! isSchedulerInitialized()) {
	    	// Reads Quartz settings from the classpath resource SCHEDULER_PROPERTIES_FILENAME.
	    	StdSchedulerFactory factory = new StdSchedulerFactory(SCHEDULER_PROPERTIES_FILENAME);
    		Scheduler scheduler = factory.getScheduler();
    		scheduler.start();		
    		maybeScheduler = Optional.of(scheduler);
    		logger.debug(LogLevels.DEBUG, MSG_SCHEDULER_INITIALIZED);
    		initialized = true;
		} else {
			logger.debug(LogLevels.DEBUG, MSG_SCHEDULER_ALREADY_IN_INITIALIZED_STATE);			
		}
		return initialized;
	}
	
	private void schedule(Class<? extends InterruptableJob> jobClass, String jobName, Map<String, String> jobData, Date triggerTime, long repeatIntervalMillis, final String internalJobName) throws SchedulerException {
		final JobDetail job = JobBuilder.newJob(jobClass)
				.withIdentity(internalJobName, INTERNAL_GROUP_NAME)
				.build();
		job.getJobDataMap().putAll(jobData);
		
		// Quartz reads a repeat count of -1 as repeat forever. So any nonzero interval repeats
		// without end, and zero fires exactly once. A negative interval is passed on to the
		// schedule builder unchanged.
		final int repeatCount = (NEVER_REPEAT == repeatIntervalMillis) ? 0 : -1;
		
		final Trigger trigger = TriggerBuilder.newTrigger()
    		    .withIdentity(MessageFormat.format(INTERNAL_TRIGGER_NAME_TEMPLATE, jobName), INTERNAL_GROUP_NAME)
    		    // On misfire, a single-run job fires now; a repeating job waits for the next
    		    // scheduled time with the remaining repeat count.
    		    .withSchedule((0 == repeatCount ? SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionFireNow()
    		    		: SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount())
    		    		.withRepeatCount(repeatCount)
    		    		.withIntervalInMilliseconds(repeatIntervalMillis))
    		    .startAt(triggerTime)
    		    .build();
		
		// schedule it
		final Scheduler scheduler = maybeScheduler.get();
		final Date scheduledTriggerTime = scheduler.scheduleJob(job, trigger);
		// The time Quartz returns is the first fire time. It is logged in both the TriggerTime and
		// "execute at" slots.
		logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_SCHEDULED, jobClass.getCanonicalName(), internalJobName, jobData, scheduledTriggerTime, repeatIntervalMillis, scheduledTriggerTime));
	}		
	/**
	 * Takes the internal name, as in "CCXJob-report" for the job name "report". Assumes the
	 * scheduler is present, since get() on an absent Optional throws.
	 */
	private void cancel(String internalJobName) throws SchedulerException {
		logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_CANCELING_IF_EXISTING, internalJobName));
		final JobKey jobKey = new JobKey(internalJobName, INTERNAL_GROUP_NAME);
		// Interrupt comes before delete so a running execution is stopped as well as unscheduled.
		// Deleting the job also removes its triggers.
		if (maybeScheduler.get().interrupt(jobKey)) {
			logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_INTERRUPTED, internalJobName));			
		} 
		if (maybeScheduler.get().deleteJob(jobKey)) {
			logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_DELETED, internalJobName));			
		}
	}

	private boolean isSchedulerInitialized() throws SchedulerException {
		// A scheduler that is present but not started counts as uninitialized. The next
		// scheduleJob then builds and starts one from the properties file.
		return maybeScheduler.isPresent() && maybeScheduler.get().isStarted();
	}
	
}
