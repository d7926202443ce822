/*
 * Runnable that delivers one Data to a DataManager's listeners on whichever thread runs it.
 */
package com.cisco.common.ui.reporting.datacollector;

public class DataThread implements Runnable {
    private Data data = null;
    private DataManager manager = null;

    public DataThread(Data data, DataManager manager) {
        this.data = data;
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.updatedData(data);
    }
}
