package com.cisco.wfframework.reporting.datacollector;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.ReportDataStatement;
import com.cisco.common.api.reporting.ResultSet;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;

import java.util.Vector;

/**
 * This class implements an data source object that connects to a real-timer 
 * data source to get the DbInfo status
 * 
 */
public class DbInfoDM extends DataManager implements Runnable, CoreDef {
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    public DbInfoDM() throws Exception{}
    
    /**
     * Get the DbInfo data from server
     * @return the DbInfo data, or only the header row when no data is available.
     */
    public Data getData() throws Exception {
        // Unlike the other data managers, getData here never returns null, so listeners always get
        // at least a header row.
        Vector vector =  getDataResult_ReportData_DB_RT();
        if (vector == null || vector.size() == 0) {
            // The fallback header is looked up by this class's fully qualified name, so renaming
            // or moving the class changes which header list is used.
            Vector dbInfoHeader = MultipleServerDataHandler.getHeaderList("com.cisco.wfframework.reporting.datacollector.DbInfoDM");
            vector = new Vector();
            vector.add(dbInfoHeader);
        }
        return new Data(vector);
    }

    protected void checkForUpdate() {
        try {
            Data data = getData();
            if (data != null) {
                updatedData(data);
            } else {
                updatedData(new Data(null));
            }
        } catch (Exception ex) {
            if (MultipleServerDataHandler.debug) {
                ex.printStackTrace();
            }
        }		
    }
    /**
     * Get the DbInfo data from server
     * @return the DbInfo rows preceded by the column header, or null if there is no data.
     */
    private Vector getDataResult_ReportData_DB_RT() {
        ReportDataStatement rds	= null;
        Vector requestMsg = new Vector();
        // The request carries a single empty element, so the request object alone decides which
        // report is fetched.
        requestMsg.add(0, "");
        Results	r = null;
        Vector sumData  = null;
        ResultSet rs = null;
        Vector colHeader = null;
        Vector rowHeader = null;
        try {
            rds = new ReportDataStatement(this, requestMsg);
            r = handler.getDataResult(rds);
            rs = r.getSummarizedResultSet();
            sumData = (Vector) rs.getResultSetDataObject();
            colHeader = rs.getResultSetMetaData().getDataColumnHeader();
            rowHeader = rs.getResultSetMetaData().getDataRowHeader();
        } catch (Exception e) {
            if (MultipleServerDataHandler.info) {
                System.out.println(e);
            }
        }
        // Null is returned when the rows or the header are missing or empty, so callers never get
        // a header without rows or rows without a header.
        if (sumData == null || colHeader == null || sumData.size() == 0 || colHeader.size() == 0){
            return null;
        }
        Vector finalResult = new Vector();
        // The rows are copied into a new vector before the header is added, so the vector held by
        // the result set is left unchanged.
        for ( int i =0; i < sumData.size(); i ++) {
            finalResult.add(i, sumData.elementAt(i));
        }
        // Inserting at index 0 shifts the copied rows up by one: three rows become four elements,
        // the header first.
        finalResult.add(0, colHeader);
        return finalResult;
    }	
}
