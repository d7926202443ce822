package com.cisco.wfframework.reporting.datacollector;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.ReportDataStatement;
import com.cisco.common.api.reporting.ResultSet;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.ui.reporting.ChatDef;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;

import java.util.Vector;

/**
 * DataManager that fetches the report data for its data source
 * through the MultipleServerDataHandler.
 */
public class ChatCsqDM extends DataManager implements Runnable, ChatDef {

  /**
   * ChatCsqDM polls one named data source; the constructor rejects a null name.
   */
  private final MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

  private String dataSource;

  public ChatCsqDM(String dataSource) throws Exception {
    if (dataSource == null) {
      throw new IllegalArgumentException("dataSource is null");
    }

    this.dataSource = dataSource;
  }

  /**
     * Returns the data source
     */
  public String getDataSource() {
    return dataSource;
  }

  /**
    * Requests data from the data source
    * @return the data
    * @exception exceptions faced in contacting the data source
    */

  public Data getData() throws Exception {
    Data data = null;
    Vector vector = getDataResult_ReportData();
    // An empty result gives null, which checkForUpdate turns into empty data.
    if (vector == null || vector.size() == 0) {
      return null;
    } else
      data = new Data(vector);
    return data;
  }


  /**
     * Checks to see if updated data is present
     */
  protected void checkForUpdate() {
    try {
      Data data = getData();
      if (data != null) {
        updatedData(data);
      } else {
        // push empty data
        updatedData(new Data(null));
      }
    } catch (Exception ex) {
      // Fetch failures are only printed in debug mode; polling keeps going.
      if (MultipleServerDataHandler.debug) {ex.printStackTrace();}
    }
  }

  /*
   * Get the data using the MultipleServerDataHandler
   */
  private Vector getDataResult_ReportData() {

    ReportDataStatement rds = null;
    Vector requestMsg = new Vector();
    requestMsg.add(0, dataSource);

    Vector originalData = new Vector();
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try {
      rds = new ReportDataStatement(this, requestMsg);

      Results r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();

      originalData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();

      rowHeader = rs.getResultSetMetaData().getDataRowHeader();

      // The column header is put first because the table takes record 0 as its header row.
      originalData.add(0, colHeader);

    } catch (Exception e) {
      // On failure the empty vector made above is returned, so the caller sees no data.
      if (MultipleServerDataHandler.info) {System.out.println(e);}
    }
    return originalData;
  }
}
