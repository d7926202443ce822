/*
 * Fetches the overall contact-center statistics report and publishes it as a Data table.
 * checkForUpdate calls getData, which calls the private fetch. The fetch sends a one-entry
 * request, reads the summarized result set and inserts the column header ahead of the rows. A
 * missing or empty result is published as Data wrapping null. All failures are swallowed and
 * printed only when the handler's debug flag is set.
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
 * data source to get the overall statistics.
 * 
 * 
 */
public class OverallIAQDM extends DataManager implements Runnable, IAQDef {
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    public OverallIAQDM() throws Exception{}
    
    /**
     * Get the OVERALL_IAQ data from server
     * @return the OVERALL_IAQ data.
     */
    public Data getData() throws Exception {
    	Vector vector =  getDataResult_ReportData_OVERALL_IAQ();
    	// Size 0 means the fetch failed before rows were assigned. Null means the result set gave
    	// no row vector.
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
                // A failed or empty fetch still produces an update, with Data wrapping null.
                updatedData(new Data(null));
            }
        } catch (Exception ex) {
            if (MultipleServerDataHandler.debug) {
                ex.printStackTrace();
            }
        }		
    }
    /**
     * Get the OVERALL_IAQ data from server
     * @return the OVERALL_IAQ rows preceded by the column header.
     */
    private Vector getDataResult_ReportData_OVERALL_IAQ() {
        ReportDataStatement	rds	= null;	
        Vector requestMsg = new Vector();
        requestMsg.add(0, "Overall Cisco Unified Contact Center Express Stats");
        Vector originalData  = new Vector();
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
            // Example: a single summary row gives a two-entry result, with the header at index 0
            // and the row at index 1. A null row vector makes this call throw
            // NullPointerException, so null is returned.
            originalData.add(0, colHeader);
        } catch ( Exception e) {
            // Fetch errors are printed with println rather than as a stack trace, and only under
            // the debug flag.
            if (MultipleServerDataHandler.debug) {
                System.out.println(e);
            }
        }
        return originalData;
    }	
}
