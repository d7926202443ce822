/*
 * Polls a WatcherNetwork once per second on its own thread and tells each registered listener when
 * the status returned differs from the last one seen. The constructor and
 * addWatcherNetworkListener reset the remembered status to 0, so the first poll after either
 * reports any nonzero status. Threads passed to addThread go into a static set that destroy joins
 * after clearing the static run flag, which ends the polling loop of every monitor instance.
 */
package com.cisco.utils.nuance;

import com.cisco.log.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class WatcherNetworkMonitor implements Runnable, WatcherNetworkConstants {
    private Log                   log;
    private WatcherNetwork        watcherNetwork;
    private List                  watcherNetworkListeners; /* Listeners notified of watcher network status changes */
    /**
     * Last status passed to listeners; 0 means none reported yet, so a poll that returns 0
     * triggers no notification.
     */
    private int                   watcherNetworkStatus = 0;
    /**
     * Static, so it is shared by all monitors: each constructor sets it true and destroy on any
     * instance clears it.
     */
    private static boolean        bCheckStatus;
    private static Set            threads = new HashSet();

    public WatcherNetworkMonitor(WatcherNetwork watcherNetwork, Log log) {
        this.log = log;
        this.watcherNetwork = watcherNetwork;
        watcherNetworkListeners = new ArrayList();
        bCheckStatus = true;
    }

    public void addWatcherNetworkListener(WatcherNetworkListener watcherNetworkListener) {
        watcherNetworkListeners.add(watcherNetworkListener);
        // Resetting to 0 makes the next nonzero poll notify every listener, the new one included,
        // of the current status.
        watcherNetworkStatus = 0;
    }

    public void run ()
    {
        while(bCheckStatus){
            WatcherNetworkUtils.sleep(1 * 1000);
            // Checked again after the sleep so that a destroy during that second skips one last
            // poll.
            if (bCheckStatus){
                try {
                    int newStatus = watcherNetwork.getStatus();

                    // Example: stored 0 and getStatus returns 2, so every listener gets 2 and then
                    // 2 is stored; later polls returning 2 stay silent.
                    if (watcherNetworkStatus != newStatus) {
                        Iterator it = watcherNetworkListeners.iterator();

                        while(it.hasNext()) {
                            WatcherNetworkListener watcherNetworkListener = (WatcherNetworkListener)it.next();
                            watcherNetworkListener.watcherStatusChanged(newStatus);
                        }
                        // Stored only after every listener has run; if getStatus or a listener
                        // throws, the old value remains and the same change is delivered again on
                        // the next poll.
                        watcherNetworkStatus = newStatus;
                    }
                } catch (Exception e) {
                    log.debug("Exception",e);
                }
            }
        }
    }
    
    public void addThread(Thread t) {
        threads.add(t);
    }
    
    public void destroy()
    {
        // The guard makes later destroy calls do nothing while the flag stays false.
        if (bCheckStatus){
            bCheckStatus = false;
            try{
                Iterator it = threads.iterator();
                while(it.hasNext()){
                    Thread t = (Thread)(it.next());
                    log.debug("About to destroy WatcherNetworkMonitor: " + t.toString());
                    // Waits up to 10 seconds per thread; the monitor thread leaves its loop within
                    // about one sleep of the flag being cleared. An InterruptedException skips the
                    // joins of the remaining threads.
                    t.join(10000);
                    log.debug("WatcherNetworkMonitor Destroyed: " + t.toString());
                }                
            } catch(NoSuchElementException e){
                log.debug("NoSuchElementException",e);
            } catch (InterruptedException e) {
                log.debug("InterruptedException",e);
            } 
        }
    }
}
