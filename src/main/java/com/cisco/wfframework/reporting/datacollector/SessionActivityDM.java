/*
 * Collects engine task records through the multiple-server data handler and passes them on as a
 * table whose first row holds the column headers. getData returns a table with at least a header
 * row and one data row. When the query gives nothing, it builds headers from the handler's list
 * for this class. When only headers exist, it pads a blank row.
 */
package com.cisco.wfframework.reporting.datacollector;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.ReportDataStatement;
import com.cisco.common.api.reporting.ResultSet;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;

import java.util.Vector;

public class SessionActivityDM extends DataManager
	implements Runnable, CoreDef {
	private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();
	
	public SessionActivityDM() throws Exception {
	}

	public Data getData() throws Exception {
		Vector v = getDataResult_ReportData_EngineTask_RT();
		if (v == null || v.size() == 0) {
			// Fallback headers come from the handler's list keyed by this class name, with "Node
			// ID" inserted as the third column; the list must already hold at least two entries or
			// add(2, ...) throws.
			Vector headers = MultipleServerDataHandler.getHeaderList("com.cisco.wfframework.reporting.datacollector.SessionActivityDM");
			headers.add(2,"Node ID"); //add Node ID column
			v = new Vector();
			//add the headers vector to vector
			v.add(headers);
		}
		// Example: 4 headers and no rows gives a second row of 4 empty strings, so the table
		// always shows one row.
		if(v.size() == 1){
			//create data vector		
			Vector data = new Vector();
			//one blank cell per header column
			for (int j=0;j<((Vector)v.elementAt(0)).size();j++){
				data.add("");	
			}
			v.add(data);		
		}		
		return new Data(v);
	}

	protected void checkForUpdate() {
		try {
			Data data = getData();
			if (data != null) {
				updatedData(data);
			} else {
				updatedData(new Data(null));
			}
		} catch (Exception ex) {
			if (MultipleServerDataHandler.debug)
				ex.printStackTrace();
		}		
	}
	
	private Vector getDataResult_ReportData_EngineTask_RT()
    {
	    ReportDataStatement rds = null;
		Vector requestMsg = new Vector();
	
		//prepare the request data
		requestMsg.add(0,"Engine Tasks");
		
		Vector finalData = new Vector(); 
		Results r = null;
		ResultSet rs = null;
		Vector colHeader = null;
		Vector rowHeader = null; 
		try
		{
			rds = new ReportDataStatement(this,requestMsg);
			r = handler.getDataResult(rds);		
			rs  =  r.getAppendedTableRecords();
			finalData = (Vector) rs.getResultSetDataObject();
			colHeader = rs.getResultSetMetaData().getDataColumnHeader();
			rowHeader = rs.getResultSetMetaData().getDataRowHeader();
			// Returning null only when both data and headers are empty sends getData down its
			// fallback-header path.
			if(finalData.size() == 0 && colHeader.size() == 0)
				return null;
			finalData.add(0,colHeader);
		} catch (Exception e) {
			if (MultipleServerDataHandler.debug)
				System.out.println(e);
		}
		return finalData; 
    }
}
