/*
 * Drives the shared MultipleServerDataHandler through a scripted test run and prints what it gets
 * back. start registers this tester with the handler, issues data requests, waits one polling
 * interval, prints a padded per-server status table, and then unregisters. Every data request
 * follows one pattern: build a request Vector whose element 0 is a report label, wrap it with a
 * data-model object in a ReportDataStatement, call getDataResult, and read data plus column and
 * row headers from one ResultSet. The contact and application-task summary methods also transpose
 * the records into header-led rows and add totals and percentages. The static generators return
 * canned tables, and they alternate between two data sets through one shared static flag.
 */
package com.cisco.common.api.reporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.common.ui.reporting.datacollector.Settings;
import com.cisco.wfframework.reporting.coreReporting.AppTasksByAppNameDM;
import com.cisco.wfframework.reporting.coreReporting.AppTasksRealTimeDM;
import com.cisco.wfframework.reporting.coreReporting.AppTasksSummaryInfoDM;
import com.cisco.wfframework.reporting.coreReporting.ApplicationInfoDM;
import com.cisco.wfframework.reporting.coreReporting.ContactRealTimeInfoDM;
import com.cisco.wfframework.reporting.coreReporting.ContactSummaryInfoDM;
import com.cisco.wfframework.reporting.coreReporting.ContactsByAppTaskIdDM;
import com.cisco.wfframework.reporting.coreReporting.ContactsBySessionIdDM;
import com.cisco.wfframework.reporting.coreReporting.DetailInfoDM;
import com.cisco.wfframework.reporting.coreReporting.EngineTaskByAppTaskIdDM;
import com.cisco.wfframework.reporting.coreReporting.SessionsRealTimeDM;
import com.cisco.wfframework.reporting.datacollector.AllResourceIAQDM;
import com.cisco.wfframework.reporting.datacollector.DbInfoDM;
import com.cisco.wfframework.reporting.datacollector.EsdIAQDM;
import com.cisco.wfframework.reporting.datacollector.OverallEServiceDM;
import com.cisco.wfframework.reporting.datacollector.OverallIAQDM;
import com.cisco.wfframework.reporting.datacollector.ResourceIAQDM;
import com.cisco.wfframework.reporting.datacollector.SessionActivityDM;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * MultipleServerDataHandler Unit Tester.
 *
 * <p>
 * This is a small unit test program that tests and demonstrate the major functions provided by the MultipleServerDataHandler class.
 * </p>
 *
 * <p>
 * Testing of the MultipleServerDataHandler class is done by a single thread running in this class. This thread will call the
 * MultipleServerDataHandler during the test. These are implemented in the following methods:
 * <ul>
 * <li>Add this class to be notified by the MultipleServerDataHandler, which is done in private void testHandlerStart()</li>
 * <li>For each data request, there is a private method to test that particular request.</li>
 * <li>May change connections to the remote servers, which is implemented in public void sendChangeOfConnectionRequest()</li>
 * <li>Stop the MultipleServerDataHandler, which is done in private void testHandlerStop()</li>
 * </ul>
 * </p>
 *
 * <p>
 * private void testSetConfigurationData(Vector list) and private void testAddConfigurationData(Configuration config) are provided for
 * testing the set and add configuration data at runtime.
 * </p>
 *
 */
public class MultipleServerDataHandlerUnitTester implements CoreDef, IAQDef
{
  /**
   * Set once in the constructor and used for every getDataResult call and for registering and
   * unregistering this tester.
   */
  private MultipleServerDataHandler handler;
  /**
   * Shared by all the static test-data generators: each call reads the flag to pick one of two
   * data sets and then inverts it. Calls to different generators therefore interleave, so the data
   * set a generator returns depends on how many generator calls came before it in the process.
   */
  private static boolean toggleFlag = true;
  private static int loopCounter = 0;

  /**
   * Creates a tester that uses the shared handler instance.
   *
   */
  public MultipleServerDataHandlerUnitTester()
  {
    // Every tester receives the object returned by the handler's instance() factory rather than
    // building its own handler.
    handler = MultipleServerDataHandler.instance();
  }

  /**
   * Runs the demo once. The same tester is passed to its own start, so start's synchronized
   * monitor and the object whose test methods run are one and the same.
   */
  public static void main(String[] arg) {
    // start waits on this object's monitor, so the tester must exist before start is called on it.
    MultipleServerDataHandlerUnitTester tester = new MultipleServerDataHandlerUnitTester();
    for(int i = 0 ; i < 1; i ++){
      // The loop bound is 1, so start runs exactly once per program run.
      tester.start(tester);
    }
  }

  /**
   * For testing only.
   * Verify that MultipleServerDataHandler has properly started by X-Checking MultipleServerDataHandlerMetaData.
   */
  private synchronized void testHandlerStart()
  {
    // Empties the shared metadata first, so the status scan below sees only the configuration
    // added by this run and nothing left from an earlier one.
    MultipleServerHandlerMetaData.clear();
    // The configuration is put into the metadata before this tester registers with the handler.
    setStandardConfigurationData();
    // Registers this tester with the handler; testHandlerStop removes it again with
    // removeMultipleServerDataHandler.
    handler.addMultipleServerDataHandler(this);
    // Reads the per-server results from the static metadata, which is the same store
    // setStandardConfigurationData just wrote to.
    Vector cfgResultList = MultipleServerHandlerMetaData.getConfigurationResult();
    boolean success = true;
    ConfigurationResult cfgResult = null;
    // success stays true only when every result passes the check, and the first mismatch breaks
    // out of the loop. An empty result list leaves success true.
    for(int i = 0; i<cfgResultList.size(); i++){
      cfgResult = (ConfigurationResult)cfgResultList.elementAt(i);
      if (MultipleServerDataHandler.info)
      {
        System.out.println(cfgResult.toString());
      }
      // The expected status is taken from the name of a fresh OutOfServiceImpl state object, so
      // the comparison follows that class's name and no literal is coded here.
      if(!cfgResult.getServerStatus().equals((new State.OutOfServiceImpl()).getName())){
        success = false;
        break;
      }
    }
    // Only the printed verdict records the outcome; the method neither returns the value nor
    // throws on failure.
    if (MultipleServerDataHandler.info) {System.out.println("testHandlerStart is successful: "+success);}
  }

  /**
   * For testing only.
   * Verify that MultipleServerDataHandler has properly stopped by X-Checking MultipleServerDataHandlerMetaData.
   */
  private synchronized void testHandlerStop()
  {
    // The handler is told to drop this tester before the wait, so the status scan runs after the
    // handler has had time to react.
    handler.removeMultipleServerDataHandler(this);
    try{
      // The method is synchronized, so this thread holds the monitor that wait needs. The thread
      // resumes after 10000 ms or earlier if notified; an interrupt ends the wait early and is
      // swallowed.
      wait(10000);
    }
    catch(InterruptedException e){}
    // The list is read directly from the metadata and not cloned, unlike in getServerStatus.
    Vector cfgResultList = MultipleServerHandlerMetaData.getConfigurationResult();
    boolean success = true;
    ConfigurationResult cfgResult = null;
    for(int i = 0; i<cfgResultList.size(); i++){
      cfgResult = (ConfigurationResult)cfgResultList.elementAt(i);
      if (MultipleServerDataHandler.info)
      {
        System.out.println(cfgResult.toString());
      }
      // Applies the same test as testHandlerStart: each server result must report the
      // out-of-service state name, and the first one that does not sets success to false.
      if(!cfgResult.getServerStatus().equals((new State.OutOfServiceImpl()).getName())){
        success = false;
        break;
      }
    }
    if (MultipleServerDataHandler.info) {System.out.println("testHandler Stop is successful: "+success);}
  }

/**
   * For testing only.
   * Requests the real-time contact data and prints the appended records.
   */
  public void getDataResult_ReportData_Contact_RT()
  {
    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    // Element 0 of the request vector is the report label. No second parameter is added, unlike
    // the "By ..." lookups further down.
    requestMsg.add(0, "Contacts");
    Vector appendData = new Vector();
    Results r=null;
    ResultSet rs=null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try{
      // The data model object and the request vector travel together in one statement, and the
      // handler receives only that statement.
      rds = new ReportDataStatement(new ContactRealTimeInfoDM(), requestMsg);
      r = handler.getDataResult(rds);
      // Reads the appended-records result set; the summary methods below call
      // getSummarizedResultSet instead.
      rs = r.getAppendedTableRecords();
      appendData = (Vector)rs.getResultSetDataObject();
      colHeader=rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader=rs.getResultSetMetaData().getDataRowHeader();
    }
    catch(Exception e){
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    // appendData starts as an empty Vector, so after a failed request the dump prints "[]" for the
    // data and null for both headers.
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_Contact_RT start****************");
      System.out.println("Data is "+appendData);
      System.out.println("Column Header is "+colHeader);
      System.out.println("Row Header is "+rowHeader);
      System.out.println("getDataResult_ReportData_Contact_RT end******************");
    }
  }

  /**
   * For testing only.
   * Requests the real-time session data and prints the appended records.
   */
  public void getDataResult_ReportData_Session_RT()
  {
    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    // Same pattern as the contact request, with a different label and the SessionsRealTimeDM
    // model.
    requestMsg.add(0, "Sessions");
    Vector appendData = new Vector();
    Results r=null;
    ResultSet rs=null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try{
      // Any exception from statement building through header extraction lands in the single catch,
      // leaving the remaining locals at their initial values.
      rds = new ReportDataStatement(new SessionsRealTimeDM(), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getAppendedTableRecords();
      appendData = (Vector)rs.getResultSetDataObject();
      colHeader=rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader=rs.getResultSetMetaData().getDataRowHeader();
    }
    catch(Exception e){
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_Session_RT start****************");
      System.out.println("Data is "+appendData);
      System.out.println("Column Header is "+colHeader);
      System.out.println("Row Header is "+rowHeader);
      System.out.println("getDataResult_ReportData_Session_RT end******************");
    }
  }

  /**
   * For testing only.
   * Requests the real-time engine task data and prints the appended records.
   */
  public void getDataResult_ReportData_EngineTask_RT()
  {
    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    // The label here pairs with a SessionActivityDM model, not with a model named after engine
    // tasks.
    requestMsg.add(0, "Engine Tasks");
    Vector appendData = new Vector();
    Results r=null;
    ResultSet rs=null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try{
      // The request vector is shared by reference with the statement, so changing it after this
      // call would change the statement's content.
      rds = new ReportDataStatement(new SessionActivityDM(), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getAppendedTableRecords();
      appendData = (Vector)rs.getResultSetDataObject();
      colHeader=rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader=rs.getResultSetMetaData().getDataRowHeader();
    }
    catch(Exception e){
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_EngineTask_RT start****************");
      System.out.println("Data is "+appendData);
      System.out.println("Column Header is "+colHeader);
      System.out.println("Row Header is "+rowHeader);
      System.out.println("getDataResult_ReportData_EngineTask_RT end******************");
    }
  }


  /**
   * For testing the connection and data request functionality of the MultipleServerDataHandler.
   */
  public void getDataResult_ReportData_AppTask_RT()
  {
    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    // Same flow as the other real-time requests, but on failure this method prints a full stack
    // trace instead of just the exception text.
    requestMsg.add(0, "Application Tasks");
    Vector appendData = new Vector();
    Results r=null;
    ResultSet rs=null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try{
      // Uses the AppTasksRealTimeDM model with the appended-records result set.
      rds = new ReportDataStatement(new AppTasksRealTimeDM(), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getAppendedTableRecords();
      appendData = (Vector)rs.getResultSetDataObject();
      colHeader=rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader=rs.getResultSetMetaData().getDataRowHeader();
    }
    catch(Exception e){
      // Prints the stack trace only when the handler's info flag is set, so a failure stays silent
      // otherwise.
      if (MultipleServerDataHandler.info)
        e.printStackTrace();
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_AppTask_RT start****************");
      System.out.println("Data is "+appendData);
      System.out.println("Column Header is "+colHeader);
      System.out.println("Row Header is "+rowHeader);
      System.out.println("getDataResult_ReportData_AppTask_RT end******************");
    }
  }

  /**
   * For testing the connection and data request functionality of the MultipleServerDataHandler.
   */
  public void getDataResult_ReportData_App_RT()
  {
    ReportDataStatement rds = null;
    Vector requestMsg = new Vector();
    // This "real-time" request reads the summarized result set and not the appended records.
    requestMsg.add(0, "Applications");
    Vector appendData = new Vector();
    Results r = null;
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;
    try {
      rds = new ReportDataStatement(new ApplicationInfoDM(), requestMsg);
      r = handler.getDataResult(rds);
      // The summarized set is read here, so the records printed below are one row per summarized
      // entry.
      rs = r.getSummarizedResultSet();
      appendData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader = rs.getResultSetMetaData().getDataRowHeader();
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    // These two banner lines print even when the info flag is off; the record lines and headers
    // below depend on that flag.
    System.out.println("getDataResult_ReportData_App_RT start****************");
    System.out.println("Data is listed below:");
    // Each element is expected to be a Vector record. If the request failed, appendData is still
    // the empty Vector, so nothing is listed.
    for (int i = 0; i < appendData.size(); i++) {
      if (MultipleServerDataHandler.info)
        System.out.println("Record " + i + ": " + (Vector) appendData.elementAt(i));
    }
    if (MultipleServerDataHandler.info)
    {
      System.out.println("Column Header is " + colHeader);
      System.out.println("Row Header is " + rowHeader);
      System.out.println("getDataResult_ReportData_App_RT end******************");
    }
  }

  /**
   * For table report statistics.
   * Turns the summarized application task records into rows, one per row header.
   */
  public void getDataResult_ReportData_AppTaskSummary()
  {
    ReportDataStatement rds = null;
    Vector requestMsg = new Vector();
    // Requests the application-task summary. The records returned are then turned so that each row
    // header becomes an output row.
    requestMsg.add(0, "Application Tasks Summary");
    Vector sumData = null;
    Results r = null;
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;
    try {
      // sumData, colHeader and rowHeader are set only if every step succeeds; they all stay null
      // otherwise.
      rds = new ReportDataStatement(new AppTasksSummaryInfoDM(), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();
      sumData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader = rs.getResultSetMetaData().getDataRowHeader();
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_AppTaskSummary start****************");
      System.out.println("Data is " + sumData);
      System.out.println("Column Header is " + colHeader);
      System.out.println("Row Header is " + rowHeader);
    }
    // finalResult ends up as [colHeader, row for rowHeader[0], row for rowHeader[1], ...]. Element
    // i+1 holds field i of every record.
    Vector finalResult = new Vector();

    //horizontal part
    Vector[] horizontalRow = new Vector[rowHeader.size()];
    // The column header goes first, so the data rows start at index 1.
    finalResult.add(0, colHeader);
    Vector dataRecord = null;
    // Creates one output row per row header, each led by its label. Example: row headers ["row
    // 0","row 1"] give rows ["row 0"] and ["row 1"].
    for (int i = 0; i < rowHeader.size(); i++)
    {
      // The Vector is built with an initial capacity of colHeader.size() but starts empty; add(0,
      // ...) puts the label at index 0.
      horizontalRow[i] = new Vector(colHeader.size());
      horizontalRow[i].add(0, rowHeader.elementAt(i));
      finalResult.add(i + 1, horizontalRow[i]);
    }
    // Transposes the records: field k of record j goes to column j+1 of output row k. Example:
    // record0 = [600, 600, ...] puts 600 at column 1 of every output row.
    for (int j = 0; j < sumData.size(); j++)
    {
      dataRecord = (Vector) sumData.elementAt(j);
      for (int k = 0; k < rowHeader.size(); k++)
      {
        // add(j+1, ...) appends in order because each row already holds j+1 items when record j is
        // handled. Every record must have at least rowHeader.size() fields, or elementAt throws.
        horizontalRow[k].add(j+1, dataRecord.elementAt(k));
      }
    }
    if (MultipleServerDataHandler.info) {System.out.println("Finalized Data is " + finalResult);
    System.out.println("getDataResult_ReportData_AppTaskSummary end******************");}
  }

  /**
   * For table report statistics.
   */
  public void getDataResult_ReportData_ContactSummary()
  {
    // Prints this entry banner whether or not the info flag is set.
    System.out.println("enter getDataResult_ReportData_ContactSummary()");
    ReportDataStatement rds = null;
    Vector requestMsg = new Vector();
    requestMsg.add(0, "Contacts Summary");
    Vector sumData = null;
    Results r = null;
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;
    try {
      rds = new ReportDataStatement(new ContactSummaryInfoDM(), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();
      sumData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader = rs.getResultSetMetaData().getDataRowHeader();
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_ContactSummary start****************");
      System.out.println("Data is " + sumData);
      System.out.println("Column Header is " + colHeader);
      System.out.println("Row Header is " + rowHeader);
    }
    // Stops before any index-based work when the records, row headers or column headers are empty,
    // so the fixed indices below are never applied to an empty table.
    if( sumData.size()==0||rowHeader.size()==0||colHeader.size()==0)
    {
      // nothing to summarize for an empty result set
      return;
    }


    //assign value to Total columns in vertical entries except the last row(TotalRow)
    Vector verticalRecord = null;
    Object tempField = null;
    long sum = 0;
    // The last record is the totals record and is skipped here. Its fields are filled later by the
    // horizontal sums. Every other record gets its three group totals computed within the record.
    for (int i = 0; i < sumData.size()-1; i++)
    {
      verticalRecord = (Vector) sumData.elementAt(i);
      //Active
      tempField = verticalRecord.elementAt(3);
      // A String in a count field is replaced with Long 0 before the sum, so the Long casts below
      // succeed on blank cells.
      if(tempField instanceof String)
        verticalRecord.set(3, new Long(0));
      tempField = verticalRecord.elementAt(4);
      if(tempField instanceof String)
        verticalRecord.set(4, new Long(0));
      // Field 5 = field 3 + field 4. Example: 1 and 2 give 3.
      sum = ( (Long) verticalRecord.elementAt(3)).longValue() + ( (Long) verticalRecord.elementAt(4))
          .longValue();
      // The record's own field 5 is overwritten; the record is changed in place inside sumData.
      verticalRecord.set(5, new Long(sum));
      sum = 0;
     //Participation
      tempField = verticalRecord.elementAt(7);
      if(tempField instanceof String)
        verticalRecord.set(7, new Long(0));
      tempField = verticalRecord.elementAt(8);
      if(tempField instanceof String)
        verticalRecord.set(8, new Long(0));
      tempField = verticalRecord.elementAt(9);
      if(tempField instanceof String)
        verticalRecord.set(9, new Long(0));
      tempField = verticalRecord.elementAt(10);
      if(tempField instanceof String)
        verticalRecord.set(10, new Long(0));
      // Field 11 = fields 7+8+9+10. Example: 1, 2, 3, 4 give 10.
      sum = ( (Long) verticalRecord.elementAt(7)).longValue() + ( (Long) verticalRecord.elementAt(8))
          .longValue() + ( (Long) verticalRecord.elementAt(9)).longValue() +
          ( (Long) verticalRecord.elementAt(10)).longValue();
      // sum is reset right after each group so the next group starts from zero.
      verticalRecord.set(11, new Long(sum));
      sum = 0;
     //Queue
      tempField = verticalRecord.elementAt(13);
      if(tempField instanceof String)
        verticalRecord.set(13, new Long(0));
      tempField = verticalRecord.elementAt(14);
      if(tempField instanceof String)
        verticalRecord.set(14, new Long(0));
      // Field 15 = field 13 + field 14. Example: 10 and 17 give 27.
      sum = ( (Long) verticalRecord.elementAt(13)).longValue() + ( (Long) verticalRecord.elementAt(14))
          .longValue();
      // After this step, all three group totals of the non-total records are Longs, which the
      // horizontal loops below rely on.
      verticalRecord.set(15, new Long(sum));
    }
    // The transpose below follows the same layout as in the application-task summary: finalResult
    // element r+1 holds field r of every record, after the column header at element 0.
    Vector finalResult = new Vector();

    //horizontal part
    Vector[] horizontalRow = new Vector[rowHeader.size()];
    // Column header first, so output row index = record field index + 1. That offset gives the
    // fixed indices used below: element 2 is field 1, element 8 is field 7, and so on.
    finalResult.add(0, colHeader);
    Vector dataRecord = null;
    for (int i = 0; i < rowHeader.size(); i++)
    {
      horizontalRow[i] = new Vector(colHeader.size());
      horizontalRow[i].add(0, rowHeader.elementAt(i));
      finalResult.add(i + 1, horizontalRow[i]);
    }
    for (int j = 0; j < sumData.size(); j++)
    {
      dataRecord = (Vector) sumData.elementAt(j);
      for (int k = 0; k < rowHeader.size(); k++)
      {
        horizontalRow[k].add(j +1, dataRecord.elementAt(k));
      }
    }

    //assign value to Total rows(Active, Participation, Queue) in horizontal entries
    Vector horizontalRecord = null;
    // Index of the last output column, the one that belongs to the last record (the totals
    // record). With colHeader ["", "CallContact", "Total"], middleColumns = 2, so column 1 is
    // summed into column 2.
    int middleColumns = ( (Vector) finalResult.elementAt(0)).size() -
        1;
    //Active
    sum = 0;
    // Element 2 is field 1 of each record. The loop adds columns 1 to middleColumns-1 and writes
    // the result into the totals column.
    horizontalRecord = (Vector) finalResult.elementAt(2);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    // set overwrites whatever the totals record held in this field, including a blank String.
    horizontalRecord.set(middleColumns, new Long(sum));
    //Inbound
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(4);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //Outbound
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(5);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //ActiveTotal
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(6);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //Connected
    sum = 0;
    // Elements 8 to 11 are fields 7 to 10, and each gets its own row total the same way. Element
    // 12 (field 11) is summed as well, so its totals column holds the grand total used in the
    // percentages.
    horizontalRecord = (Vector) finalResult.elementAt(8);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //Terminated
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(9);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //Rejected
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(10);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //Aborted
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(11);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //ConnectedTotal
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(12);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //Handled
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(14);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //Abandoned
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(15);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));
    //QueueTotal
    sum = 0;
    horizontalRecord = (Vector) finalResult.elementAt(16);
    for (int i = 1; i < middleColumns; i++)
    {
      sum += ( (Long) horizontalRecord.elementAt(i));
    }
    horizontalRecord.set(middleColumns, new Long(sum));

    //calculate percentage for participation row and queue row
    Vector connected = (Vector) finalResult.elementAt(8);
    // These row Vectors are the ones inside finalResult, so the set calls below change finalResult
    // itself.
    Vector terminated = (Vector) finalResult.elementAt(9);
    Vector rejected = (Vector) finalResult.elementAt(10);
    Vector aborted = (Vector) finalResult.elementAt(11);
    Vector total = (Vector) finalResult.elementAt(12);
    // Every horizontal sum is done by now. The loop below turns each count into text, so no Long
    // cast may run on these rows after it.
    long stats = 0;
    long totalNbr = 1;
    double ratio = 1.0;
    // Runs over every data column, including the totals column. Each column is divided by its own
    // total from element 12.
    for (int i = 1; i < colHeader.size(); i++)
    {
      // The total is read before this column's total cell is replaced with text, because the same
      // iteration overwrites it at the end.
      totalNbr = ( (Long) total.elementAt(i)).longValue();
      //connected percentage
      stats = ( (Long) connected.elementAt(i)).longValue();
      // The division is done in double, so a zero total gives a non-finite ratio instead of an
      // exception. Example: 1 connected out of 10 gives 10.0.
      ratio = ( (double) stats / totalNbr) * 100.0;
      // The count is replaced with "count (pct%)", for example "1 (10.0%)". round keeps two
      // decimals, and the double-to-string step adds ".0" to whole numbers.
      connected.set(i, new String("" + stats + " (" + round(ratio) + "%)"));
      //terminated percentage
      stats = ( (Long) terminated.elementAt(i)).longValue();
      ratio = ( (double) stats / totalNbr) * 100.0;
      terminated.set(i, new String("" + stats + " (" + round(ratio) + "%)"));
      //rejected percentage
      stats = ( (Long) rejected.elementAt(i)).longValue();
      ratio = ( (double) stats / totalNbr) * 100.0;
      rejected.set(i, new String("" + stats + " (" + round(ratio) + "%)"));
      //aborted percentage
      stats = ( (Long) aborted.elementAt(i)).longValue();
      ratio = ( (double) stats / totalNbr) * 100.0;
      aborted.set(i, new String("" + stats + " (" + round(ratio) + "%)"));
      //totel 100%
      total.set(i, new String("" + totalNbr + "(100%)"));
    }
      // The queue group repeats the percentage step with element 16 (field 15) as the denominator,
      // for the handled and abandoned rows.
      Vector handled = (Vector) finalResult.elementAt(14);
      Vector abandoned = (Vector) finalResult.elementAt(15);
      total = (Vector) finalResult.elementAt(16);
      stats = 0;
      totalNbr = 1;
      ratio = 1.0;
      // total now points at the queue totals row, so each column's handled and abandoned counts
      // are divided by that column's field-15 total.
      for (int i = 1; i < colHeader.size(); i++)
      {
        // Read before the set below turns this cell into "n(100%)", as in the loop above.
        totalNbr = ( (Long) total.elementAt(i)).longValue();
        //handled percentage
        stats = ( (Long) handled.elementAt(i)).longValue();
        ratio = ( (double) stats / totalNbr) * 100.0;
        handled.set(i, new String("" + stats + " (" + round(ratio) + "%)"));
        //abandoned percentage
        stats = ( (Long) abandoned.elementAt(i)).longValue();
        ratio = ( (double) stats / totalNbr) * 100.0;
        abandoned.set(i, new String("" + stats + " (" + round(ratio) + "%)"));
        //100%
        total.set(i, new String("" + totalNbr + "(100%)"));
      }
      if (MultipleServerDataHandler.info) {System.out.println("Finalized Data is " + finalResult);
      System.out.println("getDataResult_ReportData_ContactSummary end******************");}
    }

  /**
   * For testing only.
   */
  public void getDataResult_ReportData_DB_RT()
  {
    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    // The label element is an empty string, so which DB report is served rests on the DbInfoDM
    // model alone.
    requestMsg.add(0, "");
    Results r=null;
    Vector sumData = null;
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;
    try
    {
      // Reads the summarized result set.
      rds = new ReportDataStatement(new DbInfoDM(), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();
      sumData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader = rs.getResultSetMetaData().getDataRowHeader();
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    Vector finalResult = new Vector();
    // Copies the record references into a new Vector in order, so finalResult holds the same
    // record objects as sumData.
    for(int i = 0; i< sumData.size();i++){
      finalResult.add(i, sumData.elementAt(i));
    }
    // Inserting at index 0 moves every record down by one, giving [colHeader, record0, record1,
    // ...].
    finalResult.add(0, colHeader);
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_DB_RT start****************");
      System.out.println("Data is " + sumData);
      System.out.println("Column Header is " + colHeader);
      System.out.println("Row Header is " + rowHeader);
      System.out.println("Finalized Data is " + finalResult);
      System.out.println("getDataResult_ReportData_DB_RT end******************");
    }
  }

  /**
   * For testing only.
   */
  public void getDataResult_ReportData_getAppTasksByAppName_RT()
  {

    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    // Lookup requests carry a parameter at index 1 as well as the label. Here it is an empty
    // string, matching the empty argument given to the model.
    requestMsg.add(0, "Application Tasks By Application Name");
    requestMsg.add(1, "");
    Vector appendData = new Vector();
    Results r=null;
    ResultSet rs=null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try{
      // The model constructor receives the same empty filter value as element 1 of the request.
      rds = new ReportDataStatement(new AppTasksByAppNameDM(""), requestMsg);
      r = handler.getDataResult(rds);
      // These lookups read the appended records, like the real-time requests.
      rs = r.getAppendedTableRecords();
      appendData = (Vector)rs.getResultSetDataObject();

      colHeader=rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader=rs.getResultSetMetaData().getDataRowHeader();
    }
    catch(Exception e){
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_getAppTasksByAppName_RT start****************");
      System.out.println("Data is "+appendData);
      System.out.println("Column Header is "+colHeader);
      System.out.println("Row Header is "+rowHeader);
      System.out.println("getDataResult_ReportData_getAppTasksByAppName_RT end******************");
    }
  }

  /**
   * For testing only.
   */
  public void getDataResult_ReportData_getContactsByAppTaskId_RT()
  {

    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    // Same two-element shape: label, then an empty lookup value.
    requestMsg.add(0, "Contacts By Application Task ID");
    requestMsg.add(1, "");
    Vector appendData = new Vector();
    Results r=null;
    ResultSet rs=null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try{
      // The model is built with an empty value, matching element 1 of the request.
      rds = new ReportDataStatement(new ContactsByAppTaskIdDM(""), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getAppendedTableRecords();
      appendData = (Vector)rs.getResultSetDataObject();
      colHeader=rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader=rs.getResultSetMetaData().getDataRowHeader();
    }
    catch(Exception e){
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_getContactsByAppTaskId_RT start****************");
      System.out.println("Data is "+appendData);
      System.out.println("Column Header is "+colHeader);
      System.out.println("Row Header is "+rowHeader);
      System.out.println("getDataResult_ReportData_getContactsByAppTaskId_RT end******************");
    }
  }

  /**
   * For testing only.
   */
  public void getDataResult_ReportData_getContactBySessionId_RT()
  {

    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    // Label at 0 and an empty lookup value at 1, in the same shape as the other lookups.
    requestMsg.add(0,"Contacts By Session ID" );
    requestMsg.add(1, "");
    Vector appendData = new Vector();
    Results r=null;
    ResultSet rs=null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try{
      // Reads appended records. A failure leaves appendData as the empty Vector it started as.
      rds = new ReportDataStatement(new ContactsBySessionIdDM(""), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getAppendedTableRecords();
      appendData = (Vector)rs.getResultSetDataObject();
      colHeader=rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader=rs.getResultSetMetaData().getDataRowHeader();
    }
    catch(Exception e){
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_getContactBySessionId_RT start****************");
      System.out.println("Data is "+appendData);
      System.out.println("Column Header is "+colHeader);
      System.out.println("Row Header is "+rowHeader);
      System.out.println("getDataResult_ReportData_getContactBySessionId_RT end******************");
    }
  }

  /**
   * For testing only.
   */
  public void getDataResult_ReportData_getDetailInfoDM()
  {
    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    // Label plus one empty parameter, while the model below takes two.
    requestMsg.add(0, "Detailed Info");
    requestMsg.add(1, "");

    Vector originalData = new Vector();
    Results r=null;
    ResultSet rs=null;
    Vector colHeader = null;
    Vector rowHeader = null;
    try{
      // DetailInfoDM takes two arguments, both empty here. The request vector still carries only
      // one parameter.
      rds = new ReportDataStatement(new DetailInfoDM("",""), requestMsg);
      r = handler.getDataResult(rds);
      // Failures in this method print a full stack trace when the info flag is set.
      rs = r.getAppendedTableRecords();
      originalData = (Vector)rs.getResultSetDataObject();
      colHeader=rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader=rs.getResultSetMetaData().getDataRowHeader();
    }
    catch(Exception e){
      if (MultipleServerDataHandler.info)
        e.printStackTrace();
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_getDetailInfoDM start****************");
      System.out.println("Data is "+originalData);
      System.out.println("Column Header is "+colHeader);
      System.out.println("Row Header is "+rowHeader);
      System.out.println("getDataResult_ReportData_getDetailInfoDM end******************");
    }
  }

  /**
   * For testing only.
   */
  public void getDataResult_ReportData_getEngineTaskByAppTaskId_RT()
  {
    ReportDataStatement rds = null;
    Vector requestMsg=new Vector();
    requestMsg.add(0, "Engine Tasks By Application Task ID");
    // Unlike the other lookups, element 1 carries a fixed numeric ID string, while the model below
    // is built with an empty one.
    requestMsg.add(1, "76000000011");

    Vector originalData = new Vector();
    Results r=null;
    ResultSet rs=null;
    Vector colHeader = null;
    Vector rowHeader = null;
    try{
      // The ID goes only into the request vector; the model argument stays empty.
      rds = new ReportDataStatement(new EngineTaskByAppTaskIdDM(""), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getAppendedTableRecords();
      originalData = (Vector)rs.getResultSetDataObject();
      colHeader=rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader=rs.getResultSetMetaData().getDataRowHeader();
    }
    catch(Exception e){
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_getEngineTaskByAppTaskId_RT start****************");
      System.out.println("Data is "+originalData);
      System.out.println("Column Header is "+colHeader);
      System.out.println("Row Header is "+rowHeader);
      System.out.println("getDataResult_ReportData_getEngineTaskByAppTaskId_RT end******************");
    }
  }

  /**
   * Requests the overall statistics summary and prints it with the column header placed as its
   * first row.
   */
  public void getDataResult_ReportData_OVERALL_IAQ()   {
    ReportDataStatement rds = null;
    Vector requestMsg = new Vector();
    // The label string alone identifies this report in the request; no parameter follows it.
    requestMsg.add(0, "Overall Cisco Unified Contact Center Express Stats");
    Vector originalData = new Vector();
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try {
      // r is declared inside the try here, unlike in the sibling methods, since it is used only
      // within this block.
      rds = new ReportDataStatement(new OverallIAQDM(), requestMsg);
      Results r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();
      originalData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader = rs.getResultSetMetaData().getDataRowHeader();
      // Inserts the header into the Vector returned by the result set, shifting every record down
      // one place. This runs only if everything above succeeded.
      originalData.add(0,colHeader);
    }
    catch (Exception e){
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }

    // No start and end banners are printed, unlike in the sibling methods.
    if (MultipleServerDataHandler.info) {
      System.out.println("Data is " + originalData);
      System.out.println("Column Header is " + colHeader);
      System.out.println("Row Header is " + rowHeader);
    }
  }

  /**
   * Requests the overall e-service summary and prints it as returned, without putting the header
   * in front.
   */
  public void getDataResult_ReportData_OVERALL_ESERVICE()   {
    ReportDataStatement rds = null;
    Vector requestMsg = new Vector();
    requestMsg.add(0, "Overall EServices Stats (Current Day)");
    Vector originalData = new Vector();
    Results r = null;
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try {
      // Reads the summarized result set. Nothing is added to the data here.
      rds = new ReportDataStatement(new OverallEServiceDM(), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();
      originalData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader = rs.getResultSetMetaData().getDataRowHeader();
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_OVERALL_ESERVICE start****************");
      System.out.println("Data is " + originalData);
      System.out.println("Column Header is " + colHeader);
      System.out.println("Row Header is " + rowHeader);
      System.out.println("getDataResult_ReportData_OVERALL_ESERVICE end******************");
    }
  }

  /**
   * Requests the all-resource statistics summary and puts the column header in front of the
   * records.
   */
  public void getDataResult_ReportData_ALL_RESOURCE_IAQ()   {
    ReportDataStatement rds = null;
    Vector requestMsg = new Vector();
    requestMsg.add(0, "Resource Cisco Unified Contact Center Express Stats");
    Vector originalData = new Vector();
    Results r = null;
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try {
      rds = new ReportDataStatement(new AllResourceIAQDM(), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();
      originalData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader = rs.getResultSetMetaData().getDataRowHeader();
      // Same header-first layout as the overall statistics request: element 0 becomes colHeader.
      originalData.add(0,colHeader);
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_ALL_RESOURCE_IAQ start****************");
      System.out.println("Data is " + originalData);
      System.out.println("Column Header is " + colHeader);
      System.out.println("Row Header is " + rowHeader);
      System.out.println("getDataResult_ReportData_ALL_RESOURCE_IAQ end******************");
    }

  }

  /**
   * Requests the queue statistics summary. start reaches this method through testICDSummary.
   */
  public void getDataResult_ReportData_ESD_IAQ()   {
    ReportDataStatement rds = null;
    Vector requestMsg = new Vector();
    requestMsg.add(0, "CSQ Cisco Unified Contact Center Express Stats");
    Vector originalData = new Vector();
    Results r = null;
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try {
      rds = new ReportDataStatement(new EsdIAQDM(), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();
      originalData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader = rs.getResultSetMetaData().getDataRowHeader();
      // After this insert, index 0 holds the headers and the records begin at index 1.
      originalData.add(0,colHeader);
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_ESD_IAQ start****************");
      System.out.println("Data is " + originalData);
      System.out.println("Column Header is " + colHeader);
      System.out.println("Row Header is " + rowHeader);
      System.out.println("getDataResult_ReportData_ESD_IAQ end******************");
    }

  }

  /**
   * Requests detailed resource statistics with an empty resource value and prints the header-first
   * table.
   */
  public void getDataResult_ReportData_RESOURCE_IAQ()   {
    ReportDataStatement rds = null;
    Vector requestMsg = new Vector();
    requestMsg.add(0, "Detail Resource Cisco Unified Contact Center Express Stats");
    // The empty parameter at index 1 matches the empty argument given to ResourceIAQDM.
    requestMsg.add(1, "");
    Vector originalData = new Vector();
    Results r = null;
    ResultSet rs = null;
    Vector colHeader = null;
    Vector rowHeader = null;

    try {
      // Reads the summarized result set, not the appended records.
      rds = new ReportDataStatement(new ResourceIAQDM(""), requestMsg);
      r = handler.getDataResult(rds);
      rs = r.getSummarizedResultSet();
      originalData = (Vector) rs.getResultSetDataObject();
      colHeader = rs.getResultSetMetaData().getDataColumnHeader();
      rowHeader = rs.getResultSetMetaData().getDataRowHeader();
      // Inserts the header into the returned Vector, as the other summary requests do.
      originalData.add(0,colHeader);
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
    if (MultipleServerDataHandler.info) {
      System.out.println("getDataResult_ReportData_RESOURCE_IAQ start****************");
      System.out.println("Data is " + originalData);
      System.out.println("Column Header is " + colHeader);
      System.out.println("Row Header is " + rowHeader);
      System.out.println("getDataResult_ReportData_RESOURCE_IAQ end******************");
    }

  }

  /**
   * Sends a command request that asks for text to be written to a file, and prints the text each
   * successful result set returns.
   */
  public void sendRequest_Cash_Report_To_Disk()
  {
    String fileName = "TestFile.txt";
    String fileData = "Testing Only";
    String path = "/appadmin/reporting/";
    // Command layout: element 0 is the command key, then the path, the file name and the content,
    // in that order.
    Vector requestKey = new Vector();
    requestKey.add(0, "CMD_CACHE_REPORT_TO_DISK");
    requestKey.add(1, path);
    requestKey.add(2, fileName);
    requestKey.add(3, fileData);

    ResultSet[] resultList = null;
    Vector resultContainer = null;
    String resultString = "";
    try {
      // Command requests use ReportRequestStatement, which takes only the key vector and no data
      // model, but they go through the same getDataResult call.
      ReportRequestStatement reqStatment = new ReportRequestStatement(requestKey);
      Results r = handler.getDataResult(reqStatment);
      // A command can yield several result sets, and each is checked on its own.
      resultList = r.getAllResultSets();
      for (int i = 0; i < resultList.length; i++) {
        // Result sets not flagged successful are skipped without any message.
        if (resultList[i].getResultSetMetaData().getIfResultSetDataSuccessful()) {
          resultContainer = (Vector) resultList[i].getResultSetDataObject();
          if (resultContainer != null) {
            // Only element 0 of a successful result's Vector is read, and it is cast to String; a
            // null container is skipped.
            resultString = (String) resultContainer.elementAt(0);
            if (MultipleServerDataHandler.info)
              System.out.println(resultString);
          }
        }
      }
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
  }

  /**
   * Sends the reset command and prints a success or failure line for each result set, by its
   * index.
   */
  public void sendRequest_Reset_RTR_Stats()
  {

    Vector requestKey = new Vector();
    // The reset command takes no arguments; the key is the only element.
    requestKey.add(0, "CMD_RESET_RTR_STATS");

    ResultSet[] resultList = null;
    Vector resultContainer = null;
    String resultString = "";
    try {
      ReportRequestStatement reqStatment = new ReportRequestStatement(requestKey);
      Results r = handler.getDataResult(reqStatment);
      resultList = r.getAllResultSets();
      // The result data is not read here, only each result set's success flag.
      for (int i = 0; i < resultList.length; i++) {
        if (resultList[i].getResultSetMetaData().getIfResultSetDataSuccessful()) {
          if (MultipleServerDataHandler.info)
            System.out.println("Reset "+i+" is successful");
        }
        else {
          if (MultipleServerDataHandler.info)
            System.out.println("Reset "+i+" is not successful");
        }
      }
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
  }

  /**
   * Requests a help link for one panel and prints the link string from every successful result
   * set.
   */
  public void sendRequest_Get_HelpLink()
  {
    Vector requestKey = new Vector();
    String path = "/appadmin/reporting/";
    String panelId = "Sessions";
    // Element 0 is the command key, element 1 the path and element 2 the panel name.
    requestKey.add(0, "CMD_GET_HELPLINK");
    requestKey.add(1, path);
    requestKey.add(2, panelId);

    ResultSet[] resultList = null;
    Vector resultContainer = null;
    String helpLink = "";
    try {
      ReportRequestStatement reqStatment = new ReportRequestStatement(requestKey);
      Results r = handler.getDataResult(reqStatment);
      resultList = r.getAllResultSets();
      if (MultipleServerDataHandler.info)
        System.out.println("resultList.length is "+resultList.length);
      for (int i = 0; i < resultList.length; i++) {
        // Follows the same success filtering and element-0 extraction as the file-write command.
        if (resultList[i].getResultSetMetaData().getIfResultSetDataSuccessful()) {
          resultContainer = (Vector) resultList[i].getResultSetDataObject();
          if (resultContainer != null) {
            helpLink = (String) resultContainer.elementAt(0);
            if (MultipleServerDataHandler.info)
              System.out.println(helpLink);
          }
        }
      }
    }
    catch (Exception e) {
      if (MultipleServerDataHandler.info)
        System.out.println(e);
    }
  }


  /**
   * Prints one aligned status line per configured server. The first pass finds the widest value in
   * each column, and the second pass pads every value with spaces to that width.
   */
  public synchronized void getServerStatus()
  {
    // Works on a clone of the shared list, so later changes to the metadata do not affect this
    // loop. The list elements themselves are shared, not copied.
    Vector statusList = (Vector)MultipleServerHandlerMetaData.getConfigurationResult().clone();
    ConfigurationResult serverStatus = null;

    // Every maximum starts at zero, so an empty list skips both loops and only the header and
    // footer lines print.
    int maxIPLength = 0;
    int maxNodeIdLength = 0;
    int maxCurrentTimeLength = 0;
    int maxStartTimeLength = 0;

    // The handler-wide status is printed before the per-server lines.
    if (MultipleServerDataHandler.info) System.out.println("Server status is "+MultipleServerHandlerMetaData.getMultipleServerHandlerStatus().getName());
    // First pass: records the longest IP, node ID, current time and start time among all entries.
    for(int i = 0; i<statusList.size(); i++){
      serverStatus = (ConfigurationResult)statusList.elementAt(i);
      if(serverStatus.getServerIP().length()>maxIPLength){
        maxIPLength = serverStatus.getServerIP().length();
      }
      if(serverStatus.getServerNodeId().length()>maxNodeIdLength){
        maxNodeIdLength = serverStatus.getServerNodeId().length();
      }
      if(serverStatus.getServerCurrentTime().length()>maxCurrentTimeLength){
        maxCurrentTimeLength = serverStatus.getServerCurrentTime().length();
      }
      if(serverStatus.getServerStartTime().length()>maxStartTimeLength){
        maxStartTimeLength = serverStatus.getServerStartTime().length();
      }
    }

    StringBuffer serverIP = null;
    StringBuffer serverNodeId = null;
    StringBuffer currentTime = null;
    StringBuffer startTime = null;
    System.out.println("for table report status bar ==============");
    // Second pass: builds each padded line. Fresh StringBuffers are created for every entry so no
    // text carries over to the next one.
    for(int i = 0; i<statusList.size(); i++){
      // The capacity argument only pre-sizes the buffer; the width comes from the padding loops.
      serverIP = new StringBuffer(maxIPLength);
      serverNodeId = new StringBuffer(maxNodeIdLength);
      currentTime = new StringBuffer(maxCurrentTimeLength);
      startTime = new StringBuffer(maxStartTimeLength);
      serverStatus = (ConfigurationResult)statusList.elementAt(i);
      // Only the exact status "Connected" prints the last-update time. "Not Connected" and every
      // other status print the text "Not Connected" after the IP and node ID.
      if(serverStatus.getServerStatus().equals("Connected")){
         serverIP.insert(0, serverStatus.getServerIP());
         // Pads to the column width. Example: with a widest IP of 11 characters, a 9-character IP
         // gets 2 trailing spaces.
         for(int j=0;j<maxIPLength-serverStatus.getServerIP().length(); j++){
           serverIP.append(" ");
         }
         serverNodeId.insert(0, serverStatus.getServerNodeId());
         for(int j=0;j<maxNodeIdLength-serverStatus.getServerNodeId().length(); j++){
           serverNodeId.append(" ");
         }
         currentTime.insert(0, serverStatus.getServerCurrentTime());
         for(int j=0;j<maxCurrentTimeLength-serverStatus.getServerCurrentTime().length(); j++){
           currentTime.append(" ");
         }
         startTime.insert(0, serverStatus.getServerStartTime());
         for(int j=0;j<maxStartTimeLength-serverStatus.getServerStartTime().length(); j++){
           startTime.append(" ");
         }
         if (MultipleServerDataHandler.info)
           System.out.println(serverIP+" "+serverNodeId+" "+"Last Updated At: "+""+currentTime);
      }else if(serverStatus.getServerStatus().equals("Not Connected")){
        // Same IP and node ID padding as the connected case, without any time columns.
        serverIP.insert(0, serverStatus.getServerIP());
        for(int j=0;j<maxIPLength-serverStatus.getServerIP().length(); j++){
          serverIP.append(" ");
        }
        serverNodeId.insert(0, serverStatus.getServerNodeId());
        for(int j=0;j<maxNodeIdLength-serverStatus.getServerNodeId().length(); j++){
          serverNodeId.append(" ");
        }
        if (MultipleServerDataHandler.info)
          System.out.println(serverIP+" "+serverNodeId+" "+"Not Connected");
      }else{
        // Any status other than the two exact strings falls through to here and is printed the
        // same way as "Not Connected".
        serverIP.insert(0, serverStatus.getServerIP());
        for(int j=0;j<maxIPLength-serverStatus.getServerIP().length(); j++){
          serverIP.append(" ");
        }
        serverNodeId.insert(0, serverStatus.getServerNodeId());
        for(int j=0;j<maxNodeIdLength-serverStatus.getServerNodeId().length(); j++){
          serverNodeId.append(" ");
        }
        if (MultipleServerDataHandler.info)
          System.out.println(serverIP+" "+serverNodeId+" "+"Not Connected");
      }
    }
    if (MultipleServerDataHandler.info)
      System.out.println("Server status list end=================");
  }

  /**
   * Rounds to two decimal places for the percentage text. Example: 33.3333 becomes 3333.33, rounds
   * to 3333, and gives back 33.33.
   */
  private double round(double dbl)
  {
    // Math.round on a double returns a long, which is widened back to double before the division.
    double x = dbl * 100;
    x = Math.round(x);
    return x / 100;
  }

  /**
   * This is a demo function to demonstrate how to use this class properly.
   * @param tester
   */
  public synchronized void start(MultipleServerDataHandlerUnitTester tester){
     //Start the handler.
     //To use this class, invoke the following method once in your program to start the getting data from the remote server.
     tester.testHandlerStart();

     //Simulate the actual data retrieval and refresh cycle.
     for (int i = 0; i <1; i++)
     {
       // One exception from the requests or status printing is caught here, so the loop still ends
       // and testHandlerStop still runs.
       try
       {
         // Only the queue statistics request runs in this cycle.
         tester.testICDSummary(tester);

         //wait one polling interval to let the handler retrieve data.
         try
         {
           // Legal because start is synchronized on this object. Passing tester as this, as main
           // does, makes the waiting monitor the same one that testHandlerStart and
           // testHandlerStop use.
           wait(Settings.getPollingInterval());
         }
         catch(InterruptedException e){}
         //Print out the server status.
         tester.getServerStatus();
         // The status table is printed a second time right after the first, with no wait between
         // the two.
         tester.getServerStatus();
       }
       catch (Exception e)
       {
         // Uses print, not println, so the exception text has no trailing newline.
         if (MultipleServerDataHandler.info)
           System.out.print(e.toString());
       }
     }
     //Remove this tester from the handler to ensure proper shutdown procedure.
     tester.testHandlerStop();
  }

  public void testConfigurationChanges(MultipleServerDataHandlerUnitTester tester){
    for(int i = 0; i<1; i++){
    }
  }
  /**
   * Runs the detailed-info request, the only call in this group.
   */
  private void testIVRTableReports(MultipleServerDataHandlerUnitTester tester){
  tester.getDataResult_ReportData_getDetailInfoDM();
    }
  /**
   * Runs the application summary request.
   */
  private void testIVRSummary(MultipleServerDataHandlerUnitTester tester){
  tester.getDataResult_ReportData_App_RT();
    }
  /**
   * Runs the queue statistics request; start calls this group.
   */
  private void testICDSummary(MultipleServerDataHandlerUnitTester tester){
  tester.getDataResult_ReportData_ESD_IAQ();
  }
  /**
   * Runs the queue statistics request and then the detailed resource request, in that order.
   */
  private void testICDTable(MultipleServerDataHandlerUnitTester tester){
  tester.getDataResult_ReportData_ESD_IAQ();
  tester.getDataResult_ReportData_RESOURCE_IAQ();
  }
  /**
   * Replaces the server configuration list and prints the resulting status.
   */
  private void testRequests(MultipleServerDataHandlerUnitTester tester){
  tester.sendChangeOfConnectionRequest();
  }
  /**
   * This method is used for setting configurations.
   * @param data The configuration objects to be set.
   */
  private synchronized void testSetConfigurationData(Vector data){
    // Builds an array from the Vector and hands the whole set to the metadata in one call.
    if(MultipleServerDataHandler.info) System.out.println("Enter testSetConfigurationData()");
    // Each element must be a Configuration, or the cast below throws ClassCastException. An empty
    // Vector passes an empty array.
    Configuration[] list = new Configuration[data.size()];
    for(int i = 0;i<data.size();i++){
      list[i] = (Configuration)data.elementAt(i);
      if (MultipleServerDataHandler.info)
      {
        System.out.println("Configuration " + list[i].getServerIP() + " is to be added.");
      }
    }
    // setNewConfigurations takes the full list, not one entry at a time as addConfiguration does.
    MultipleServerHandlerMetaData.setNewConfigurations(list);
    // The result list is read right after the set call and printed as it is at that moment.
    Vector result = MultipleServerHandlerMetaData.getConfigurationResult();
    if(MultipleServerDataHandler.info){
      System.out.println("result is "+result);
      System.out.println("Exit testSetConfigurationData()");}
  }
  /**
   * This method is used for adding a single configuration.
   * @param config The configuration object to be added.
   */
  private synchronized void testAddConfigurationData(Configuration config){
    // A null configuration is ignored silently, before any output.
    if(config==null){
      return;
    }
    if(MultipleServerDataHandler.info) System.out.print("Enter testAddConfigurationData()");
    // Adds one entry through addConfiguration, the same call setStandardConfigurationData uses.
    MultipleServerHandlerMetaData.addConfiguration(config);
    if(MultipleServerDataHandler.info){
      System.out.print(config.getServerIP() + " added.");
      System.out.print("Exit testAddConfigurationData()");}
  }
  /**
   * Has the same array-building steps as testSetConfigurationData, but does not read or print the
   * configuration results afterwards.
   */
  private synchronized void setAddConfigurationDatas(Vector data){
    if(MultipleServerDataHandler.info) System.out.print("Enter setAddConfigurationDatas()");
    Configuration[] list = new Configuration[data.size()];
    for(int i = 0;i<data.size();i++){
      list[i] = (Configuration)data.elementAt(i);
      if (MultipleServerDataHandler.info)
      {
        System.out.println("Configuration " + list[i].getServerIP() + " is to be added.");
      }
    }
    // Despite the "add" in its name, this passes the whole list to setNewConfigurations.
    MultipleServerHandlerMetaData.setNewConfigurations(list);
    if(MultipleServerDataHandler.info){
      System.out.print("Exit setAddConfigurationDatas()");}
  }
  /**
   * Adds the single server entry that testHandlerStart relies on, with port 1099.
   */
  private void setStandardConfigurationData(){
    // "node " + 2 is string concatenation and gives the label "node 2".
    Configuration connection4 = new Configuration("192.168.2.9", new Integer(1099), "node " + 2);
    MultipleServerHandlerMetaData.addConfiguration(connection4);
  }

  /**
   * Returns two fixed rows of mixed types (String, Long, Integer, String, Double). It does not
   * touch toggleFlag.
   */
  public static Vector getTableTestDataOnly(){
   Vector retData = new Vector();
   //add row data 1
   Vector rawData1 = new Vector();
   // Each row has five cells in the same type order, so column i has one type across both rows.
   rawData1.add(0, "StringData");
   rawData1.add(1, new Long(1000000));
   rawData1.add(2, new Integer(100));
   rawData1.add(3, "String DATA");
   rawData1.add(4, new Double(1000000.39));
   Vector rawData2 = new Vector();
   rawData2.add(0, "StringData");
   rawData2.add(1, new Long(2000000));
   rawData2.add(2, new Integer(200));
   rawData2.add(3, "String DATA");
   rawData2.add(4, new Double(2000000.3));
   // Rows are placed by explicit index, so the result is [rawData1, rawData2].
   retData.add(0, rawData1);
   retData.add(1, rawData2);
   return retData;
 }

 /**
  * Builds a contact summary shaped as [colHeader, rowHeader, record..., totals record]. The totals
  * record comes last, which is the record the contact summary math fills from horizontal sums.
  */
 public static Vector getContactSummaryTestData(){
   Vector contactDataCounter = new Vector();

   // Starts as ["", "Total"]. Names inserted at index 1 later push "Total" to the end, so it stays
   // the last column.
   Vector contactColHeader = new Vector();
   contactColHeader.add(0, "");
   contactColHeader.add(1, "Total");

   // Sixteen labels, one per record field index 0 to 15. Blank labels mark the separator fields at
   // 0, 2, 6 and 12.
   Vector contactRowHeader = new Vector();
   contactRowHeader.add(0, "");
   contactRowHeader.add(1, "Active");
   contactRowHeader.add(2, "");
   contactRowHeader.add(3, "Inbound");
   contactRowHeader.add(4, "Outbound");
   contactRowHeader.add(5, "Total");
   contactRowHeader.add(6, "");
   contactRowHeader.add(7, "Connected");
   contactRowHeader.add(8, "Terminated");
   contactRowHeader.add(9, "Rejected");
   contactRowHeader.add(10, "Aborted");
   contactRowHeader.add(11, "Total");
   contactRowHeader.add(12, "");
   contactRowHeader.add(13, "Handled");
   contactRowHeader.add(14, "Abandoned");
   contactRowHeader.add(15, "Total");

   // The totals record has Long zeros in every count field and blanks at the separator indexes.
   Vector data = new Vector();
   //vertical data + horizontal
   data.add(0, "");
   data.add(1, new Long(0));
   data.add(2, "");
   data.add(3, new Long(0));
   data.add(4, new Long(0));
   data.add(5, new Long(0));
   data.add(6, "");
   data.add(7, new Long(0));
   data.add(8, new Long(0));
   data.add(9, new Long(0));
   data.add(10, new Long(0));
   data.add(11, new Long(0));
   data.add(12, "");
   data.add(13, new Long(0));
   data.add(14, new Long(0));
   data.add(15, new Long(0));

   // The header Vector is added by reference, so the inserts into contactColHeader made below
   // still show in the returned structure.
   contactDataCounter.add(0, contactColHeader);
   contactDataCounter.add(1, contactRowHeader);

   Vector data2 = new Vector();
   // Picks one of two layouts and then inverts the shared flag, so calls alternate between them.
   if(toggleFlag)
    {
      //add optional row
      contactColHeader.add(1, "CallContact");
      // Record group totals at 5 and 11 are blank here, and field 15 holds 10 + 17 = 27.
      data2.add(0, "");
      data2.add(1, new Long(3));
      data2.add(2, "");
      data2.add(3, new Long(1));
      data2.add(4, new Long(2));
      data2.add(5, "");
      data2.add(6, "");
      data2.add(7, new Long(1));
      data2.add(8, new Long(2));
      data2.add(9, new Long(3));
      data2.add(10, new Long(4));
      data2.add(11, "");
      data2.add(12, "");
      data2.add(13, new Long(10));
      data2.add(14, new Long(17));
      data2.add(15, new Long(27));
      // The flag is inverted so the next call to any generator takes the other branch.
      toggleFlag = false;
      // With the flag set, the layout is [header, rows, CallContact record, totals], and colHeader
      // is ["", "CallContact", "Total"].
      contactDataCounter.add(2, data2);
      //add total row
      contactDataCounter.add(3, data);
    }else{
      //add optional row
      contactColHeader.add(1, "EmailContact");
      // This record leaves field 15 blank and fills field 11 with 15, while field 5 stays blank.
      data2.add(0, "");
      data2.add(1, new Long(3));
      data2.add(2, "");
      data2.add(3, new Long(2));
      data2.add(4, new Long(4));
      data2.add(5, "");
      data2.add(6, "");
      data2.add(7, new Long(4));
      data2.add(8, new Long(5));
      data2.add(9, new Long(2));
      data2.add(10, new Long(4));
      data2.add(11, new Long(15));
      data2.add(12, "");
      data2.add(13, new Long(23));
      data2.add(14, new Long(17));
      data2.add(15, "");

      //another one
      contactColHeader.add(2, "CallContact");
      // Added with colHeader.add(2, ...), so the header becomes ["", "EmailContact",
      // "CallContact", "Total"], matching the record order below.
      Vector data3 = new Vector();
      data3.add(0, "");
      data3.add(1, new Long(3));
      data3.add(2, "");
      data3.add(3, new Long(1));
      data3.add(4, new Long(2));
      data3.add(5, "");
      data3.add(6, "");
      data3.add(7, new Long(1));
      data3.add(8, new Long(2));
      data3.add(9, new Long(3));
      data3.add(10, new Long(4));
      data3.add(11, "");
      data3.add(12, "");
      data3.add(13, new Long(10));
      data3.add(14, new Long(17));
      data3.add(15, new Long(27));
      // Resets the flag so the following call takes the first branch.
      toggleFlag = true;
      // With the flag cleared, the layout is [header, rows, EmailContact record, CallContact
      // record, totals].
      contactDataCounter.add(2, data2);
      contactDataCounter.add(3, data3);
      //add total row
      contactDataCounter.add(4, data);
    }
    return contactDataCounter;
 }

 /**
  * Returns [colHeader, rowHeader, record0, record1, record2], where each record has six Longs, one
  * per row header.
  */
 public static Vector getAppTaskSummaryTestData(){
  Vector retData = new Vector();
  Vector colHeader = new Vector();
  Vector rowHeader = new Vector();
  Vector record0 = new Vector();
  Vector record1 = new Vector();
  Vector record2 = new Vector();
  Vector record3 = new Vector();
  // Four column headers for three records. The application-task summary puts the records at
  // columns 1 to 3 after the row label.
  colHeader.add(0, "col 0");
  colHeader.add(1, "col 1");
  colHeader.add(2, "col 2");
  colHeader.add(3, "col 3");
  rowHeader.add(0, "row 0");
  rowHeader.add(1, "row 1");
  rowHeader.add(2, "row 2");
  rowHeader.add(3, "row 3");
  rowHeader.add(4, "row 4");
  rowHeader.add(5, "row 5");

  // The two branches swap the 600 and 200 values between records, so consecutive reads give
  // different numbers.
  if (toggleFlag)
  {
    record0.add(0, new Long(600));
    record0.add(1, new Long(600));
    record0.add(2, new Long(600));
    record0.add(3, new Long(600));
    record0.add(4, new Long(600));
    record0.add(5, new Long(600));
    record1.add(0, new Long(200));
    record1.add(1, new Long(200));
    record1.add(2, new Long(200));
    record1.add(3, new Long(200));
    record1.add(4, new Long(200));
    record1.add(5, new Long(200));
    record2.add(0, new Long(600));
    record2.add(1, new Long(600));
    record2.add(2, new Long(600));
    record2.add(3, new Long(600));
    record2.add(4, new Long(600));
    record2.add(5, new Long(600));
    // Flips the shared flag, which also changes the next result of the other generators.
    toggleFlag = false;
  }
  else
  {
    record0.add(0, new Long(200));
    record0.add(1, new Long(200));
    record0.add(2, new Long(200));
    record0.add(3, new Long(200));
    record0.add(4, new Long(200));
    record0.add(5, new Long(200));
    record1.add(0, new Long(600));
    record1.add(1, new Long(600));
    record1.add(2, new Long(600));
    record1.add(3, new Long(600));
    record1.add(4, new Long(600));
    record1.add(5, new Long(600));
    record2.add(0, new Long(200));
    record2.add(1, new Long(200));
    record2.add(2, new Long(200));
    record2.add(3, new Long(200));
    record2.add(4, new Long(200));
    record2.add(5, new Long(200));
    toggleFlag = true;
  }

  // Elements 0 and 1 are the headers, and the records follow from index 2.
  retData.add(0, colHeader);
  retData.add(1, rowHeader);
  retData.add(2, record0);
  retData.add(3, record1);
  retData.add(4, record2);

  return retData;
 }

 /**
  * Returns six column headers, an empty row header and three records, each led by a machine label
  * and then five Longs.
  */
 public static Vector getDBSummaryTestData()
   {
    Vector retData = new Vector();
    Vector colHeader = new Vector();
    Vector rowHeader = new Vector();
    Vector record0 = new Vector();
    Vector record1 = new Vector();
    Vector record2 = new Vector();
    Vector record3 = new Vector();
    colHeader.add(0, "col 0");
    colHeader.add(1, "col 1");
    colHeader.add(2, "col 2");
    colHeader.add(3, "col 3");
    colHeader.add(4, "col 4");
    colHeader.add(5, "col 5");

    // As in the other generators, the branch taken depends on the shared flag, and the 600 and 200
    // values swap between the first and second records.
    if (toggleFlag)
    {
      record0.add(0, "Machine 1");
      record0.add(1, new Long(600));
      record0.add(2, new Long(600));
      record0.add(3, new Long(600));
      record0.add(4, new Long(600));
      record0.add(5, new Long(600));
      record1.add(0, "Machine 2");
      record1.add(1, new Long(200));
      record1.add(2, new Long(200));
      record1.add(3, new Long(200));
      record1.add(4, new Long(200));
      record1.add(5, new Long(200));
      record2.add(0, "Machine 3");
      record2.add(1, new Long(600));
      record2.add(2, new Long(600));
      record2.add(3, new Long(600));
      record2.add(4, new Long(600));
      record2.add(5, new Long(600));
      toggleFlag = false;
    }
    else
    {
      record0.add(0, "Machine 1");
      record0.add(1, new Long(200));
      record0.add(2, new Long(200));
      record0.add(3, new Long(200));
      record0.add(4, new Long(200));
      record0.add(5, new Long(200));
      record1.add(0, "Machine 2");
      record1.add(1, new Long(600));
      record1.add(2, new Long(600));
      record1.add(3, new Long(600));
      record1.add(4, new Long(600));
      record1.add(5, new Long(600));
      record2.add(0, "Machine 3");
      record2.add(1, new Long(200));
      record2.add(2, new Long(200));
      record2.add(3, new Long(200));
      record2.add(4, new Long(200));
      record2.add(5, new Long(200));
      toggleFlag = true;
    }

    // rowHeader is added even though it is empty, which keeps the records at indexes 2 to 4.
    retData.add(0, colHeader);
    retData.add(1, rowHeader);
    retData.add(2, record0);
    retData.add(3, record1);
    retData.add(4, record2);

    return retData;
 }

 /**
  * Returns four column headers, six row headers and four mixed-type records, each with six fields.
  */
 public static Vector getDBConnectivityTestData()
   {
    Vector retData = new Vector();
    Vector colHeader = new Vector();
    Vector rowHeader = new Vector();
    Vector record0 = new Vector();
    Vector record1 = new Vector();
    Vector record2 = new Vector();
    Vector record3 = new Vector();
    colHeader.add(0, "col 0");
    colHeader.add(1, "col 1");
    colHeader.add(2, "col 2");
    colHeader.add(3, "col 3");
    rowHeader.add(0, "row 0");
    rowHeader.add(1, "row 1");
    rowHeader.add(2, "row 2");
    rowHeader.add(3, "row 3");
    rowHeader.add(4, "row 4");
    rowHeader.add(5, "row 5");

    // Record 0's third field is a Long in the flag-set branch and an Integer in the other; the
    // other records use Integer in both branches.
    if (toggleFlag)
    {
      record0.add(0, "record 0 field 0");
      record0.add(1, new Long(6000000));
      record0.add(2, new Long(600));
      record0.add(3, "record 0 field 3");
      record0.add(4, new Double(6000000.3));
      record0.add(5, new Double(10.3));
      record1.add(0, "record 1 field 0");
      record1.add(1, new Long(2000000));
      record1.add(2, new Integer(200));
      record1.add(3, "record 1 field 3");
      record1.add(4, new Double(2000000.3));
      record1.add(5, new Double(2000000.3));
      record2.add(0, "record 2 field 0");
      record2.add(1, new Long(6000000));
      record2.add(2, new Integer(600));
      record2.add(3, "record 2 field 3");
      record2.add(4, new Double(6000000.3));
      record2.add(5, new Double(10.3));
      record3.add(0, "record 3 field 0");
      record3.add(1, new Long(2000000));
      record3.add(2, new Integer(200));
      record3.add(3, "record 3 field 3");
      record3.add(4, new Double(2000000.3));
      record3.add(5, new Double(2000000.3));
      toggleFlag = false;
    }
    else
    {
      record0.add(0, "record 0 field 0");
      record0.add(1, new Long(6000000));
      record0.add(2, new Integer(600));
      record0.add(3, "record 0 field 3");
      record0.add(4, new Double(6000000.3));
      record0.add(5, new Double(10.3));
      record1.add(0, "record 1 field 0");
      record1.add(1, new Long(2000000));
      record1.add(2, new Integer(200));
      record1.add(3, "record 1 field 3");
      record1.add(4, new Double(2000000.3));
      record1.add(5, new Double(2000000.3));
      record2.add(0, "record 2 field 0");
      record2.add(1, new Long(6000000));
      record2.add(2, new Integer(600));
      record2.add(3, "record 2 field 3");
      record2.add(4, new Double(6000000.3));
      record2.add(5, new Double(10.3));
      record3.add(0, "record 3 field 0");
      record3.add(1, new Long(2000000));
      record3.add(2, new Integer(200));
      record3.add(3, "record 3 field 3");
      record3.add(4, new Double(2000000.3));
      record3.add(5, new Double(2000000.3));
      toggleFlag = true;
    }
    // The records sit at indexes 2 to 5, after the two header Vectors.
    retData.add(0, colHeader);
    retData.add(1, rowHeader);
    retData.add(2, record0);
    retData.add(3, record1);
    retData.add(4, record2);
    retData.add(5, record3);

    return retData;
 }

 /**
  * Four fixed column labels, each naming the type it stands for. No record data is included.
  */
 public static Vector getTestColumHeaderOnly()
 {
   Vector colHeader = new Vector();
   colHeader.add(0, "colum header 1 String");
   colHeader.add(1, "colum header 2 Long");
   colHeader.add(2, "colum header 3 Integer");
   colHeader.add(3, "colum header 4 String");
   return colHeader;
 }

 /**
  * Five fixed row labels. This method does not use the shared flag.
  */
 public static Vector getTestRowHeaderOnly()
 {
   Vector rowHeader = new Vector();
   rowHeader.add(0, "row header 0 String");
   rowHeader.add(1, "row header 1 Long");
   rowHeader.add(2, "row header 2 Integer");
   rowHeader.add(3, "row header 3 String");
   rowHeader.add(4, "row header 4 Double");
   return rowHeader;
 }

 /**
  * Replaces the whole configuration set with two entries, both on port 1099, and then prints the
  * resulting status table.
  */
 public void sendChangeOfConnectionRequest(){

    // The first entry repeats the one setStandardConfigurationData adds, so only the second entry
    // is new to the list.
    Configuration connection1 = new Configuration("192.168.2.9", new Integer(1099), "node "+2);
    Configuration connection2 = new Configuration("192.168.2.2", new Integer(1099), "node "+3);
    Configuration[] cfgList = new Configuration[2];
    cfgList[0] = connection1;
    cfgList[1] = connection2;
    // The full array replaces the current configurations in one call.
    MultipleServerHandlerMetaData.setNewConfigurations(cfgList);
    // Runs right after the change without waiting, so it shows the status at that moment.
    getServerStatus();
  }

  /**
   * Returns true only when the first five characters of the VM version property match a fixed
   * version string; any other value shows an error dialog and returns false.
   */
  private boolean checkJREVersion(){
    try{

      // Reads java.vm.version, which is the VM build string and not java.version.
      String jreVersion = System.getProperty("java.vm.version");
      System.out.println(jreVersion);
      // A version string shorter than five characters throws here, and the catch turns that into
      // false. A missing property throws a NullPointerException and also gives false.
      jreVersion = jreVersion.substring(0,5);
      System.out.println(jreVersion);
      // The comparison is exact, so any other prefix fails.
      if(jreVersion.equals("1.3.1")){
        return true;
      }else{
        // A null parent centers the modal error dialog on the screen, and the call blocks until
        // the user dismisses it.
        JOptionPane.showMessageDialog(null,"Please close Application Reporting, install JRE version 1.3.1, then close all open browser windows to refresh change.","Error",JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    catch(Exception e){return false;}
  }

  //Test Case #1
  private void testCase1_SetNewConfigDoesNotRemoveOldConfigData(MultipleServerDataHandlerUnitTester tester){
    //start
    tester.testHandlerStart();

    //wait a few seconds
    try{Thread.sleep(1000);}catch(Exception e){}
    // Runs after a one-second pause that gives the handler time to start, and again after a
    // three-second pause, with a status print between the two.
    tester.getDataResult_ReportData_EngineTask_RT();
    // Thread.sleep does not need the monitor, unlike wait in start and testHandlerStop.
    try{Thread.sleep(3000);}catch(Exception e){}
    tester.getServerStatus();
    tester.getDataResult_ReportData_EngineTask_RT();
    tester.getServerStatus();

    // Rebuilds the same entry the standard configuration added, so the new set has one
    // configuration.
    Configuration connection1 = new Configuration("192.168.2.9", new Integer(1099), "node "+2);

    Configuration[] list = new Configuration[1];
    list[0] = connection1;

    // Replaces the configuration set while this tester is still registered with the handler.
    MultipleServerHandlerMetaData.setNewConfigurations(list);

    // Runs the contact summary straight after the change, then prints the status.
    tester.getDataResult_ReportData_ContactSummary();
    tester.getServerStatus();

    //wait a few seconds
    try{Thread.sleep(4000);}catch(Exception e){}
    // Together with the sleep above, this pauses 14 seconds before the handler is stopped.
    try{Thread.sleep(10000);}catch(Exception e){}

    // Stops the handler, and the status is printed once more afterwards.
    tester.testHandlerStop();
    if (MultipleServerDataHandler.info)
    {
      System.out.println("call testHandlerStop()");
    }
    // Prints the status again after testHandlerStop has unregistered the tester and waited up to
    // 10 seconds.
    tester.getServerStatus();
  }

  //Test Case #2
  private void testCase2_SummaryDataWhenAllConnectionsDown(MultipleServerDataHandlerUnitTester tester){
    //start
    tester.testHandlerStart();

    //wait a few seconds
    try{Thread.sleep(1000);}catch(Exception e){}
    // Runs the application-task summary one second after start; the contact summary follows after
    // a three-second pause and a status print.
    tester.getDataResult_ReportData_AppTaskSummary();
    try{Thread.sleep(3000);}catch(Exception e){}
    tester.getServerStatus();

    // Runs the contact summary and then prints the status.
    tester.getDataResult_ReportData_ContactSummary();
    tester.getServerStatus();

    try{Thread.sleep(4000);}catch(Exception e){}

    // testHandlerStop waits up to 10 seconds before it reads the status list.
    tester.testHandlerStop();
    if (MultipleServerDataHandler.info)
    {
      System.out.println("call testHandlerStop()");
    }
    // The final status print shows the server entries after shutdown.
    tester.getServerStatus();
  }
}
