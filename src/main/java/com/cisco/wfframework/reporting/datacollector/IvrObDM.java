/*
 * Fetches the report named by a string given at construction and publishes it as a Data table,
 * implementing IvrObDef rather than IAQDef. checkForUpdate calls getData, which calls the private
 * fetch. The fetch sends the name as the only request entry, reads the summarized result set and
 * places the column header before the rows. A missing or empty result leads to Data wrapping null
 * being published. Fetch errors print only under the handler's info flag, and update errors only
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
 * data source to get the information for the specified dataSource.
 * 
 * 
 */
public class IvrObDM extends DataManager implements Runnable, IvrObDef {
    private final MultipleServerDataHandler handler = MultipleServerDataHandler.instance();
    /**
     * Cannot be null once constructed. It is the single request entry for each fetch.
     */
    private	String dataSource;

    public IvrObDM(String dataSource) throws Exception{
        // Rejecting null up front means a bad name fails at construction instead of during a later
        // fetch.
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
     * Get the ALL_IVR_SUBSYSTEM_IVR_OB data from server
     * @return the ALL_IVR_SUBSYSTEM_IVR_OB data.
     */
    public Data getData() throws Exception {
    	Vector vector =  getDataResult_ReportData();
    	// Size 0 means the fetch failed before any rows were assigned. Null means the result set
    	// had no row vector.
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
    	    // Example: two rows come back, so the result holds three entries, with the header at
    	    // index 0. If the row vector is null, this line throws, the exception is caught, and
    	    // null is returned.
    	    originalData.add(0, colHeader);
    	} catch ( Exception e) {
            if (MultipleServerDataHandler.info) {
                System.out.println(e);
            }
    	}
	    return originalData;
    }	
}
