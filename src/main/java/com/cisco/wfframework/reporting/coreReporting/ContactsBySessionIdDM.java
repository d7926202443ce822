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
 * This class provides the data interface for the contacts by session ID report.
 */
public class ContactsBySessionIdDM extends DataManager implements Runnable, CoreDef
{
	private MultipleServerDataHandler handler = null;
	private String sessionId = null;
	
	public ContactsBySessionIdDM(String id) throws Exception
	{
		handler = MultipleServerDataHandler.instance();
		this.sessionId = id;
	}

	/**
	 * Builds the rows for the table, always with at least two rows: an empty result becomes the
	 * contact header list with "Node ID" inserted as the fourth column, and a header-only result
	 * gets one row of empty strings as wide as the header.
	 */
	public Data getData()
	throws Exception
	{
		Vector vector = getDataResult_ReportData_getContactBySessionId_RT(sessionId);
		if( vector == null || vector.size() == 0 )
		{
			Vector contactHeader = MultipleServerDataHandler.getHeaderList("com.cisco.contact.Contact");
			// Index 3 assumes the header list from getHeaderList has at least three entries; a
			// shorter list throws here.
			contactHeader.add(3,"Node ID");
			vector = new Vector();
			vector.add(contactHeader);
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

	/**
	 * Runs one refresh cycle and passes the result to the listeners; exceptions are only printed
	 * in debug mode, so a failed poll leaves the previous data on screen.
	 */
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
	 Requests the contacts of the given session. The column header is
	 inserted as the first row, followed by the data rows.
		@param id Session ID
		@return The rows with the header first, or null when there is neither data nor header.
	 */ 
	private Vector getDataResult_ReportData_getContactBySessionId_RT(String id)
	{
		ReportDataStatement rds    = null;
		Vector requestMsg                  = new Vector();
		requestMsg.add(0,"Contacts By Session ID");
		requestMsg.add(1,id);

		Vector appendData                  = new Vector();
		Results r                          = null;
		ResultSet rs                       = null;
		Vector colHeader                   = null;
		Vector rowHeader					= null;

		// An exception at any step leaves appendData as it was at that point, which is either the
		// empty starting Vector or the server rows without the header, and that is what gets
		// returned.
		try
		{
			rds 			= new ReportDataStatement(this, requestMsg);
			r				= handler.getDataResult(rds);
			rs 			= r.getAppendedTableRecords();
			appendData  	= (Vector)rs.getResultSetDataObject();			
			colHeader   	= rs.getResultSetMetaData().getDataColumnHeader();
			rowHeader 	= rs.getResultSetMetaData().getDataRowHeader();

			// Null is returned only when both the rows and the header are empty, so getData can
			// substitute its default header.
			if( appendData.size() == 0 && colHeader.size() == 0 )
			{
				return null;
			}

			// The header goes in at index 0 so that getData and the table can treat row 0 as the
			// column names.
			appendData.add(0,colHeader);
		}
		catch(Exception e)
		{
			if(MultipleServerDataHandler.coreRTRDebug)
			{
				System.out.println(e);
			}
		}

		return appendData;
	}
}
