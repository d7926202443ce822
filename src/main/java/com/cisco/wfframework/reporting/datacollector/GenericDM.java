/*
 * Fetches whatever report is named by a string given at construction and publishes it as a Data
 * table. checkForUpdate calls getData, which calls the private fetch. The fetch sends the stored
 * name as the only request entry, takes the summarized result set and inserts the column header in
 * front of its rows. A missing or empty result is published as Data wrapping null. Fetch errors
 * print only under the handler's info flag, and update errors only under its debug flag.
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
 * This class implements a data source object that connects to any data source to get generic information
 * for the specified dataSource.
 * 
 * 
 */
public class GenericDM extends DataManager implements Runnable, IAQDef {
    private final MultipleServerDataHandler handler = MultipleServerDataHandler.instance();
    /**
     * Never null after construction. It is the sole request entry for every fetch.
     */
    private String dataSource;

    public GenericDM(String dataSource) throws Exception{
        // A null is rejected here, before any request is built, so the fetch never sends a null
        // name.
        if (dataSource == null)
                throw new IllegalArgumentException("dataSource is null");

    this.dataSource = dataSource;
    }
    
    /**
     * Gets type of dataSource for this data manager
     * @return type of dataSource
     */
    public String getDataSource() {
    	return dataSource;
    }
    
    /**
     * Get the dataSource data from server
     * @return the dataSource data.
     */
    public Data getData() throws Exception {
    	Vector vector = getDataResult_ReportData();
       	// Empty means the fetch failed before rows were read. Null means no row vector came back.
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
                // An update is sent even when nothing was fetched.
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
    	    // Example: four rows give five entries, with the header at index 0. If the row vector
    	    // is null, this throws NullPointerException, which is caught, and null is returned.
    	    originalData.add(0, colHeader);
    	} catch (Exception e) {
            if (MultipleServerDataHandler.info) {
                System.out.println(e);
            }
    	}
    	return originalData;
    }
}
