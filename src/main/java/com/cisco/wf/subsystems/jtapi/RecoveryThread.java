/*
 * Background daemon thread that repeatedly calls TAPIPortGroup.recoverAll, sleeping
 * SubsystemJTAPI.recoveryPeriod between runs. It stops when interrupted or marked obsolete, either
 * through dispose, which also waits for it to end, or through obsolete, which does not.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.log.LogLevels;

/**
 * Recovery thread.  Periodically runs CTI port recovery on a separate
 * daemon thread until interrupted or made obsolete.
 */
class RecoveryThread extends Thread {
    /**
     * Shared across all instances; each new thread takes the next value, starting at 0, for its
     * name and log lines.
     */
    private static int count = 0;
    private int id;
    private boolean sleep = true;
    private boolean obsolete = false;

    /**
     * The thread starts inside the constructor; passing true skips the first sleep so recovery
     * runs at once.
     */
    RecoveryThread(boolean now) {
        id = count++;
        sleep = now ? false : true;
        setName("CTIPortRecovery-" + id);
        setDaemon(true);
        start();
    }

    /**
     * Interrupts, then blocks until run returns; if the caller is itself interrupted while
     * waiting, it only logs and returns early.
     */
    public void dispose() {
        interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                TAPIPortGroup.jtapiLog.debug("CTI port recovery #" + id +
                               ", join interrupted.");
            }
        }
    }

    /**
     * The flag is set before the interrupt so that run, once woken, reports "obsoleted" rather
     * than "interrupted".
     */
    public void obsolete() {
        obsolete = true;
        interrupt();
    }

    public boolean isObsolete() {
        return obsolete;
    }

    public void run() {
        // interrupted() checks and clears this thread's own interrupt status.
        while (!interrupted() && !isObsolete()) {
            if (sleep) {
                try {
                    Thread.sleep(SubsystemJTAPI.recoveryPeriod);
                } catch (InterruptedException e) {
                    break; // This is a clean way to exit.
                }
            } else {
                // Only the first pass skips sleeping; every later pass waits a full period.
                sleep = true;
            }

            // Stays 0 in the log lines unless debug logging is enabled.
            long time = 0;

            try {
                if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                    time = System.currentTimeMillis();
                    TAPIPortGroup.jtapiLog.debug("Running CTI Port recovery #" + id + "." +
                                   time);
                }

                TAPIPortGroup.recoverAll();
            } catch (java.lang.OutOfMemoryError e) { // fatal
                throw e;
            } catch (java.lang.StackOverflowError e) { // fatal
                throw e;
            } catch (java.lang.ThreadDeath t) { // fatal
                throw t;
            } catch (Throwable e) {
                TAPIPortGroup.jtapiLog.log(Mnemonics.RECOVERY_THRD_EXCEPTION,
                             new Object[] { new Integer(id), e });
            } finally {
                if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
                    TAPIPortGroup.jtapiLog.debug("... CTI Port recovery #" + id + "." +
                                   time + " done.");
                }
            }
        } // while loop

        if (TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG)) {
            if (!obsolete) {
                TAPIPortGroup.jtapiLog.debug("CTI Port recovery #" + id + ", interrupted.");
            } else {
                TAPIPortGroup.jtapiLog.debug("CTI Port recovery #" + id + ", obsoleted.");
            }
        }
    } // run()
}
