/*
 * Fetches the contacts for one application task ID from the multiple-server data handler and turns
 * them into table rows: a header row followed by data rows. getData supplies each snapshot, and
 * checkForUpdate forwards it to updatedData, printing failures only in debug mode. When the server
 * returns nothing, the rows fall back to the Contact header list plus one blank row so the table
 * still has columns.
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

public class ContactsByAppTaskIdDM extends DataManager implements Runnable, CoreDef {

	private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

	private String appTaskId = null;

	public ContactsByAppTaskIdDM(String appTaskId) throws Exception {
		this.appTaskId = appTaskId;
	}

    public Data getData()
          throws Exception{
         Vector vector = getDataResult_ReportData_getContactsByAppTaskId_RT(appTaskId);
         // The fallback inserts "Node ID" at index 3 of the Contact headers, which needs at least
         // three headers, and wraps the list as the single header row.
         if(vector == null || vector.size() == 0){
          vector = MultipleServerDataHandler.getHeaderList("com.cisco.contact.Contact");
          vector.add(3,"Node ID");
           Vector vector2 = new Vector();
          vector2.add(vector);

          vector = vector2;
		 }
		 // Only the header row is present: append one blank row
		 if(vector.size() == 1){
          // The blank row has one empty string per header; four headers give four "" cells.
          Vector vector1 = new Vector();
          for (int i = 0; i < ((Vector) vector.elementAt(0)).size();
               i++)
           vector1.add("");

          vector.add(vector1);
		 }
          return new Data(vector);
    }

	protected void checkForUpdate() {
		try {
		     Data data = getData();

	          if (data != null)
	              updatedData(data);
	          else
	              updatedData(new Data(null));
	       } catch (Exception ex) {
	           if (MultipleServerDataHandler.coreRTRDebug)
	              ex.printStackTrace();
	       }

	}


	/**
	 * Sends the report name and task ID; on success returns the column headers as row 0 above the
	 * appended records. It returns null only when both records and headers are empty; an exception
	 * before the records are read leaves the initial empty Vector, which getData treats as no
	 * data.
	 */
	private Vector getDataResult_ReportData_getContactsByAppTaskId_RT(String appTaskId) {
    	ReportDataStatement rds = null;
    	Vector requestMsg = new Vector();
    	requestMsg.add(0, "Contacts By Application Task ID");
    	requestMsg.add(1, appTaskId);

    	Vector appendData = new Vector();
         Results r = null;
		 ResultSet rs = null;
		 Vector colHeader = null;
		 Vector rowHeader = null;

		try

		{
			rds = new ReportDataStatement(this, requestMsg);

			r = handler.getDataResult(rds);

			rs = r.getAppendedTableRecords();

			appendData = (Vector) rs.getResultSetDataObject();

			colHeader = rs.getResultSetMetaData().getDataColumnHeader();

			rowHeader = rs.getResultSetMetaData().getDataRowHeader();

			if (appendData.size() == 0 && colHeader.size() == 0)
					return null;

            appendData.add(0,colHeader);

		} catch(Exception e) {
				if (MultipleServerDataHandler.coreRTRDebug)
					System.out.println(e);
		}

		return appendData;
    }

	}
