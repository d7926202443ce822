/*
 * Fetches the "Application Tasks Summary" report through the shared data handler and turns it into
 * a table: the column header first, then one row per row header, each row holding that header's
 * value from every returned record. When the fetch yields nothing, getData substitutes a header
 * plus a single zero-filled "Total" row. checkForUpdate ties this into the polling cycle by
 * handing each result to updatedData. Failures are swallowed and printed only when
 * MultipleServerDataHandler.coreRTRDebug is set.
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
 * The data manager for tabular information for the application monitor
 */
public class AppTasksSummaryInfoDM extends DataManager implements Runnable, CoreDef {

    /**
     * Handler obtained from MultipleServerDataHandler.instance(); every report request in this
     * class goes through it.
     */
    private MultipleServerDataHandler handler
            = MultipleServerDataHandler.instance();
    private int testingVar=0; //REMOVE -- this is for testing


    public AppTasksSummaryInfoDM()  throws Exception {
        super();
    }

    /**
     * Returns the transposed report table, or a fallback table when there is no data. The fallback
     * has the column header ["Application Name","Running","Completed","Total"] and one row
     * ["Total","0","0","0"].
     */
    public Data getData() throws Exception {
    
        Vector vector = getDataResult_ReportData_AppTaskSummary();
        // The fetch returns null when any header or the data is empty, or when any step throws.
        if (vector == null || vector.size() == 0) {

            Vector colHeader = new Vector();
            colHeader.add(0, "Application Name");
            colHeader.add(1, "Running");
            colHeader.add(2, "Completed");
            colHeader.add(3, "Total");

           Vector defaultData= new Vector();
           defaultData.add(0,"Total");
           defaultData.add(1,"0");
           defaultData.add(2,"0");
           defaultData.add(3,"0");

           vector= new Vector();
           vector.add(0,colHeader );
           vector.add(1, defaultData);
           
        }

        return new Data(vector);
    }

    /**
     * This method checks for update to the data.  It is called periodically by
     * a thread.  It should be used to update the real time reporting data and
     * post an event with the updated data.
     */
    protected void checkForUpdate() {

        // An exception from getData is caught here, so a failed poll posts no update.
        try {

            Data data = getData();
            if (data != null) {

                updatedData(data);

            } else {

                updatedData(new Data(null));
            }
        } catch (Exception ex) {

            if (MultipleServerDataHandler.coreRTRDebug) {
                ex.printStackTrace();
            }
        }

    }

    private Vector postProcess(Vector origData) {

        Vector data = new Vector();
        Vector v1 = new Vector();
        Vector v2 = new Vector();
        Vector v3 = new Vector();
        Vector v4 = new Vector();
        Vector v5 = new Vector();
        Vector v6 = new Vector();

        int step = testingVar%6;

        testingVar++;

        if (step==0) {
            return data;
        }else if (step==1){
            v1.add("v1-1");
            v2.add("v2-1");
            v3.add("v3-1");
            v4.add("v4-1");
            data.add(0,v1);
            data.add(1,v2);
            data.add(2,v3);
            data.add(3,v4);
            return data;

        }else if (step==2){
            v1.add("v1-2");
            v2.add("v2-2");
            v3.add("v3-2");
            v4.add("v4-2");
            v1.add("v1-22");
            v2.add("v2-22");
            v3.add("v3-22");
            v4.add("v4-22");
            data.add(0,v1);
            data.add(1,v2);
            data.add(2,v3);
            data.add(3,v4);
            return data;

        }else if (step==3){
            v1.add("v1");
            v2.add("v2");
            data.add(0,v1);
            data.add(1,v2);

            return data;

        }else if (step==4){
            v1.add("v1");
            v2.add("v2");
            v3.add("v3");
            v4.add("v4");
            v5.add("v5");
            v6.add("v6");
            data.add(0,v1);
            data.add(1,v2);
            data.add(2,v3);
            data.add(3,v4);
            data.add(4,v5);
            data.add(5,v6);
            return data;
        }

        v1.add("v12");v1.add("v12");v1.add("v12");
        v2.add("v22");v2.add("v22");v2.add("v22");
        data.add(0,v1);data.add(1,v2);

        return data;
    }

    /**method uses the data handler and does a getDataResult from the requested report.
     */
    private Vector getDataResult_ReportData_AppTaskSummary() {

    	
        ReportDataStatement rds = null;
        Vector requestMsg = new Vector();
        requestMsg.add(0, "Application Tasks Summary");
        Vector sumData = null;
        Results r = null;
        ResultSet rs = null;
        Vector colHeader = null;
        Vector rowHeader = null;
        Vector finalResult= new Vector();

        try {
            //requests the report data through the data handler
            rds = new ReportDataStatement(this, requestMsg);
            // The request message names the report, and this object is passed as the requester in
            // the statement.
            r = handler.getDataResult(rds);
            //this Vector has all of the data needed for the table report
            rs=r.getSummarizedResultSet();
            
            
           
            sumData = (Vector) rs.getResultSetDataObject();
            colHeader = rs.getResultSetMetaData().getDataColumnHeader();
            rowHeader = rs.getResultSetMetaData().getDataRowHeader();
            // Any empty piece makes the result null, so getData falls back to its default table
            // instead of showing a header with no rows.
            if(sumData.size()==0 || rowHeader.size()==0|| colHeader.size()==0){
                return null;
            }
    

            // Holds one vector per row header. Each starts with the header label and then gains
            // one cell per data record.
            Vector [] horizontalRow= new Vector [rowHeader.size()];
         
            // The column header is element 0, so row i of the table sits at index i+1.
            finalResult.add(0, colHeader);
           
          
            Vector dataRecord=null;

            for (int i=0; i<rowHeader.size();i++){
               // Capacity is the column count: one label plus one cell for each data column.
               horizontalRow[i]= new Vector(colHeader.size());
               horizontalRow[i].add(0, rowHeader.elementAt(i));
               finalResult.add(i+1, horizontalRow[i]);
              
            }


            //go through outer Vector
            for (int j=0; j<sumData.size();j++){

                // Each record must be a Vector with at least one element per row header. Otherwise
                // the cast or elementAt throws and the catch below returns null.
                dataRecord= (Vector)sumData.elementAt(j);
                for (int k=0; k<rowHeader.size();k++){                  
                     // Transposes the data: record j gives its k-th value to row k at position
                     // j+1, because position 0 holds the label. For example, row headers [A,B] and
                     // records [[1,2],[3,4]] give rows [A,1,3] and [B,2,4].
                     horizontalRow[k].add(j+1, dataRecord.elementAt(k));
                 }
              }//end for all Records

            return finalResult;

        } catch (Exception e) {

            if (MultipleServerDataHandler.coreRTRDebug) {
                System.out.println(e);
            }
            // Any failure yields null, and getData turns that into the default zero table.
            return null;
        }
    }

       
}
