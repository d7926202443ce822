/*
 * Fetches the overall CSQ waiting-contacts report and publishes it as a Data table. checkForUpdate
 * calls getData, which calls the private fetch. The fetch sends a one-entry request naming the
 * report, takes the summarized result set and puts the column header before the rows. Missing or
 * empty results become Data wrapping null. Every failure is swallowed, and fetch errors are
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
 * data source to get the OverallCSQWaitingContactsInfo information.
 * 
 * 
 */
public class OverallWaitingContactsInfoDM extends DataManager implements Runnable, IAQDef {
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    public OverallWaitingContactsInfoDM() throws Exception{}
    
    /**
     * Get the OverallCSQWaitingContactsInfo data from server
     * @return the OverallCSQWaitingContactsInfo data.
     */
    public Data getData() throws Exception {
    	Vector vector = getDataResult_ReportData_OVERALL_WAITING_CONTACTS_INFO();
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
                // An update still goes out, with Data wrapping null, when nothing was fetched.
                updatedData(new Data(null));
            }
        } catch (Exception ex) {
            if (MultipleServerDataHandler.debug) {
                ex.printStackTrace();
            }
        }		
    }
    private Vector getDataResult_ReportData_OVERALL_WAITING_CONTACTS_INFO() {
        ReportDataStatement	rds	= null;	
        Vector requestMsg = new Vector();
        // The request holds only the report name, at index 0, and takes no per-CSQ name.
        requestMsg.add(0, "Overall CSQ Waiting Contacts Info");
        Vector originalData  = new Vector();
        Results	r = null;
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
            // Example: six waiting contacts give seven entries, with the header first. A null row
            // vector makes this call throw NullPointerException, which is caught here, so null is
            // returned.
            originalData.add(0, colHeader);
        } catch ( Exception e) {
            if (MultipleServerDataHandler.debug) {
                System.out.println(e);
            }
        }
        // If the failure came before the rows were assigned, this is the empty vector created
        // above.
        return originalData;
    }	
}
