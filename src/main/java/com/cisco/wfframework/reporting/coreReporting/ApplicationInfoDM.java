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
 * The data manager for the application monitor's application information tabular view. 
 */
public class ApplicationInfoDM extends DataManager implements Runnable, CoreDef
{
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    public ApplicationInfoDM () throws Exception
    {    
        super();
    }

    public Data getData () throws Exception
    {
        Vector vector = getDataResult_ReportData_App_RT ();
        if (vector == null || vector.size () == 0)
        {
            // With no data the table falls back to the header list for applications, so the
            // columns still show.
            Vector applicationHeader = MultipleServerDataHandler.getHeaderList ("com.cisco.app.Application");
            vector = new Vector ();
            vector.add (applicationHeader);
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
    private Vector getDataResult_ReportData_App_RT ()
    {
        ReportDataStatement rds = null;
        Vector requestMsg = new Vector();
        requestMsg.add(0, "Applications");
        Vector sumData = new Vector();
        Results r = null;
        ResultSet rs = null;
        Vector colHeader = null;
        Vector rowHeader = null;
        
        try 
        {
            //requests the report data through the data handler
            rds = new ReportDataStatement(this, requestMsg);
            r = handler.getDataResult (rds);
            rs = r.getSummarizedResultSet();
            
            //this Vector has all of the data needed for the table report
            sumData = (Vector) rs.getResultSetDataObject();
            colHeader = rs.getResultSetMetaData().getDataColumnHeader();
            rowHeader = rs.getResultSetMetaData().getDataRowHeader();
            // Null is returned only when both data and header are empty; if only one is empty, the
            // header is still put at row 0.
            if(sumData.size()==0 && colHeader.size()==0)
                return null;

            // This inserts into the Vector from the result set itself, so the header becomes row
            // 0.
            sumData.add (0,colHeader);
        } 
        catch (Exception e) 
        {
            // On failure sumData holds whatever was assigned before the exception, possibly an
            // empty Vector, and not null.
            if (MultipleServerDataHandler.coreRTRDebug )
	            System.out.println (e);
        }
        
        if (MultipleServerDataHandler.coreRTRDebug)
        {
	        System.out.println ("ApplicationInfoDM.getDataResult_ReportData_App_RT(). SumData is listed below.");
	        for (int i=0; i<sumData.size();i++)
            {
	            System.out.println ("Record " + i + " is " + (Vector)sumData.elementAt (i));
            }
        }
        
        return sumData;
    }
}
