package com.cisco.wf.subsystems.nuance;

import com.cisco.config.nuance.NuanceConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Contains routines used to manage all refresh tasks
 */

public class RefreshTaskManager implements LogLevels
{

  /**
   * When config changes, a new timer is created and assigned
   * to this field.
   * Note that this is the old timer
   */
  private Timer oldTimer = null;
  /**
   * The log object.
   */
  private Log log = null;

  public RefreshTaskManager()
  {
  }

  public RefreshTaskManager(NuanceConfig nuanceConfig)
  {
    setRefreshTask(nuanceConfig);
  }

  public void setRefreshTask(NuanceConfig nuanceConfig)
  {
    log = SubsystemNuance.getTracingLog();
    if (log.isEnabled(DEBUG)) {
      log.debug("RefreshTaskManager: Manager entered");
    }

    /*
     * If "Refresh Now" has been pressed, execute the refresh process
     * immediately and reset the flag on the container object.
     */
    if (nuanceConfig.getRefreshNow())
    {
      if (log.isEnabled(DEBUG)) {
        log.debug("RefreshTaskManager: Refresh Task invoked as a result of \"Refresh Now\" input.");
      }

      /*
       * Use throw away timer to run the task immediately.
       */
      final Timer nowTimer = new Timer();
      final RefreshTask nowTask = new RefreshTask(nuanceConfig);
      // The timer is cancelled once the task has run, so its thread does not linger.
      nowTimer.schedule(new TimerTask() {
        public void run() {
          try {
            nowTask.run();
          } finally {
            nowTimer.cancel();
          }
        }
      }, 0);

      /*
       * Set the Refresh Now option OFF.
       */
      nuanceConfig.setRefreshNow(false);
    }

    // Cancelling first keeps only one periodic schedule alive across config changes.
    if (oldTimer != null)
      oldTimer.cancel(); // Cancel the old timer

    // The frequency is in seconds: 0 turns periodic refresh off, 1 means run once, and any other
    // value is the period, so 7200 gives a 7,200,000 ms period and the log shows 2 hours.
    long refreshFreq = nuanceConfig.getRefreshFreq().intValue();

    if (refreshFreq != 0)
    {
      /*
       * If non-zero refresh frequency is set in the config
       * each subsequent refresh time is set to be
       * this many seconds from the previous refresh time.
       */


       /*
       * Set refresh to run at next nth (hour specified in the config)
       * hour (the very minute) after current time.
       */
              int refreshStrt = nuanceConfig.getRefreshStrt();
      Calendar cal = Calendar.getInstance();

      /*
       * Should refresh start today or tomorrow?
       */
      boolean bRunTomorrow = (cal.get(Calendar.HOUR_OF_DAY) >= refreshStrt);

      cal.set(Calendar.HOUR_OF_DAY, refreshStrt);
      // Milliseconds are left as they are, so the start time can be off by up to one second.
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);

      if (bRunTomorrow)
      {
        if (log.isEnabled(DEBUG)) {
          log.debug("RefreshTaskManager: Refresh Task will start tomorrow.");
        }
        cal.add(Calendar.DATE, 1);
      }

      /*
       * Create and assign the new timer to oldTimer
       */
      Timer timer = new Timer();

      if (log.isEnabled(DEBUG)) {
        log.debug("RefreshTaskManager: Refresh Task Schedule time: " + cal.getTime());
      }
      if (refreshFreq == 1)
      {
        /*
         * Refresh once
         */
        if (log.isEnabled(DEBUG)) {
          log.debug("RefreshTaskManager: Refresh Task will run only once");
        }

        timer.schedule(new RefreshTask(nuanceConfig), cal.getTime());
      }
      else
      {
        /*
         * Refresh repeatedly
         */
        if (log.isEnabled(DEBUG)) {
          log.debug("RefreshTaskManager: Refresh Task will run every " + refreshFreq/3600 + " hours.");
        }
        // Fixed rate means missed runs are caught up back to back after a delay, instead of the
        // schedule drifting.
        timer.scheduleAtFixedRate(new RefreshTask(nuanceConfig), cal.getTime(), refreshFreq * 1000);
      }
      oldTimer = timer;
    }
    else
    {
      /*
       * Refresh periodically task is turned off
       */
      if (log.isEnabled(DEBUG)) {
        log.debug("RefreshTaskManager: Refresh Task will not be run periodically");
      }
    }
    if (log.isEnabled(DEBUG)) {
      log.debug("RefreshTaskManager: Manager returned");
    }
  }
}
