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
 * The data manager for the master contact information table view
 * for the RTR application. 
 */
public class ContactRealTimeInfoDM extends DataManager implements Runnable, CoreDef
{
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    public ContactRealTimeInfoDM () throws Exception
    {    
        super();
    }

    public Data getData () throws Exception
    {
        Vector vector = getDataResult_ReportData_Contact_RT ();
        if (vector == null || vector.size () == 0)
        {
            Vector contactHeader = MultipleServerDataHandler.getHeaderList ("com.cisco.contact.Contact");
            // Node ID is inserted at index 3, which needs at least 3 entries in the header list;
            // this matches the extra column the server rows carry.
            contactHeader.add (3, "Node ID");
            vector = new Vector ();
            vector.add (contactHeader);
        }
        //a header alone gets one blank data row
        if (vector.size () == 1)
        {
            Vector v = new Vector (); int i;
            for (i=0; i<((Vector)vector.elementAt (0)).size(); i++)
            {
                 v.add ("");
            }
            vector.add (v);
        }
 
        return new Data(vector);
    }

    /**
     * This method checks for update to the data.  It is called periodically by
     * a thread.  It should be used to update the real time reporting data and
     * post an event with the updated data.
     */
    protected void checkForUpdate () 
    {

        try 
        {
            Data data = getData ();
            if (data != null) 
                updatedData (data);
            else 
                updatedData(new Data (null));
        } 
        catch (Exception ex) 
        {
            if (MultipleServerDataHandler.coreRTRDebug) 
            {
                ex.printStackTrace();
            }
        }
    }
    
    /**method uses the data handler and does a getDataResult from the requested report.
     */
    private Vector getDataResult_ReportData_Contact_RT ()
    {
        ReportDataStatement rds = null;
        Vector requestMsg = new Vector();
        requestMsg.add (0, "Contacts");
        Vector appendData = new Vector();
        Results r = null;
        ResultSet rs = null;
        Vector colHeader = null;
        Vector rowHeader = null;
        
        try 
        {
            //requests the report data through the data handler
            rds = new ReportDataStatement(this, requestMsg);
            r = handler.getDataResult(rds);
            // Contacts are read from the appended table records rather than from the summarized
            // set that the application views use.
            rs = r.getAppendedTableRecords ();
            
            //this Vector has all of the data needed for the table report
            appendData = (Vector) rs.getResultSetDataObject();
            colHeader = rs.getResultSetMetaData().getDataColumnHeader();
            rowHeader = rs.getResultSetMetaData().getDataRowHeader();
            // Null comes back only when both parts are empty; an exception leaves appendData as it
            // was, possibly the empty Vector created above.
            if(appendData.size()==0 && colHeader.size()==0)
                return null;

            appendData.add (0,colHeader);
        } 
        catch (Exception e) 
        {
            if (MultipleServerDataHandler.coreRTRDebug )
	            System.out.println (e);
        }
        
        return appendData;
    }
}
