package com.cisco.wfframework.engine.schedule;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.google.common.base.Optional;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import org.quartz.InterruptableJob;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * A thread safe singleton scheduler to trigger jobs based on specified trigger time.
 */
public enum JobScheduler {
  INSTANCE;
  public static final String SCHEDULER_PROPERTIES_FILENAME = "com/cisco/wfframework/engine/JobScheduler.properties";
  public static final String INTERNAL_GROUP_NAME = "CCX";
  public static final String INTERNAL_JOB_NAME_TEMPLATE = "CCXJob-{0}";
  public static final String INTERNAL_TRIGGER_NAME_TEMPLATE = "CCXTrigger-{0}";
  public static final String TRACE_SUB_FACILITY_NAME = "ENG";
  public static final int NEVER_REPEAT = 0;
  private final Log logger = Log.getLog(TRACE_SUB_FACILITY_NAME);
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
  private Optional<Scheduler> maybeScheduler = Optional.absent();

  /**
   * Use this method to schedule job for the first time with a repeat interval and use the same method to change repeat interval in future.
   *
   * @param job                   the job class
   * @param name                  name of the job. If a job with this name is already scheduled, then the existing job
   *                              schedule will be removed
   * @param jobData               attributes for the job
   * @param triggerTime           first time the job should be triggered
   * @param repeatIntervalMillis  the interval between triggers in milli seconds. Set {@link #NEVER_REPEAT} if no further executions are
   *                              required
   * @throws SchedulerException
   */
  public synchronized void scheduleJob(Class<? extends InterruptableJob> job, String name, Map<String, String> jobData,
                                       Date triggerTime, long repeatIntervalMillis) throws SchedulerException {
    // The name check runs before the scheduler is created, so a null name fails without starting
    // Quartz.
    String internalJobName = MessageFormat.format(INTERNAL_JOB_NAME_TEMPLATE, checkNotNull(name));
    // A scheduler created just now holds no jobs, so cancelling is skipped; otherwise any job
    // under the same name is interrupted and deleted first, so calling again with a new interval
    // replaces the old schedule.
    if (!initializeIfNotInitialized()) {
      cancel(internalJobName);
    }
    // The remaining null checks run only after the scheduler has started and the old job has been
    // cancelled, so a null argument can still remove an existing schedule.
    schedule(checkNotNull(job), name, checkNotNull(jobData), checkNotNull(triggerTime), repeatIntervalMillis, internalJobName);
  }

  /**
   * Use this method to delete job based on job name.
   *
   * @param name the name of job to be deleted. If the job is currently active, the active job will be interrupted and end from logical
   *             stand point of view
   * @throws SchedulerException
   */
  public synchronized void deleteJob(String name) throws SchedulerException {
    String internalJobName = MessageFormat.format(INTERNAL_JOB_NAME_TEMPLATE, checkNotNull(name));
    // Deleting before the scheduler is initialized is only logged, since there are no jobs to
    // remove.
    if (isSchedulerInitialized()) {
      cancel(internalJobName);
    } else {
      logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_DELETE_IGNORED, internalJobName));
    }
  }

  /**
   * Use this method to delete all jobs currently scheduled in this JVM.
   *
   * @throws SchedulerException
   */
  public synchronized void deleteAllJobs() throws SchedulerException {
    if (isSchedulerInitialized()) {
      logger.debug(LogLevels.DEBUG, MSG_JOB_DELETING_ALL);
      // Only jobs in the internal group are listed, so jobs other code registers in another group
      // are left alone.
      for (String internalJobName : maybeScheduler.get().getJobNames(INTERNAL_GROUP_NAME)) {
        cancel(internalJobName);
      }
    } else {
      logger.debug(LogLevels.DEBUG, MSG_JOB_DELETE_ALL_IGNORED);
    }
  }

  /**
   * Shuts down the scheduler.
   *
   * @throws SchedulerException
   */
  public synchronized void shutdown() throws SchedulerException {
    if (isSchedulerInitialized()) {
      maybeScheduler.get().shutdown();
      // The scheduler is cleared after shutdown so a later scheduleJob creates a new one instead
      // of reusing the stopped instance.
      maybeScheduler = Optional.absent();
      logger.debug(LogLevels.DEBUG, MSG_SCHEDULER_SHUTDOWN);
    } else {
      logger.debug(LogLevels.ERROR, MSG_SCHEDULER_ALREADY_SHUTDOWN);
    }
  }

  /**
   * Returns true only when this call created and started the scheduler, meaning no earlier jobs
   * can exist in it.
   */
  private boolean initializeIfNotInitialized() throws SchedulerException {
    boolean initializedNow = false;
    if (!isSchedulerInitialized()) {
      // The scheduler is configured from the properties file on the classpath; start() must run
      // before jobs are added for them to fire.
      Scheduler quartzScheduler = new StdSchedulerFactory(SCHEDULER_PROPERTIES_FILENAME).getScheduler();
      quartzScheduler.start();
      maybeScheduler = Optional.of(quartzScheduler);
      logger.debug(LogLevels.DEBUG, MSG_SCHEDULER_INITIALIZED);
      initializedNow = true;
    } else {
      logger.debug(LogLevels.DEBUG, MSG_SCHEDULER_ALREADY_IN_INITIALIZED_STATE);
    }
    return initializedNow;
  }

  private void schedule(Class<? extends InterruptableJob> job, String name, Map<String, String> jobData, Date triggerTime,
                        long repeatIntervalMillis, String internalJobName) throws SchedulerException {
    // Jobs are stored under the prefixed internal name in the internal group, which is the key
    // that cancel and deleteAllJobs look up.
    JobDetail jobDetail = new JobDetail(internalJobName, INTERNAL_GROUP_NAME, job);
    jobDetail.getJobDataMap().putAll(jobData);
    // A zero interval means a single run (repeat count 0); any other value repeats forever every
    // repeatIntervalMillis, e.g. 60000 fires once a minute from triggerTime onward.
    int repeatCount = 0L == repeatIntervalMillis ? 0 : SimpleTrigger.REPEAT_INDEFINITELY;
    SimpleTrigger trigger = new SimpleTrigger(MessageFormat.format(INTERNAL_TRIGGER_NAME_TEMPLATE, name), INTERNAL_GROUP_NAME,
        triggerTime, null, repeatCount, repeatIntervalMillis);
    // On misfire, a single-run job fires now; a repeating job waits for the next scheduled time with the remaining repeat count
    trigger.setMisfireInstruction(0 == repeatCount ? SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW : 4);
    Date scheduledTriggerTime = maybeScheduler.get().scheduleJob(jobDetail, trigger);
    logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_SCHEDULED, job.getCanonicalName(), internalJobName, jobData,
        triggerTime, repeatIntervalMillis, scheduledTriggerTime));
  }

  /**
   * Callers must make sure the scheduler is present; get() throws on an absent scheduler.
   */
  private void cancel(String internalJobName) throws SchedulerException {
    logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_CANCELING_IF_EXISTING, internalJobName));
    // Interrupt runs before delete so a running instance is asked to stop and the job is not left
    // running after its schedule is removed; both calls report false when nothing matches, which
    // is not an error.
    if (maybeScheduler.get().interrupt(internalJobName, INTERNAL_GROUP_NAME)) {
      logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_INTERRUPTED, internalJobName));
    }
    if (maybeScheduler.get().deleteJob(internalJobName, INTERNAL_GROUP_NAME)) {
      logger.debug(LogLevels.DEBUG, MessageFormat.format(MSG_JOB_DELETED, internalJobName));
    }
  }

  private boolean isSchedulerInitialized() throws SchedulerException {
    // A Scheduler that exists but has not started counts as uninitialized, so the next scheduleJob
    // builds and starts a new one.
    return maybeScheduler.isPresent() && maybeScheduler.get().isStarted();
  }
}
