/*
 * Callback through which a DataManager delivers each Data update to its listeners.
 */
package com.cisco.common.ui.reporting.datacollector;

public interface DataListener {

    public void updatedData(Data uData);

}
