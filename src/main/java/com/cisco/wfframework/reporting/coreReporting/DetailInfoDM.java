/*
 * Fetches the detail record for one id from the multiple-server data handler and shapes it into
 * the two-row form that DetailInfo expects. getData sends the request and, when nothing comes
 * back, substitutes a single "Result: "/"No Data" pair; a header-only result is padded with empty
 * values. postProcess then formats the labels. checkForUpdate runs the same fetch on each poll and
 * passes the result to updatedData.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.ReportDataStatement;
import com.cisco.common.api.reporting.ResultSet;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;

import java.util.Vector;

public class DetailInfoDM extends DataManager implements Runnable
{

	private MultipleServerDataHandler handler = null;
	private String id = "";
	private String reportName = null;

	public DetailInfoDM(String actualReportName, String id) throws Exception
	{
		handler = MultipleServerDataHandler.instance();
		this.reportName = actualReportName;
		this.id = id;
	}

	public Data getData()
	throws Exception
	{
		Vector vector = getDataResult_ReportData_getDetailInfoDM(reportName, id);

		// After postProcess, the fallback label reads "Result: :" followed by padding spaces.
		if( vector == null || vector.size() == 0 )
		{
				Vector header = new Vector();
				vector = new Vector();
				Vector data = new Vector();
				header.add("Result: ");
				data.add("No Data");
				vector.add(header);
				vector.add(data);
		}
		// Data manager is created for RT report info. It has to handle
		// the case of 1 data vector, when there is header but not data.
		else if(vector.size() == 1)
		{
			Vector addVector = new Vector();
			for(int i=0; i<((Vector)vector.elementAt(0)).size(); i++)
			{
				addVector.add("");
			}
			vector.add(addVector);
		}

		// Format data to facilitate gui handling
		vector = postProcess(vector);

		return new Data(vector);
	}

	/**
	 * A failed fetch is swallowed and printed only in debug mode, so that poll sends no update.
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

	// This method does post processing of the data received.
	// Labels are rearranged for gui display.
	private Vector postProcess(Vector origData)
	{
		// First separate vector into Vector <Vector>.
		Vector origLabels = (Vector)origData.get(0);

		Vector labels = new Vector();
		
		for (int i = 0; i < origLabels.size(); i++)
		{
			// that's the old key label... Add a colon to it.
			String text = (String)origLabels.elementAt(i);
			// Every label gets a colon plus padding, e.g. "Name" becomes "Name:       ".
			text += ":       ";
			labels.add(i, text);
		}

		Vector origValues = (Vector)origData.get(1);

		Vector values = new Vector();
		// Values are copied into a new vector, and only rows 0 and 1 of the input are used.
		for (int i = 0; i < origValues.size(); i++)
		{
			values.add(i, origValues.elementAt(i));
		}

		Vector result = new Vector();
		result.addElement(labels);
		result.addElement(values);
		
		return result;                                                                  
	}

	/**
	 * Returns the result set's data rows unchanged. If any step throws, whatever originalData held
	 * at that moment is returned, which is an empty vector if the data was never read.
	 */
	private Vector getDataResult_ReportData_getDetailInfoDM(String reportName, String id)
	{
		ReportDataStatement rds    = null;
		Vector requestMsg                  = new Vector();
		// The request is [report name, id].
		requestMsg.add(0,reportName);
		requestMsg.add(1,id);

		Vector originalData                  = new Vector();
		Results r                          = null;
		ResultSet rs                       = null;
		Vector colHeader                   = null;
		Vector rowHeader                   = null;


		try
		{
			rds = new ReportDataStatement(this, requestMsg);
			r = handler.getDataResult(rds);

			rs = r.getAppendedTableRecords();
			originalData = (Vector)rs.getResultSetDataObject();

			colHeader = rs.getResultSetMetaData().getDataColumnHeader();   
			rowHeader = rs.getResultSetMetaData().getDataRowHeader();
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
