package com.cisco.wf.subsystems.edbs.reporting.datacollector;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.common.ui.reporting.datacollector.Settings;
import com.cisco.wf.subsystems.edbs.reporting.api.DBReportingClient;

import java.util.Vector;

/**
 * Data manager for the DB statistics report; each fetch reads from the host and port held in
 * Settings when the instance is built.
 */
public class DBStatisticsDM extends DataManager implements Runnable {

  private DBReportingClient api = null;
  private boolean exceptionEncountered;

  public DBStatisticsDM() throws Exception {
    exceptionEncountered = false;

    String hostname = new String();
    // Host and port are read once here, so Settings changed after construction do not affect this
    // instance.
    api = new DBReportingClient(Settings.getDataHost(), Settings.getDataPort());
  }

  /**
   * Get reporting data.
   * @return	the statistics wrapped in a Data object, or null if none were returned.
   */
  public Data getData() {
    Vector result = null;

    try {
      result = api.getDBStatistics();
      // An empty result is treated the same as no result, so callers get null rather than an empty
      // Data.
      if (result == null || result.size() == 0) return null;
      return new Data(result);
    } catch (Exception UnableToGetData) {
      if (MultipleServerDataHandler.edbsDebug) {
        System.out.println("ERROR: Unable to get data.  Stopping data collection thread.");
        UnableToGetData.printStackTrace();
      }
    }
    // Reached only after a failed fetch; result may still be null here, giving a Data wrapping
    // null.
    return new Data(result);
  }

  /**
   * Fetches fresh data and hands it to updatedData, using an empty Data
   * when no data is available.
   */
   protected void checkForUpdate() {
    try {
      Data updated = getData();

      // A null from getData becomes an empty Data, so updatedData is always called with a non-null
      // object.
      if (updated != null)
        updatedData( updated );
      else
        updatedData( new Data(null) );
    } catch (Exception e) {
      if (MultipleServerDataHandler.edbsDebug) {
        e.printStackTrace();
      }
    }
  }
}
