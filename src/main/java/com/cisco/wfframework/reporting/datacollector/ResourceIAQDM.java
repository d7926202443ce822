/*
 * Fetches per-resource statistics for one named entity from the multiple-server data handler and
 * passes them to the DataManager as Data. checkForUpdate calls getData, which calls the private
 * query method. The query puts its column headers in as row 0 of the returned vector. An empty or
 * missing result becomes a Data wrapping null.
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

public class ResourceIAQDM extends DataManager
	implements Runnable, IAQDef {
	private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();
	/**
	 * Name sent as the second element of every request; set once in the constructor.
	 */
	private String esdName = "";
	
	public ResourceIAQDM(String newESDName) throws Exception {
		esdName = newESDName;
	}
	
	public Data getData() throws Exception {
		Vector v = getDataResult_ReportData_RESOURCE_IAQ(esdName);
		// A successful query always puts a header row in first, so an empty vector here means the
		// query threw before that step.
		if (v == null || v.size() == 0) 
			return null; // nothing found, no data to show
		return new Data(v);
	}
	
	protected void checkForUpdate() {
		try {
			Data data = getData();
			if (data != null) {
				updatedData(data);
			} else {
				// A missing result is still passed on, as a Data wrapping null, instead of
				// skipping the update.
				updatedData(new Data(null));
			}
		} catch (Exception ex) {
			if (MultipleServerDataHandler.debug)
				ex.printStackTrace();
		}
			
	}

	private Vector getDataResult_ReportData_RESOURCE_IAQ(String esdName)
    {
	    ReportDataStatement rds = null;
		Vector requestMsg = new Vector();
	
		//prepare the request data
		requestMsg.add(0,"Detail Resource Cisco Unified Contact Center Express Stats");
		requestMsg.add(1,esdName);
		
		Vector originalData = new Vector(); 
		Results r = null;
		ResultSet rs = null;
		Vector colHeader = null;
		Vector rowHeader = null; 
		try
		{
			rds = new ReportDataStatement(this,requestMsg);	
			r = handler.getDataResult(rds);		
			rs  =  r.getSummarizedResultSet();
			originalData = (Vector) rs.getResultSetDataObject();
			colHeader = rs.getResultSetMetaData().getDataColumnHeader();
			rowHeader = rs.getResultSetMetaData().getDataRowHeader();
			originalData.add(0,colHeader);
		}
		catch (Exception e)
		{
			if (MultipleServerDataHandler.debug)
				System.out.println(e);
		}
		return originalData; 
    }
}
