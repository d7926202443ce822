/*
 * Fetches the overall e-service statistics for the current day and publishes them as a Data table.
 * checkForUpdate calls getData, and getData calls the private fetch. The fetch sends a one-entry
 * request and returns the summarized rows as received, with no column header inserted in front.
 * Missing or empty results become Data wrapping null. Fetch errors print only under the handler's
 * info flag, and update errors only under its debug flag.
 */
package com.cisco.wfframework.reporting.datacollector;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.ReportDataStatement;
import com.cisco.common.api.reporting.ResultSet;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;

import java.util.Vector;

/**
 * This class implements an data source object that connects to a real-timer 
 * data source to get the OverallESerivce status
 * 
 */
public class OverallEServiceDM extends DataManager implements Runnable, IAQDef {
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    public OverallEServiceDM() throws Exception{
    }
    
    /**
     * Get the OverallESerivce data from server
     * @return the OverallESerivce data.
     */
    public Data getData() throws Exception {
    	Vector vector =  getDataResult_ReportData_OVERALL_ESERVICE();
    	// No header row is added here, so an empty vector can mean the result set itself had no
    	// rows, not only a failed fetch.
    	if (vector != null && vector.size() != 0) {
            return new Data(vector);
        }
    	return null;
    }
    protected void checkForUpdate() {

        try {
            Data data = getData();
            if (data != null) {
                updatedData(data);
            } else {
                // An update is sent even when nothing came back.
                updatedData(new Data(null));
            }
        } catch (Exception ex) {
            if (MultipleServerDataHandler.debug) {
                ex.printStackTrace();
            }
        }		
    }
    /**
     * Get OverallESerivce data from server
     * @return the OverallESerivce data.
     */
    private Vector getDataResult_ReportData_OVERALL_ESERVICE() {
        ReportDataStatement	rds	= null;	
        Vector requestMsg = new Vector();
        requestMsg.add(0, "Overall EServices Stats (Current Day)");
        Vector originalData  = new Vector();
        Results	r = null;
        ResultSet rs = null;
        Vector colHeader = null;
        Vector rowHeader = null;
        try {
            rds = new ReportDataStatement(this, requestMsg);
            r = handler.getDataResult(rds);
            rs = r.getSummarizedResultSet();
            // This cast does not copy: the vector returned is the same object
            // getResultSetDataObject gave. It may be null, and then getData returns null.
            originalData = (Vector) rs.getResultSetDataObject(); 
            colHeader = rs.getResultSetMetaData().getDataColumnHeader();
            rowHeader = rs.getResultSetMetaData().getDataRowHeader();
        } catch ( Exception e) {
            if (MultipleServerDataHandler.info) {
                System.out.println(e);
            }
        }
        // Example: three rows come back, so the result has three entries. Index 0 is a data row,
        // not a header.
        return originalData;
    }	
}
