/*
 * Fetches the waiting-contacts report for one name given at construction and publishes it as a
 * Data table through the DataManager update path. checkForUpdate calls getData, and getData calls
 * the private fetch. The fetch sends the report title plus the stored name, takes the summarized
 * rows and puts the column header first. Missing or empty results become Data wrapping null.
 * Exceptions are dropped, and their stack traces are printed only under the handler's debug flag.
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
 * data source to get the waiting contacts information for specified newESDName.
 * 
 * 
 */
public class CSQWaitingContactsInfoDM extends DataManager implements Runnable, IAQDef {
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    /**
     * Set once by the constructor and sent with every request. A null argument is stored and sent
     * as a null entry.
     */
    private String esdName = "";

    public CSQWaitingContactsInfoDM(String newESDName) throws Exception{
	esdName = newESDName;
    }
    
    /**
     * Get the CSQ_WAITING_CONTACTS_INFO esdName data from server
     * @return the CSQ_WAITING_CONTACTS_INFO esdName data.
     */
    public Data getData() throws Exception {
	Vector vector =  getDataResult_ReportData_CSQ_WAITING_CONTACTS_INFO(esdName);
    	// An empty vector means the fetch failed before rows were read. Null means the result set
    	// gave no row vector, so the header insert threw.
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
                // Nothing fetched still produces an update, with Data wrapping null.
                updatedData(new Data(null));
            }
        } catch (Exception ex) {
            if (MultipleServerDataHandler.debug) {
                ex.printStackTrace();
            }
        }		
    }
    private Vector getDataResult_ReportData_CSQ_WAITING_CONTACTS_INFO(String esdName) {
    	ReportDataStatement rds	= null;	
    	Vector requestMsg = new Vector();
    	requestMsg.add(0, "CSQ Waiting Contacts Info");
    	// The name goes at index 1, after the report title at index 0. The request always has
    	// exactly these two entries.
    	requestMsg.add(1, esdName);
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
    	    // Example: two waiting contacts give a three-entry result, with the header first. A
    	    // failure on this line or earlier leaves the partial or empty vector, or null, as the
    	    // return value.
    	    originalData.add(0, colHeader);
    	} catch ( Exception e) {
            if (MultipleServerDataHandler.debug) {
                e.printStackTrace();
            }
    	}
    	return originalData;
    }	
}
