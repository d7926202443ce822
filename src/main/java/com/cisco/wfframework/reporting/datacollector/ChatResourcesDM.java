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
 * DataManager that fetches the chat report data for its data source
 * through the MultipleServerDataHandler.
 */
public class ChatResourcesDM
    extends DataManager
    implements Runnable, ChatDef {
  private final MultipleServerDataHandler handler =
      MultipleServerDataHandler.instance();

  // Data source is the report type.
  private String dataSource;

  /**
   * Constructor
   * @param dataSource the report type
   */
  public ChatResourcesDM(String dataSource) throws Exception {
    // The data source names the report type sent in each request.
    if (dataSource == null) {
      throw new IllegalArgumentException("dataSource is null");
    }

    this.dataSource = dataSource;
  }

  /**
   * Returns the data source
   * @return dataSource The data source (report type) 
   */
  public String getDataSource() {
    return dataSource;
  }

  /**
   * Requests data from the data source
   * @return the data from the specified data source (report)
   * @exception exceptions faced in contacting the data source
   */
  public Data getData() throws Exception {
    Data data = null;
    Vector vector = getDataResult_ReportData();
    // Null here means no rows and no header, after a failure or an empty reply.
    if (vector == null || vector.size() == 0) {
      return null;
    } else
      data = new Data(vector);
    return data;
  }


  /**
   * Checks to see if updated data is present
   * Description: Pushes the updated data, or empty data if there is none.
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
      // Errors are printed only with the debug flag and do not stop polling.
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

      // The header is put in front of the rows because consumers treat record 0 as column names.
      originalData.add(0, colHeader);

    } catch (Exception e) {
      // On error the empty vector made above is returned, never null.
      if (MultipleServerDataHandler.info) {System.out.println(e);}
    }
    return originalData;
  }
}
