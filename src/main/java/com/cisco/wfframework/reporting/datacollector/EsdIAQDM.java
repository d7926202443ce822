/*
 * Fetches the per-CSQ statistics report through the shared handler and publishes it as a Data
 * table. checkForUpdate calls getData, which calls the private fetch. The fetch sends a one-entry
 * request naming the report, reads the summarized result set and inserts the column header before
 * the rows. A missing or empty result is published as Data wrapping null. Fetch errors are printed
 * only when the handler's info flag is set, and errors in checkForUpdate only under its debug
 * flag.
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
 * data source to get the statistics of all CSQs.
 * 
 * 
 */
public class EsdIAQDM extends DataManager implements Runnable, IAQDef {
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    public EsdIAQDM() throws Exception{}
    
    /**
     * Get the ESD data from server
     * @return the CSQ_ESD_IQA data.
     */
    public Data getData() throws Exception {
    	Vector vector = getDataResult_ReportData_ESD_IAQ();
       	// Size 0 means the fetch failed before any rows were assigned. Null means no row vector
       	// came back.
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
                // Keeps updates flowing with Data wrapping null when nothing was fetched.
                updatedData(new Data(null));
            }
        } catch (Exception ex) {
            if (MultipleServerDataHandler.debug) {
                ex.printStackTrace();
            }
        }		
    }
    private Vector getDataResult_ReportData_ESD_IAQ() {
    	ReportDataStatement	rds	= null;	
    	Vector requestMsg = new Vector();
    	requestMsg.add(0, "CSQ Cisco Unified Contact Center Express Stats");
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
    	    // Example: five CSQ rows give a six-entry result, with the header at index 0. A null
    	    // row vector makes this call throw NullPointerException, so null is returned.
    	    originalData.add(0, colHeader);
    	} catch (Exception e) {
            // This fetch logs under the info flag, not the debug flag used by checkForUpdate.
            if (MultipleServerDataHandler.info) {
                System.out.println(e);
            }
    	}
    	return originalData;
    }
}
