/*
 * Fetches the "Application Tasks By Application Name" report for one application from the shared
 * MultipleServerDataHandler and returns it as a Data table whose row 0 is the column header.
 * getData calls the private fetch method. When that yields nothing, getData builds a header-only
 * table from the handler's ApplicationTask headers, and any header-only table is padded with one
 * blank row. checkForUpdate runs getData and passes the result to updatedData, dropping any
 * exception.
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
 * AppTasksByAppNameDM data manager
 */
public class AppTasksByAppNameDM extends DataManager 
	implements java.lang.Runnable, CoreDef 
{
	private MultipleServerDataHandler handler = 
		MultipleServerDataHandler.instance();
	/**
	 * Set once in the constructor and sent as element 1 of every request.
	 */
	private String appName = null;
	/**
	 * Constructor
	 * @param appName application name
	 */
	public AppTasksByAppNameDM(String appName)
		throws Exception
	{
		this.appName = appName;
	}
 
	/**
	 * Gets data to display
	 * @return the data to display
	 * @exception if error occurs
	 */
	public Data getData () 
		throws Exception
	{
		Vector vector = getDataResult_ReportData_getAppTasksByAppName_RT(appName);
		if(vector == null || vector.size() == 0)
		{
			Vector appTaskHeader =  handler.getHeaderList("com.cisco.app.ApplicationTask");
			appTaskHeader.add(1,"Node ID");

			vector = new Vector();
			vector.add(appTaskHeader);
		}
		// A table holding only a header, from the fallback or from a reply with headers but no
		// rows, gets one row of empty strings as wide as the header; e.g. 6 headers give one row
		// of 6 "" cells.
		if(vector.size() == 1)
		{
			Vector blankData = new Vector();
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
			if (handler.coreRTRDebug)
				ex.printStackTrace();
		}
	 }

	private Vector getDataResult_ReportData_getAppTasksByAppName_RT(String appName) 
	{

		ReportDataStatement rds = null;
		Vector requestMsg = new Vector();
		requestMsg.add(0,"Application Tasks By Application Name");
		requestMsg.add(1,appName);
		
		Vector appendData = new Vector();
		Results r = null;
		ResultSet rs = null;
		Vector colHeader = null;
		Vector rowHeader = null;
 
		try
		{
			rds = new ReportDataStatement(this,requestMsg);
			r = handler.getDataResult(rds);

			rs = r.getAppendedTableRecords();
			appendData = (Vector)rs.getResultSetDataObject();
			colHeader = rs.getResultSetMetaData().getDataColumnHeader();
			rowHeader = rs.getResultSetMetaData().getDataRowHeader();
			// Returns null only when rows and header are both empty; rows with an empty header
			// still get that empty header inserted at index 0.
			if(appendData.size()==0 && colHeader.size()==0)
				return null;
			appendData.add(0,colHeader);	
		}
		catch(Exception e)
		{
			// A failure is only logged, and appendData is returned as it stands; if the failure
			// came before the rows were read, that is the empty Vector, so getData falls back to
			// the header-only table.
			if (handler.coreRTRDebug)
				System.out.println(e);
		}
		return  appendData;
	}
}
