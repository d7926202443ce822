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
 * DataManager for the overall chat stats. Uses a default data source
 * when none is given.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(justification="Base Code", value={"RI_REDUNDANT_INTERFACES"})
public class ChatOverallDM extends DataManager implements Runnable, ChatDef {

  private final MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

  // Used when the no-argument constructor is called; the other constructor replaces it.
  private String dataSource = "Overall Chat Cisco Unified Contact Center Express Stats";

  public ChatOverallDM() throws Exception {
      System.out.println("In ChatOverallDM constructor");
  }

  public ChatOverallDM(String dataSource) throws Exception {
    // A null name is rejected so every request names a source.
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
    Vector<Object> vector = getDataResult_ReportData();
    // A failed fetch returns the empty starting vector, which gives null here.
    if (vector == null || vector.size() == 0) {
      return null;
    } else
      data = new Data(vector);
    return data;
  }


  /**
     * Checks to see if updated data is present
     * Description: Updates the dataManager with latest available data. Pushes empty data
     *              if there is none.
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
      // Exceptions only print with the debug flag set; the poll goes on.
      if (MultipleServerDataHandler.debug) {ex.printStackTrace();}
    }
  }

  /*
   * Get the data using the MultipleServerDataHandler
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings(justification="Base Code", value={"REC_CATCH_EXCEPTION"})
  private Vector<Object> getDataResult_ReportData() {
	System.out.println("ChatOverallDm: getDateresult_ReportData");
    ReportDataStatement rds = null;
    Vector<Object> requestMsg = new Vector<Object>();
    requestMsg.add(0, dataSource);

    Vector<Object> originalData = new Vector<Object>();
    ResultSet rs = null;
    Vector<Object> colHeader = null;

    try {
      rds = new ReportDataStatement(this, requestMsg);

      Results r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();

      originalData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();

      // Header row goes at index 0; the table reads record 0 as its column names.
      originalData.add(0, colHeader);


    } catch (Exception e) {
      // Any failure, including a null result set, ends with the empty vector returned below.
      if (MultipleServerDataHandler.info) {System.out.println("exception in ChatOverallDM: " + e);}
    }
    return originalData;
  }
}
