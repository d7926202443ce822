/*
 * Runs a polling loop on its own thread and fans each Data update out to registered DataListeners.
 * Each cycle calls checkForUpdate, which does nothing here but a subclass may override, then
 * sleeps for the Settings polling interval. stop or any exception ends the loop, after which the
 * listener list is emptied. Updates enter through updatedData from any thread and reach listeners
 * on that caller's thread.
 */
package com.cisco.common.ui.reporting.datacollector;

import com.cisco.common.api.reporting.MultipleServerDataHandler;

import java.util.Date;
import java.util.Vector;

public class DataManager implements Runnable {

    private Vector listeners = new Vector();

    private boolean finished = false;

    public DataManager() throws Exception {

    }

    private void fireUpdatedData(Data data) {
        Vector target;

        // Copies the list under the lock and calls listeners outside it, so a listener can add or
        // remove listeners during delivery and a slow listener does not block registration.
        synchronized (listeners) {
            target = (Vector) listeners.clone();
        }

        for (int i = 0; i < target.size(); i++) {
            DataListener dataListener = (DataListener) target.elementAt(i);
            if (dataListener != null) {
                // A failing listener is logged when info is on and does not stop delivery to the
                // rest.
                try {
                    dataListener.updatedData(data);
                } catch (Exception e) {
                    if (MultipleServerDataHandler.info) {
                        e.printStackTrace(System.out);
                    }
                }
            }
        }
    }

    public void updatedData(Data uData) {
        fireUpdatedData(uData);
    }

    public void addDataListener(DataListener dataListener) {
        synchronized (listeners) {
            listeners.addElement(dataListener);
        }
    }

    public void removeDataListener(DataListener dataListener) {
        synchronized (listeners) {
            listeners.removeElement(dataListener);
        }
    }

    // Called once per polling cycle; does nothing here.
    protected void checkForUpdate() {
    }

    public Data getData() throws Exception {
        return null;
    }

    @Override
    public void run() {
        while (!finished) {
            if (MultipleServerDataHandler.info) {
                System.out.println("DataManager.run   WHILE " + new Date());
            }

            try {
                checkForUpdate();
                // The interval is read each cycle, so a change in Settings takes effect at the
                // next sleep.
                Thread.sleep(Settings.getPollingInterval());
            } catch (Exception e) {
                if (MultipleServerDataHandler.info) {
                    System.out.println("*** DataManager.run exception: " + new Date());
                    e.printStackTrace();
                }
                // Any exception, including an interrupt during sleep, ends polling.
                finished = true;
            }

        }

        // ***********
        // Clean up objects here
        // ***********

        synchronized (listeners) {
            listeners.removeAllElements();
        }
        // After the loop ends, listeners is empty but still usable, so listeners can still be
        // added or removed.
        if (MultipleServerDataHandler.info) {
            System.out.println("DataManager.run stopped. Exiting." + new Date());
        }
    }

    public void stop() {
        finished = true;
    }

}
