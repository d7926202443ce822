/*
 * Fetches the "Application Tasks" report through the shared MultipleServerDataHandler and returns
 * it as a Data table with the column header as row 0. getData falls back to a header-only table
 * built from the handler's ApplicationTask headers, with "Node ID" inserted at index 1. It pads
 * any header-only table with one blank row, so the table always has at least one data row.
 * checkForUpdate sends getData's result to updatedData. All debug output here is gated by the
 * handler's coreRTRDebug flag.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.ReportDataStatement;
import com.cisco.common.api.reporting.ResultSet;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;

import java.util.Vector;

/**
 * AppTasksRealTimeDM data manager
 */
public class AppTasksRealTimeDM extends DataManager 
	implements java.lang.Runnable, CoreDef 
{
	private MultipleServerDataHandler handler = 
		MultipleServerDataHandler.instance();
	/**
	 * Constructor
	 */
	public AppTasksRealTimeDM()
		throws Exception
	{
	}
 
	/**
	 * Gets data to display
	 * @return the data to display
	 * @exception if error occurs
	 */
	public Data getData () 
		throws Exception
	{
		Vector vector = getDataResult_ReportData_AppTask_RT();
		
		// Reached when the fetch gave null, meaning rows and header were both empty, or an empty
		// Vector, meaning it failed before any rows were read.
		if(vector == null || vector.size() == 0)
		{
			if(handler.coreRTRDebug)
				System.out.println(" AppTasksRealTimeDM.getData() has null or 0. Return null ");
			Vector appTaskHeader =  handler.getHeaderList("com.cisco.app.ApplicationTask");
			appTaskHeader.add(1,"Node ID");

			vector = new Vector();
			vector.add(appTaskHeader);
		}
		if(vector.size() == 1)
		{
			Vector blankData = new Vector();
			// The blank row is as wide as the header; e.g. 7 headers give 7 empty strings, so
			// every column has a cell.
			for(int i = 0; i < ((Vector)vector.elementAt(0)).size(); i++)
				blankData.add("");
			vector.add(blankData);
		}		

		return new Data(vector);
	}  
 
	/**
	 * Checks the data to see if there are updates and if so, updates the buffer
	 */
	protected void checkForUpdate()
	{
		try
		{
			Data data = getData();
			if(data != null)
				updatedData(data);
			else
				updatedData(new Data(null));
		}
		catch(Exception ex)
		{
			// Errors are swallowed, so listeners get no update this round and keep the previous
			// data.
			if (handler.coreRTRDebug)
				ex.printStackTrace();
		}
	 }

	private Vector getDataResult_ReportData_AppTask_RT() 
	{

		ReportDataStatement rds = null;
		Vector requestMsg = new Vector();
		// The request holds only the report name, with no filter element.
		requestMsg.add(0,"Application Tasks");
		
		Vector appendData = new Vector();
		Results r = null;
		ResultSet rs = null;
		Vector colHeader = null;
		Vector rowHeader = null;

		if (handler.coreRTRDebug)
			System.out.println("AppTasksRealTimeDM.getDataResult_ReportData_AppTask_RT(). Enter");

		try
		{
			rds = new ReportDataStatement(this,requestMsg);
			r = handler.getDataResult(rds);
		
			rs = r.getAppendedTableRecords();
			appendData = (Vector)rs.getResultSetDataObject();
			colHeader = rs.getResultSetMetaData().getDataColumnHeader();
			rowHeader = rs.getResultSetMetaData().getDataRowHeader();
			if(appendData.size() == 0 && colHeader.size()==0)
				return null;
			// Puts the header in front of the rows inside the Vector taken from the result set.
			appendData.add(0,colHeader);	
		}
		catch(Exception e)
		{
			// Only logged; the method then returns appendData as it stands, which is the empty
			// Vector if the failure came before the rows were read.
			if (handler.coreRTRDebug)
				System.out.println(e);
		}
		if (handler.coreRTRDebug)
			System.out.println("AppTasksRealTimeDM.getDataResult_ReportData_AppTask_RT(). Exit");

		return  appendData;
	}
}
