/*
 * Fetches the all-resource statistics report through the shared MultipleServerDataHandler and
 * publishes it as a Data table. checkForUpdate calls getData, and getData calls the private fetch
 * method. The fetch sends a one-entry request, reads the summarized result set and puts the column
 * header in front of its rows. When the result is missing or empty, Data wrapping null is
 * published. Every failure is swallowed and printed only when the handler's debug flag is set.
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
 * data source to get the statistics of all resources.
 * 
 * 
 */
public class AllResourceIAQDM extends DataManager implements Runnable, IAQDef {
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();
    
    public AllResourceIAQDM() throws Exception{}
    
    /**
     * Get the ALL_RESOURCE_IAQ data from server
     * @return the ALL_RESOURCE_IAQ data.
     */
    public Data getData() throws Exception {
        Vector vector =  getDataResult_ReportData_ALL_RESOURCE_IAQ();
        // An empty vector means the request failed before any rows were read. Null means the
        // result set gave no row vector.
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
                // An update is still sent when nothing was fetched, carrying Data that wraps null.
                updatedData(new Data(null));
            }
        } catch (Exception ex) {
	        if (MultipleServerDataHandler.debug) {
	            ex.printStackTrace();
	        }
        }		
    }
    private Vector getDataResult_ReportData_ALL_RESOURCE_IAQ() {
    	ReportDataStatement	rds	= null;	
    	Vector requestMsg = new Vector();
	    // The request holds only the report name, at index 0.
	    requestMsg.add(0, "Resource Cisco Unified Contact Center Express Stats");
    	Vector originalData  = new Vector();
	    Results r = null;
	    ResultSet rs = null;
	    Vector colHeader = null;
	    Vector rowHeader = null;
	    try {
	        rds = new ReportDataStatement(this, requestMsg);
		    r = handler.getDataResult(rds);
		    rs = r.getSummarizedResultSet();
		    originalData = (Vector) rs.getResultSetDataObject();
		    colHeader = rs.getResultSetMetaData().getDataColumnHeader();
		    rowHeader = rs.getResultSetMetaData().getDataRowHeader();
		    // Example: three rows come back, so the result has four entries, with the header at
		    // index 0 and the rows at 1 to 3. If the result set gave no row vector, this line
		    // throws NullPointerException, which is caught, and null is returned.
		    originalData.add(0, colHeader);
	    } catch ( Exception e) {
            if (MultipleServerDataHandler.debug) {
                System.out.println(e);
            }
	    }
	    return originalData;
    }
}
