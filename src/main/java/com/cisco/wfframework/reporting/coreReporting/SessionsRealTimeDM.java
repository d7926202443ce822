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
 * <P>Real Time SessionsRealTime data for a table or graphical dashboard report.
 *
 */
public class SessionsRealTimeDM extends DataManager implements Runnable, CoreDef
{
    // instance to the MultipleServerDataHandler
    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    /**
     * Class constructor instantiates the <code>DataManager</code> and prepares it for operation.
     * 
     * @throws Exception if anything goes wrong creating this class.
     */
    public SessionsRealTimeDM() throws Exception
    {
        super();
    }

    /**
     * Returns SessionsRealTime data. This method is called every time the real time report (the user)
     * polls for data. The <code>Data</code> data structure contains the column headers as
     * the first entry in the vector and the data rows after it.
     *
     * @throws Exception if something goes wrong obtaining the SessionsRealTime data.
     */
    public Data getData() throws Exception
    {
        // The first element is the column header and the rest are rows. Null or empty means the
        // server returned nothing.
        Vector vector = getDataResult_ReportData_Session_RT();
        if (vector == null || vector.size() == 0)
        {
            // Falls back to the generic session header with "Node ID" inserted at index 2, so the
            // columns still line up when no server answers.
            Vector sessionHeader = MultipleServerDataHandler.getHeaderList("com.cisco.session.Session");
            sessionHeader.add(2, "Node ID");
            vector = new Vector();
            vector.add(sessionHeader);
        }
        // A header-only result gets one row of empty strings. This keeps the table from reading
        // row 0 of an empty model and gives the report a non-numeric row that cannot be selected.
        if (vector.size() == 1)
        {
        	Vector blankData = new Vector();
        	for (int i=0;i<((Vector) vector.elementAt(0)).size();i++)
        	{
        		blankData.add("");
        	}
        	vector.add(blankData);
        }
        return new Data(vector);
    }

    /**
     * Polling callback. A null result is still reported as an empty Data so listeners always hear
     * of each cycle. Exceptions are swallowed so polling continues.
     */
    protected void checkForUpdate()
    {
        try
        {
            Data data = getData();
            if (data != null)
            {
                updatedData(data);
            }
            else
            {
                updatedData(new Data(null));
            }
        }
        catch (Exception ex)
        {
        	if (MultipleServerDataHandler.coreRTRDebug) ex.printStackTrace();
        }
    }

    private Vector getDataResult_ReportData_Session_RT() 
    {
        ReportDataStatement rds = null;
        Vector requestMsg = new Vector();                
        requestMsg.add(0, "Sessions");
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
            // Returns null only when both rows and header are empty. If an exception occurs before
            // the header is added, the empty vector returned here is handled by getData the same
            // way.
            if(appendData.size() == 0 && colHeader.size() == 0) return null;            
            // The header is put at index 0 to match the layout that TableCoreReport.setTableData
            // expects.
            appendData.add(0,colHeader);                    
        }
        catch (Exception e) 
        { 
        	if (MultipleServerDataHandler.coreRTRDebug) System.out.println(e); 
        }
        return appendData;
    }
}
