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
 * This class provides the data interface for the engine tasks by application task ID report.
 */
public class EngineTaskByAppTaskIdDM extends DataManager implements Runnable, CoreDef
{
	private MultipleServerDataHandler handler = null;
	private String appTaskId = null;
	
	public EngineTaskByAppTaskIdDM(String appTaskId) throws Exception
	{
		handler = MultipleServerDataHandler.instance();
		this.appTaskId = appTaskId;
	}

	/**
	 * An empty result becomes the session activity header list with "Node ID" inserted as the
	 * third column; a header-only result gets one row of empty strings.
	 */
	public Data getData()
	throws Exception
	{
		Vector vector = getDataResult_ReportData_getEngineTaskByAppTaskId_RT(appTaskId);
		if( vector == null || vector.size() == 0 )
		{
			Vector engineTaskHeader = MultipleServerDataHandler.getHeaderList("com.cisco.wfframework.reporting.datacollector.SessionActivityDM");
			// Index 2 needs the header list to have at least two entries.
			engineTaskHeader.add(2, "Node ID");
			vector = new Vector();
			vector.add(engineTaskHeader);
		}
		// Data manager is created for RT report info. It has to handle
		// the case of 1 data vector, when there is header but not data.
		if(vector.size() == 1)
		{
			Vector addVector = new Vector();
			for(int i=0; i<((Vector)vector.elementAt(0)).size(); i++)
			{
				addVector.add("");
			}
			vector.add(addVector);
		}
		return new Data(vector);
	}

	protected void checkForUpdate()
	{
		try
		{
			Data data = getData();
			if( data != null )
			{
				updatedData(data);
			}
			else
			{
				updatedData(new Data(null));
			}
		}
		catch(Exception ex)
		{
			if(MultipleServerDataHandler.coreRTRDebug)
			{
				ex.printStackTrace();
			}
		}
	}
	/**
	 Requests the engine tasks of the given application task. The column
	 header is inserted as the first row, followed by the data rows.
		@param apptaskId Application Task ID
		@return The rows with the header first, or null when there is neither data nor header.
	 */ 
	private Vector getDataResult_ReportData_getEngineTaskByAppTaskId_RT(String apptaskId)
	{
		ReportDataStatement rds    = null;
		Vector requestMsg                  = new Vector();
		requestMsg.add(0,"Engine Tasks By Application Task ID");
		requestMsg.add(1,apptaskId);

		Vector originalData                  = new Vector();
		Results r                          = null;
		ResultSet rs                       = null;
		Vector colHeader                   = null;
		Vector rowHeader                   = null;

		try
		{
			rds 			= new ReportDataStatement(this, requestMsg);
			r				= handler.getDataResult(rds);
			rs 			= r.getAppendedTableRecords();
			originalData = (Vector)rs.getResultSetDataObject();			
			colHeader	= rs.getResultSetMetaData().getDataColumnHeader();
			rowHeader 	= rs.getResultSetMetaData().getDataRowHeader();

			// Null is returned only when both rows and header are empty, which lets getData use
			// its default header.
			if( originalData.size() == 0 && colHeader.size() == 0 )
			{
				return null;
			}

			// Row 0 holds the column names for the table.
			originalData.add(0,colHeader);
		}
		catch(Exception e)
		{
			if(MultipleServerDataHandler.coreRTRDebug)
			{
				System.out.println(e);
			}
		}

		return originalData;
	}
}
