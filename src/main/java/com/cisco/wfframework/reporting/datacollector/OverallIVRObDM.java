/*
 * Fetches an overall report named by a string given at construction and publishes it as a Data
 * table, under the IvrObDef definitions. checkForUpdate calls getData, which calls the private
 * fetch. The fetch sends the stored name as the sole request entry, reads the summarized result
 * set and places the column header before its rows. A missing or empty result is published as Data
 * wrapping null. Fetch errors print only under the handler's info flag, and update errors only
 * under its debug flag.
 */
package com.cisco.wfframework.reporting.datacollector;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.ReportDataStatement;
import com.cisco.common.api.reporting.ResultSet;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.ui.reporting.IvrObDef;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;

import java.util.Vector;

/**
 * This class implements an data source object that connects to a real-timer 
 * data source to get the overall information for the specified dataSource.
 * 
 * 
 */
public class OverallIVRObDM extends DataManager implements Runnable, IvrObDef {
    private final MultipleServerDataHandler handler = MultipleServerDataHandler.instance();
    /**
     * Non-null after construction. It is the only entry in each request.
     */
    private String dataSource;

    public OverallIVRObDM(String dataSource) throws Exception{
        // A null name is refused here, before any request can be built with it.
        if (dataSource == null)
                throw new IllegalArgumentException("dataSource is null");

    this.dataSource = dataSource;
    }
    
    /**
     * Get type of dataSource for this data manager
     * @return type of dataSource
     */
    public String getDataSource() {
    	return dataSource;
    }
    
    /**
     * Get the OVERALL_IVR_OB data from server
     * @return the OVERALL_IVR_OB data.
     */
    public Data getData() throws Exception {
    	Vector vector = getDataResult_ReportData();
    	// Empty means the fetch failed before any rows were read. Null means no row vector came
    	// back.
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
                // Sends an update even when nothing was fetched.
                updatedData(new Data(null));
            }
        } catch (Exception ex) {
            if (MultipleServerDataHandler.debug) {
                ex.printStackTrace();
            }
        }		
    }
    private Vector getDataResult_ReportData() {
        ReportDataStatement	rds	= null;	
        Vector requestMsg = new Vector();
        requestMsg.add(0, dataSource);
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
            // Example: one overall row gives two entries, with the header at index 0. If the row
            // vector is null, this throws NullPointerException, which is caught, and null is
            // returned.
            originalData.add(0, colHeader);
        } catch ( Exception e) {
            // The fetch logs under the info flag, while checkForUpdate uses the debug flag.
            if (MultipleServerDataHandler.info) {
                System.out.println(e);
            }
        }
        return originalData;
    }	
}
