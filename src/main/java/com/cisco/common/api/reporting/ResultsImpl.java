/*
 * Merges report data gathered from several servers, held as a Vector of per-server ResultSet
 * objects, into single ResultSet tables for display. getSummarizedResultSet reads the report id
 * last stored in MultipleServerDataHandler.lastReportQueried and hands off to one private builder
 * per id. Some builders combine every server, summing numeric cells or merging rows by a key such
 * as the application name. The IAQ, waiting-contact and campaign builders read only element 0 and
 * turn its stats client objects into fixed-layout row Vectors. Every builder wraps its rows in a
 * new ResultSetImpl and sets the column headers, and sometimes the row headers, on its metadata.
 */
package com.cisco.common.api.reporting;

import com.cisco.common.ui.reporting.datacollector.Settings;
import com.cisco.common.util.LogUtil;
import com.cisco.wf.reporting.CampaignIAQStatsClient;
import com.cisco.wf.reporting.CampaignIVRStatsClient;
import com.cisco.wf.reporting.EsdIAQStatsClient;
import com.cisco.wf.reporting.OverallIAQStatsClient;
import com.cisco.wf.reporting.OverallIVRStatsClient;
import com.cisco.wf.reporting.ResourceIAQStatsClient;
import com.cisco.wf.reporting.WaitingContactsInfoStatsClient;
import com.cisco.wf.subsystems.corereporting.ContactData;
import com.cisco.wf.subsystems.corereporting.ContactSummaryData;
import com.cisco.wfframework.reporting.api.MultiObjectCell;
import com.cisco.wfframework.reporting.api.TimeFormattedCell;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides the raw data for interpreting into a table or a list.
 */

public class ResultsImpl  implements Results {
    /**
     * The per-server ResultSet list handed to the constructor; it is final and read by every
     * builder. The summing builders treat element 0 as the base that later servers are added into,
     * and the last element as the source of headers, so the order of this Vector affects the
     * output.
     */
    private final Vector resultData;

    /**
     * Keeps a reference to the caller's Vector rather than a copy, so elements the caller adds or
     * removes later are seen by later calls. A null Vector is accepted here. The summation
     * builders return an empty ResultSet for it, while getAppendedTableRecords, getAllResultSets
     * and getAllResultSetMetaData call size() on it and throw NullPointerException.
     */
    public ResultsImpl(Vector lastData) {
        synchronized (this) {
            resultData = lastData;
        }
    }

    /**
     * Appends all ResultSet tables into one table from all servers, then create a new resultSet
     * object for the table. return the new resultSet object.
     *
     * @return ResultSet a new resultSet object.
     */
    public synchronized ResultSet getAppendedTableRecords() {
        Vector result = new Vector();
        ResultSet rs = null;
        Vector rsTable = null;
        // Rows are concatenated in server order. Each server's table Vector is added cell-row by
        // row with addAll, so servers with 2, 0 and 4 rows give one 6-row table.
        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            // A null slot adds one empty Vector as a row instead of being skipped. Servers [2
            // rows, null] therefore give 3 rows, the last of them empty.
            if (rs == null) {
                result.add(new Vector());
            } else {
                rsTable = (Vector)rs.getResultSetDataObject();
                result.addAll(rsTable);
            }

        }
        ResultSetImpl rsi = new ResultSetImpl(result);

        // Headers come from rs, which after the loop holds the last element. When that last slot
        // is null, the new ResultSet keeps its default metadata even if earlier servers had
        // headers. No check compares the header lists of different servers.
        if (rs != null) {
            rsi.getResultSetMetaData().setDataColumnHeader(rs.getResultSetMetaData().getDataColumnHeader());
            rsi.getResultSetMetaData().setDataRowHeader(rs.getResultSetMetaData().getDataRowHeader());
        }
        rs = null;
        rsTable = null;
        result = null;
        return (ResultSet)rsi;
    }


    /**
     * Summarizes the result sets of the last queried report into a single ResultSet.
     *
     * @return Resultset        An object containing the summation of all the ResultSet data
     *
     * @throws ResultsSummationFailureException    If the report can not be summarized using
     *                                             this function
     */
    public synchronized ResultSet getSummarizedResultSet() throws ResultsSummationFailureException {
        // The report id is a static field shared with MultipleServerDataHandler and read at call
        // time, not when this object was built. This call has to follow the query that filled
        // resultData, before another query changes the id. Ids 1, 2, 50 and 6 go to builders that
        // combine every server. Ids 80, 87, 83, 86, 84, 82, 85, 205 and 206 go to builders that
        // read element 0. Any other id reaches the throw below.
        int currentReportId = MultipleServerDataHandler.lastReportQueried;
        if (currentReportId == 1) {
            return summarizeContactSummaryData();
        } else if (currentReportId == 2) {
            return summarizeAppTaskSummaryData();
        } else if (currentReportId == 50) {
            return summarizeOverallDBSummaryData();
        } else if (currentReportId == 6) {
            return summarizeApplicationsSummaryData();
        } else if (currentReportId == 80) {
            return getOverallIaqData();
        } else if (currentReportId == 87) {
            return getOverallWaitingContactsInfo();
        } else if (currentReportId == 83) {
            return getEsdIaqData();
        } else if (currentReportId == 86) {
            return getCSQWaitingContactsInfo();
        } else if (currentReportId == 84) {
            return getAllResourceIaqData();
        } else if (currentReportId == 82) {
            return getResourceIaqData();
        } else if (currentReportId == 85) {
            return getCampaignIaqData();
        } else if (currentReportId == 205) {
            return getIvrObCampaignData();
        } else if (currentReportId == 206) {
            return getOverallIvrObCampaignData();
        }
        throw new ResultsSummationFailureException();
    }

    /**
     * Returns the per-server ResultSets in resultData order, with null slots kept as null. The
     * array is created as ResultSetImpl[], so each non-null element has to be a ResultSetImpl.
     * Storing another ResultSet implementation into it throws ArrayStoreException.
     */
    public synchronized ResultSet[] getAllResultSets() {
        // return an array of resultset.
        ResultSet[] rslist = new ResultSetImpl[resultData.size()];
        for (int i=0; i<resultData.size(); i++) {
            rslist[i] = (ResultSet)resultData.elementAt(i);
        }
        return rslist;
    }

    /**
     * Gives one metadata object per server, in resultData order. Every element has to be non-null
     * here, since a null slot throws NullPointerException at getResultSetMetaData.
     */
    public synchronized ResultSetMetaData[] getAllResultSetMetaData() {
        ResultSetMetaData[] metadatalist = new ResultSetMetaData[resultData.size()];
        ResultSet rs = null;
        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            metadatalist[i] = rs.getResultSetMetaData();
        }
        rs = null;
        return metadatalist;
    }

    private ResultSet summarizeContactSummaryData() {
        // A null or empty server list gives an empty ResultSet with no headers, rather than null,
        // so callers can always read rows.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }
        ResultSet rs = null;
        Vector rsTable = null;
        Vector result = new Vector();
        Vector temp = new Vector();
        // Each server is expected to return a one-element table holding a ContactSummaryData. A
        // table of any other size is skipped without error, and a null slot throws
        // NullPointerException. With servers returning tables of size 1, 0 and 1, temp ends up
        // holding two objects.
        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            rsTable = (Vector)rs.getResultSetDataObject(); //contains just one ContactSummaryData object from each server.
            if (rsTable.size() == 1) {
                temp.add((ContactSummaryData)rsTable.elementAt(0));
            }
        }
        // sum all server data.
        ContactSummaryData cs = getSummarizedData(temp);
        // When no server had a one-element table, getSummarizedData returns null. The result is
        // then the one-element Vector [null], not an empty table.
        result.add(cs);
        if (MultipleServerDataHandler.debug) {
            System.out.println("summarizeContactSummaryData(). number of  ContactSummaryData is " + temp.size());
        }
        // rsTable is the last server's data Vector inside resultData, so it is left as it is.
        rsTable = null;
        temp = null;
        // The summed object is the only row, and no column or row headers are set on this
        // ResultSet.
        ResultSetImpl rsi = new ResultSetImpl(result);
        rs = null;
        result = null;
        return (ResultSet)rsi;
    }

    private ResultSet summarizeAppTaskSummaryData() {
        // Merges time-by-application tables. Each row is one time slot, and its cells line up one
        // for one with the row-header list of application names, whose last entry is the overall
        // one. Rows are matched between servers by index j only. Every later server must therefore
        // return at least as many rows as the first, in the same order, or elementAt throws
        // ArrayIndexOutOfBoundsException.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }
        ResultSet rs = null;
        Vector rsTable = new Vector();
        Vector result = new Vector();
        Vector resultRowHeader = new Vector();
        Vector oneRecord = null;
        Vector newRecord = null;
        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            // The first server's table becomes the base. Later servers are merged column by column
            // through their own row-header lists, read from each server's metadata.
            rsTable = (Vector)rs.getResultSetDataObject();  //table 1st elements are columes (tasks).
            if (i == 0) {
                // Each row Vector is copied, so the sums below do not change the first server's
                // ResultSet.
                result = cloneRows(rsTable);
                resultRowHeader = (Vector)(rs.getResultSetMetaData().getDataRowHeader()).clone();
            }
            else {
                Vector newRowHeader = (Vector)(rs.getResultSetMetaData().getDataRowHeader()).clone();
                for (int k=0; k<(newRowHeader).size(); k++) {
                    String newAppName = (String)newRowHeader.elementAt(k);
                    int pos = resultRowHeader.indexOf(newAppName);
                    if (pos == -1) {
                        // A new application name is inserted just before the final header. In the
                        // same pass, its cell from every row is inserted before each row's final
                        // cell, which keeps headers and cells aligned. Example: headers [A, B,
                        // OVERALL] and a server with [C, A] give [A, B, C, OVERALL], each row
                        // gaining that server's column-0 cell at index 2. The inserted cell is
                        // copied as is, whether String or Long.
                        resultRowHeader.add(resultRowHeader.size()-1, newAppName); //-1 adjust for the OVERALL
                                                                                   //row in the list.
                        for (int j=0; j<result.size(); j++) {
                            oneRecord = (Vector)result.elementAt(j);  //oneRecord 1st elements are time.
                            newRecord = (Vector)rsTable.elementAt(j);
                            oneRecord.add(oneRecord.size()-1, newRecord.elementAt(k)); //add to the table.
                        }
                    }
                    else {
                        for (int j=0; j<result.size(); j++) {
                            oneRecord = (Vector)result.elementAt(j);
                            newRecord = (Vector)rsTable.elementAt(j);
                            // String cells count as 0 before adding. This writes Long 0 into the
                            // later server's own row Vector, so that server's ResultSet no longer
                            // holds its String afterwards. Result rows are the copies made by
                            // cloneRows. Every non-String cell has to be a Long, or the cast
                            // throws ClassCastException.
                            if (newRecord.elementAt(k) instanceof String) {
                                newRecord.setElementAt(new Long(0), k);
                            }
                            if (oneRecord.elementAt(pos) instanceof String) {
                                oneRecord.setElementAt(new Long(0), pos);
                            }
                            // The sum replaces the result cell. Example: result cell 5 with server
                            // cell "n/a" gives 5 + 0 = 5, and cells 5 and 7 give 12. Long addition
                            // wraps on overflow without an error.
                            oneRecord.setElementAt(new Long(((Long)oneRecord.elementAt(pos)).
                                                                  longValue()+((Long)newRecord.
                                                                                     elementAt(k)).
                                                                                     longValue()), pos);
                        }
                    }
                }
            }
        }
        if (MultipleServerDataHandler.debug) {
            System.out.println("summarizeAppTaskSummaryData(). result is " + result);
        }
        rsTable = null;
        ResultSetImpl rsi = new ResultSetImpl(result);
        // Column headers come from the last server's metadata, because rs holds the last element
        // after the loop. Row headers are the merged list built above, including every name added
        // from later servers.
        rsi.getResultSetMetaData().setDataColumnHeader((rs.getResultSetMetaData().
                                                                        getDataColumnHeader()));
        rsi.getResultSetMetaData().setDataRowHeader(resultRowHeader);
        rs = null;
        resultRowHeader = null;
        result = null;
        return (ResultSet)rsi;
    }

    private ResultSet summarizeOverallDBSummaryData() {
        // Adds later servers' tables cell by cell into a copy of the first server's table,
        // matching rows by index and columns by position. Column 0 always keeps the first server's
        // value. Each later server must have at least as many rows, and as many cells per row, as
        // the base.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }
        ResultSet rs = null;
        Vector rsTable = new Vector();
        Vector result = new Vector();
        Vector oneRecord = null;
        Vector newRecord = null;
        Vector numMask = null;
        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            rsTable = (Vector)rs.getResultSetDataObject();
            if (i == 0) {
                result = cloneRows(rsTable);
            }
            else {
                for (int j=0; j<result.size(); j++) {
                    oneRecord = (Vector)result.elementAt(j);
                    // The mask is rebuilt for each later server from row 0 of the result as it
                    // stands. After the first addition, numeric String cells have become Integer
                    // or Long objects, and the mask still classifies them the same way. Every row
                    // must hold the same kind of value per column as row 0, or the cast or parse
                    // below throws.
                    if (j == 0) {
                        numMask = generateNumericMask(oneRecord);
                    }
                    newRecord = (Vector)rsTable.elementAt(j);
                    for (int l=1; l<oneRecord.size(); l++) { //length 1, not 0, since the 1st list
                                                             //is 'time'.
                        Object oneRecordElement = oneRecord.elementAt(l);
                        Object newRecordElement = newRecord.elementAt(l);
                        String fieldType = (String)numMask.elementAt(l);
                        // In Integer columns, String cells are parsed and Integer cells unboxed,
                        // and the sum is stored as an Integer. Example: "4" plus Integer 6 gives
                        // Integer 10. A Long object in such a column throws ClassCastException,
                        // and int addition wraps on overflow.
                        if (fieldType.equals("Integer")) {
                            int oneRecordElementValue = 0;
                            int newRecordElementValue = 0;
                            if (oneRecordElement instanceof String) {
                                oneRecordElementValue = Integer.parseInt((String)oneRecordElement);
                            } else {
                                oneRecordElementValue = ((Integer)oneRecordElement).intValue();
                            }
                            if (newRecordElement instanceof String) {
                                newRecordElementValue = Integer.parseInt((String)newRecordElement);
                            } else {
                                newRecordElementValue = ((Integer)newRecordElement).intValue();
                            }
                            oneRecord.setElementAt(new Integer(oneRecordElementValue+
                                                               newRecordElementValue), l);
                        } else if (fieldType.equals("Long")) {
                            long oneRecordElementValue = 0;
                            long newRecordElementValue = 0;
                            if (oneRecordElement instanceof String) {
                                oneRecordElementValue = Long.parseLong((String)oneRecordElement);
                            } else {
                                oneRecordElementValue = ((Long)oneRecordElement).longValue();
                            }
                            if (newRecordElement instanceof String) {
                                newRecordElementValue = Long.parseLong((String)newRecordElement);
                            } else {
                                newRecordElementValue = ((Long)newRecordElement).longValue();
                            }
                            oneRecord.setElementAt(new Long(oneRecordElementValue+
                                                            newRecordElementValue), l);
                        }
                    }
                }
            }
        }
        if (MultipleServerDataHandler.debug) {
            System.out.println("summarizeOverallDBSummaryData(). result is " + result);
        }
        rsTable = null;
        ResultSetImpl rsi = new ResultSetImpl(result);
        // Both headers come from the last server in resultData, while the rows are based on the
        // first server's table.
        rsi.getResultSetMetaData().setDataColumnHeader((rs.getResultSetMetaData().
                                                                       getDataColumnHeader()));
        rsi.getResultSetMetaData().setDataRowHeader((rs.getResultSetMetaData().getDataRowHeader()));
        rs = null;
        return (ResultSet)rsi;
    }

    private ResultSet summarizeApplicationsSummaryData() {
        // Merges per-application rows from all servers; column 0 holds the application name and
        // the other columns hold counts. The first server's rows are copied as the base. Each
        // later row either adds into the first result row whose name matches, ignoring case, or is
        // appended as a copy.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }
        ResultSet rs = null;
        Vector rsTable = new Vector();
        Vector result = new Vector();
        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            rsTable = (Vector)rs.getResultSetDataObject();
            if (i == 0) {
                result = cloneRows(rsTable);
                // The per-record output here needs both the debug and the info flags to be set.
                if (MultipleServerDataHandler.debug) {
                    for (int j=0; j<result.size(); j++) {
                        if (MultipleServerDataHandler.info) {
                            System.out.println("summarizeApplicationsSummaryData(). After clone at j "
                                       + "== 0. record " + j + " is " + (Vector)result.elementAt(j));
                        }
                    }
                }
            }
            else {
                Vector oneRecord;
                Vector newRecord;
                for (int j=0; j<rsTable.size(); j++) {
                    newRecord = (Vector)rsTable.elementAt(j);
                    if (MultipleServerDataHandler.debug) {
                        System.out.println("summarizeApplicationsSummaryData(). New record " + i + " is " + newRecord);
                    }
                    // An empty result means the first server returned no rows. The later row is
                    // then added as a copy without any name lookup.
                    if (result.size() != 0) {
                        String newAppName = (String)newRecord.elementAt(0);
                        boolean foundMatch = false;
                        // The search runs over the growing result, including rows appended earlier
                        // from the same server. A server listing "App1" twice therefore folds both
                        // rows into one merged row. Only the first match is updated, because of
                        // the break.
                        for (int k=0; k<result.size(); k++) {
                            oneRecord = (Vector)result.elementAt(k);
                            String appName = (String)oneRecord.elementAt(0);
                            // find same application.
                            if (appName.equalsIgnoreCase(newAppName)) {
                                if (MultipleServerDataHandler.debug) {
                                    System.out.println("Find matching appName " + appName);
                                }
                                for (int l=1; l<newRecord.size(); l++) { //0-position is app name.
                                    Object field = newRecord.elementAt(l);
                                    // Summing follows the type of the incoming cell. An Integer
                                    // cell is added into the result cell read as Integer, and a
                                    // Long into a Long. Any other type, such as a String, leaves
                                    // the result cell as it was. Example: result [app1, 3, 10L]
                                    // and incoming [APP1, 2, 5L] give [app1, 5, 15L]. When the two
                                    // cells differ in type, the cast throws ClassCastException.
                                    if (field instanceof Integer) {
                                        oneRecord.setElementAt(new Integer(((Integer)oneRecord.elementAt(l)).intValue()+((Integer)field).intValue()), l);
                                    } else if (field instanceof Long) {
                                        oneRecord.setElementAt(new Long(((Long)oneRecord.elementAt(l)).longValue()+((Long)field).longValue()), l);
                                    }
                                }
                                foundMatch = true;
                                break;
                            }
                        }
                        // if not a matched one, add it to the end of the result vector.
                        if (!foundMatch) {
                            // An application seen on no earlier server is appended as a copy of
                            // its Vector.
                            result.add(result.size(), (Vector)newRecord.clone());
                        }
                    }
                    else {
                        result.add((Vector)newRecord.clone());
                    }
                }
            }
        }
        if (MultipleServerDataHandler.debug) {
            for (int i=0;i<result.size(); i++) {
                System.out.println("summarizeApplicationsSummaryData(). record " + i + " is "
                                   + (Vector)result.elementAt(i));
            }
        }
        rsTable = null;
        // Headers are taken from the last server's metadata as they are. Applications appended
        // from later servers add rows but do not change this row-header list.
        Vector columnHeader = rs.getResultSetMetaData().getDataColumnHeader();
        ResultSetImpl rsi = new ResultSetImpl(result);
        rsi.getResultSetMetaData().setDataColumnHeader(columnHeader);
        rsi.getResultSetMetaData().setDataRowHeader((rs.getResultSetMetaData().
                                                                      getDataRowHeader()));
        rs = null;
        // The coreRTRDebug flag enables a dump of each final row, separate from the debug flag
        // used above.
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.summarizeApplicationSummaryData() result");
            for (int i=0; i<result.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)result.elementAt(i));
            }
        }
        return (ResultSet)rsi;
    }

    /*
     * Summarize Overall IAQ data
     */
    private ResultSet summarizeOverallIaqData() {
        // Combines OverallIAQStatsClient objects from every server into one display row. Counts
        // are summed, longest durations take the maximum, and averages are recomputed as weighted
        // means. Each ResultSet's data object has to be an OverallIAQStatsClient, and a null slot
        // or null data object throws NullPointerException.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }
        ResultSet rs = null;
        OverallIAQStatsClient stats = null;
        Vector data = new Vector();
        int nESDs = 0;
        int nLoggedInResources = 0;
        int nInSessionResources = 0;
        int nAvailResources = 0;
        int nUnavailResources = 0;
        long nTotalContacts = 0;
        long nWaitingContacts = 0;
        long nHandledContacts = 0;
        long nAbandonedContacts = 0;
        long longTotalTalk = 0;
        long longTotalWait = 0;
        long longLongestTalk = 0;
        long longLongestWait = 0;
        long longLongestCurrentlyWait = 0;

        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            stats = (OverallIAQStatsClient)rs.getResultSetDataObject();
            nESDs += stats.
                           getNumEsds();
            nLoggedInResources += stats.
                                       getNumLoggedInResources();
            // The talking count adds three per-server counts, in-session, selected and work
            // resources, before being summed across servers.
            int temp = stats.getNumInSessionResources() + stats.getNumSelectedResources()
                             + stats.getNumWorkResources();
            nInSessionResources += temp;
            nAvailResources += stats.
                                    getNumAvailResources();
            nUnavailResources += stats.
                                      getNumUnavailResources();
            nTotalContacts += stats.
                                   getNumTotalContacts();
            nWaitingContacts += stats.
                                     getNumWaitingContacts();
            nHandledContacts += stats.
                                     getNumHandledContacts();
            nAbandonedContacts += stats.
                                       getNumAbandonedContacts();
            // Averages are turned back into totals before summing, so servers with more contacts
            // weigh more. Example: server A with 2 handled at an average of 30 and server B with 3
            // handled at 40 give totals 60 + 120 = 180, and 180 / 5 = 36 below.
            longTotalTalk +=(stats.
                             getNumHandledContacts() * stats.getAvgTalkDuration());
            // The wait average is weighted by the number of waiting contacts, not by total or
            // handled contacts, and is divided by that same sum below.
            longTotalWait +=(stats.
                             getNumWaitingContacts() * stats.getAvgWaitDuration());
            // Longest values keep the maximum across servers, starting from 0. A server reporting
            // only negative durations therefore leaves the value at 0.
            if (longLongestTalk < stats.getLongestTalkDuration()) {
                longLongestTalk = stats.getLongestTalkDuration();
            }
            if (longLongestWait < stats.getLongestWaitDuration()) {
                longLongestWait = stats.getLongestWaitDuration();
            }
            if (longLongestCurrentlyWait < stats.getLongestCurrentlyWaitingDuration()) {
                longLongestCurrentlyWait = stats.getLongestCurrentlyWaitingDuration();
            }
        }
        // A zero count leaves the average at 0 instead of dividing by zero. Long division
        // truncates, so a total of 181 over 5 handled gives 36.
        TimeFormattedCell avgTalk = new TimeFormattedCell(0L);
        if (nHandledContacts > 0) {
            avgTalk = new TimeFormattedCell(longTotalTalk / nHandledContacts);
        }
        TimeFormattedCell avgWait = new TimeFormattedCell(0L);
        if (nWaitingContacts > 0) {
            avgWait = new TimeFormattedCell(longTotalWait / nWaitingContacts);
        }
        TimeFormattedCell longestTalk = new TimeFormattedCell(longLongestTalk);
        TimeFormattedCell longestWait = new TimeFormattedCell(longLongestWait);
        TimeFormattedCell longestCurrentlyWait = new TimeFormattedCell(longLongestCurrentlyWait);
        // Column names and row cells are built in parallel, index for index. Each
        // "__RPT__SECTION__TITLE__" column, at positions 0 and 6, holds a section title string in
        // the row. Adding a column means adding a cell at the same position.
        Vector columnNames = new Vector();
        columnNames.addElement("__RPT__SECTION__TITLE__");
        columnNames.addElement("CSQs");
        columnNames.addElement("Logged-In Resources");
        // includes selected, in-session and work resources
        columnNames.addElement("Talking Resources");
        columnNames.addElement("Ready Resources");
        columnNames.addElement("Not Ready Resources");
        columnNames.addElement("__RPT__SECTION__TITLE__");
        columnNames.addElement("Total Contacts");
        columnNames.addElement("Contacts Waiting");
        columnNames.addElement("Contacts Handled");
        columnNames.addElement("Contacts Abandoned");
        columnNames.addElement("Avg Talk Duration");
        columnNames.addElement("Avg Wait Duration");
        columnNames.addElement("Longest Talk Duration");
        columnNames.addElement("Longest Wait Duration");

        Vector reportData = new Vector();

        reportData.addElement("Resource Information");
        reportData.addElement(new String(""+nESDs));

        reportData.addElement(new String(""+nLoggedInResources));
        reportData.addElement(new String(""+nInSessionResources));
        reportData.addElement(new String(""+nAvailResources));
        reportData.
            addElement(new String(""+nUnavailResources));
        reportData.addElement("Call Information");
        reportData.
            addElement(new String(""+nTotalContacts));
        // The oldest waiting time is appended as text after padding spaces inside the Contacts
        // Waiting cell. This layout has no separate column for it, unlike getOverallIaqData.
        reportData.addElement(new String(""+nWaitingContacts+
                                         "             "+"Oldest Contact in Queue"+"  "+
                                         longestCurrentlyWait.toString()));
        reportData.addElement(new String(""+nHandledContacts));
        reportData.addElement(new String(""+nAbandonedContacts));
        reportData.addElement(avgTalk.toString());
        reportData.addElement(avgWait.toString());
        reportData.addElement(longestTalk.toString());
        reportData.addElement(longestWait.toString());
        // The result holds exactly one row, and every cell in it is a String.
        data.addElement(reportData);
        // assign the column header & create a resultset instance
        ResultSetImpl rsi = new ResultSetImpl(data);
        rsi.getResultSetMetaData().setDataColumnHeader(columnNames);
        rs = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.summarizeOverallIaqData() result");
            for (int i=0; i<data.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)data.elementAt(i));
            }
        }
        stats = null;
        data = null;
        columnNames = null;
        avgTalk = null;
        avgWait = null;
        longestTalk = null;
        longestWait = null;
        longestCurrentlyWait = null;
        reportData = null;
        return (ResultSet)rsi;
    }


    /*
     * Summarize ESD IAQ data
     */
    private ResultSet summarizedEsdIaqData () {
        // Merges per-ESD statistics across every server, where each server's data object is a
        // Hashtable whose values are EsdIAQStatsClient objects. Records are keyed by ESD name in
        // tempRecords, so the same name on two servers becomes one record built by sumEsdRecords.
        // The merged 15-slot records are then turned into display rows by formatEsdDataForDisplay.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }
        ResultSet rs = null;
        Hashtable esdIAQStatTable = null;
        Vector data = new Vector();
        Vector elementData = null;
        Vector sumData = null;
        Hashtable tempRecords = new Hashtable();
        Vector columnNames = new Vector();

        columnNames.addElement("Name");
        columnNames.addElement("Talking : Ready : Not Ready : Logged-In");
        columnNames.addElement("Total Contacts");
        columnNames.addElement("Contacts Waiting [Oldest Contact in Queue]");
        columnNames.addElement("Contacts Handled");
        columnNames.addElement("Contacts Abandoned");
        columnNames.addElement("Contacts Dequeued");
        columnNames.addElement("Avg Talk Duration");
        columnNames.addElement("Avg Wait Duration");
        columnNames.addElement("Longest Talk Duration");
        columnNames.addElement("Longest Wait Duration");


        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            esdIAQStatTable = (Hashtable)rs.getResultSetDataObject();

            // A server with an empty table adds nothing, while a null data object throws
            // NullPointerException at isEmpty.
            if (!esdIAQStatTable.isEmpty()) {
                Enumeration elements = null;
                elements = esdIAQStatTable.elements();
                if (elements != null) {

                    while (elements.hasMoreElements()) {

                        EsdIAQStatsClient esdIAQStats=
                            (EsdIAQStatsClient)elements.nextElement();
                        if (esdIAQStats != null) {
                            String esdName = esdIAQStats.
                                                             getEsdName();
                            elementData = parseESDIAQStats (esdIAQStats);
                            // Hashtable rejects null keys, so a stats object with a null ESD name
                            // throws NullPointerException here. The summed record replaces the
                            // stored one, so three servers reporting the same name fold in pairs
                            // as ((s1 + s2) + s3).
                            if (tempRecords.containsKey(esdName)) {
                                sumData = sumEsdRecords (elementData,
                                                         (Vector)tempRecords.get(esdName));
                                tempRecords.put(esdName, sumData);
                            } else {
                                tempRecords.put(esdName, elementData);
                            }
                            if (MultipleServerDataHandler.coreRTRDebug) {
                                System.out.println("ResultsImpl.summarizedEsdIaqData()" +
                                                   ". elementData is  " + elementData);
                            }
                        }
                    }
                }
            }
        }
        // Row order follows the Hashtable's enumeration of ESD names, not server order or
        // insertion order.
        Vector displayedData = formatEsdDataForDisplay (tempRecords);

        if (displayedData.size() != 0) {
            // clone copies only the outer list. The row Vectors stay shared with displayedData.
            data = (Vector)displayedData.clone();
        }

        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.summarizedEsdIaqData(). displayedData is  " + displayedData);
        }
        ResultSetImpl rsi = new ResultSetImpl(data);
        rsi.getResultSetMetaData().setDataColumnHeader(columnNames);
        rs = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.summarizedEsdIaqData() result");
            for (int i=0; i<data.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)data.elementAt(i));
            }
        }
        rs = null;
        esdIAQStatTable = null;
        data = null;
        elementData = null;
        sumData = null;
        tempRecords = null;
        columnNames = null;
        displayedData = null;
        return (ResultSet)rsi;
    }

    /*
     * Summarize all Resource IAQ data
     */
    private ResultSet summarizeAllResourceIaqData() {
        // Collects resource rows from every server without merging, so a resource reported by two
        // servers appears twice. Each data object is a Hashtable of ResourceIAQStatsClient values.
        // Rows are split by state into logged-on and logged-off lists, which
        // formatResourceIaqDataForDisplay outputs in that order.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }
        ResultSet rs = null;
        Hashtable allresourceIAQStatTable = null;
        Vector elementData = null;
        Vector tempRecords_loggedOn = new Vector();
        Vector tempRecords_loggedOff = new Vector();
        Vector data = new Vector();

        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            allresourceIAQStatTable = (Hashtable)rs.getResultSetDataObject();
            if (!allresourceIAQStatTable.isEmpty()) {
                Enumeration elements = null;
                elements = allresourceIAQStatTable.elements();
                if (elements != null) {
                    while (elements.hasMoreElements()) {
                        ResourceIAQStatsClient resourceIAQStats = (ResourceIAQStatsClient)elements.
                            nextElement();
                        if (resourceIAQStats != null) {
                            elementData = parseResourceIAQStats (resourceIAQStats);
                            resourceIAQStats.getResourceName();
                            resourceIAQStats.getResourceId();
                            // A state of 1 or below goes to the logged-off list, and states 2 and
                            // above go to the logged-on list.
                            int resourceState= resourceIAQStats.getResourceState();
                            // state 1 is logged off
                            if (resourceState<=1) {
                                tempRecords_loggedOff.add(elementData);
                            } else {
                                tempRecords_loggedOn.add(elementData);
                            }
                        }
                    }
                }
            }
        }
        Vector displayedData = formatResourceIaqDataForDisplay
            (tempRecords_loggedOn, tempRecords_loggedOff);
        if (displayedData.size() != 0) {
            data = (Vector)displayedData.clone();
        }

        // The header's outbound columns depend on the same Settings flag that
        // parseResourceIAQStats and formatResourceIaqDataForDisplay read. All three have to see
        // the same setting for header and cells to line up.
        ResultSetImpl rsi = new ResultSetImpl(data);
        rsi.getResultSetMetaData().setDataColumnHeader(getResourceIaqStatColumnHeader());
        rs = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.summarizeAllResourceIaqData() result");
            for (int i=0; i<data.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)data.elementAt(i));
            }
        }
        allresourceIAQStatTable = null;
        data = null;
        elementData = null;
        displayedData = null;
        tempRecords_loggedOff = null;
        tempRecords_loggedOn = null;
        return (ResultSet)rsi;
    }

    /*
     * Summarize Agent IAQ data
     */
    private ResultSet summarizeResourceIaqData() {
        // Runs the same steps as summarizeAllResourceIaqData over every server. Each record is
        // parsed, split at state 1 into logged-off and logged-on lists, formatted, and given the
        // resource column header. Records are appended as they come, not merged by resource name
        // or id.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }
        ResultSet rs = null;
        Hashtable resourceIAQStatTable = null;
        Vector elementData = null;
        Vector tempRecords_loggedOn = new Vector();
        Vector tempRecords_loggedOff = new Vector();
        Vector data = new Vector();

        for (int i=0; i<resultData.size(); i++) {
            rs = (ResultSet)resultData.elementAt(i);
            resourceIAQStatTable = (Hashtable)rs.getResultSetDataObject();

            if (!resourceIAQStatTable.isEmpty()) {

                Enumeration elements = null;

                elements = resourceIAQStatTable.
                                                    elements();

                if (elements != null) {

                    while (elements.hasMoreElements()) {

                        ResourceIAQStatsClient resourceIAQStats=
                            (ResourceIAQStatsClient)elements.nextElement();
                        if (resourceIAQStats != null) {
                            elementData = parseResourceIAQStats (resourceIAQStats);
                            resourceIAQStats.
                                getResourceName();
                            resourceIAQStats
                                                                .getResourceId();
                            int resourceState= resourceIAQStats
                                .getResourceState();
                            // state 1 is logged off
                            if (resourceState<=1) {
                                tempRecords_loggedOff.add(elementData);
                            } else {
                                tempRecords_loggedOn.add(elementData);
                            }
                        }
                    }
                }
            }
        }
        Vector displayedData = formatResourceIaqDataForDisplay
            (tempRecords_loggedOn, tempRecords_loggedOff);
        if (displayedData.size() != 0) {
            data = (Vector)displayedData.clone();
        }

        ResultSetImpl rsi = new ResultSetImpl(data);
        rsi.getResultSetMetaData().setDataColumnHeader(getResourceIaqStatColumnHeader());
        rs = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.summarizeResourceIaqData() result");
            for (int i=0; i<data.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)data.elementAt(i));
            }
        }
        resourceIAQStatTable = null;
        data = null;
        elementData = null;
        displayedData = null;
        tempRecords_loggedOff = null;
        tempRecords_loggedOn = null;
        return (ResultSet)rsi;
    }

    /*
     * copy a table of row Vectors, copying each row as well.
     */
    private Vector cloneRows(Vector table) {
        // Copies the outer list and each row Vector, while the cell objects themselves are shared.
        // The summing code replaces cells with setElementAt rather than changing cell objects, and
        // Integer and Long objects cannot change. Summing into the copy therefore never alters the
        // source table's rows. Every element has to be a Vector, or the cast throws
        // ClassCastException.
        Vector copy = new Vector(table.size());
        for (int i=0; i<table.size(); i++) {
            copy.add(((Vector)table.elementAt(i)).clone());
        }
        return copy;
    }

    /*
     * generate the number mask for adding two records.
     */
    private Vector generateNumericMask(Vector record) {
        // Classifies each cell as "Integer", "Long" or "next", at the same index as in the record.
        // Integer and Long objects map directly, and other values are tried as Strings, first as
        // int and then as long. Example: "42" gives Integer, "3000000000" gives Long because it
        // exceeds the int range, and "10:15" gives next.
        Vector mask = new Vector(record.size());
        Object element = null;
        for (int i=0; i<record.size(); i++) {
            element = record.elementAt(i);
            if (element instanceof Integer) {
                mask.add(i, "Integer");
            } else if (element instanceof Long) {
                mask.add(i, "Long");
            } else {
                try {
                    Integer.parseInt((String)element);
                    mask.add(i, "Integer");
                } catch (Exception ex) {
                    try {
                        Long.parseLong((String)element);
                        mask.add(i, "Long");
                    } catch (Exception ex1) {
                        mask.add(i, "next");
                    }
                }
            }
        }
        return mask;
    }

    /*
     * Parsing a EsdIAQStatsClient and put in Vector
     */
    private Vector parseESDIAQStats (EsdIAQStatsClient esdIAQStats) {

        Vector reportData = new Vector();
        int nInSessionResources = 0;
        int nLoggedInResources = 0;
        int nAvailResources = 0;
        int nUnAvailResources = 0;

        // Fixes a 15-slot layout that sumEsdRecords and formatEsdDataForDisplay read by index.
        // Slot 0 is the name, slots 1-4 hold resource counts as Integer, and slots 5-14 hold Long
        // values. Moving a slot here needs the same change in both readers.
        String EsdName = esdIAQStats.getEsdName();
        nLoggedInResources = esdIAQStats.getNumResources();
        nAvailResources = esdIAQStats.getNumAvailResources();
        nUnAvailResources = esdIAQStats.getNumUnavailResources();
        // The talking count combines in-session, selected and work resources. It fills the first
        // part of the "Talking : Ready : Not Ready : Logged-In" column.
        nInSessionResources = esdIAQStats.getNumInSessionResources() +
                              esdIAQStats.getNumSelectedResources() +
                              esdIAQStats.getNumWorkResources();
        long nTotalContacts = esdIAQStats.getNumTotalContacts();
        long nWaitingContacts = esdIAQStats.getNumWaitingContacts();
        long nHandledContacts = esdIAQStats.getNumHandledContacts();
        long nAbandonedContacts = esdIAQStats.getNumAbandonedContacts();
        long nDequeuedContacts = esdIAQStats.getNumDequeuedContacts();
        long avgTalkDur = esdIAQStats.getAvgTalkDuration();
        long avgWaitDur = esdIAQStats.getAvgWaitDuration();
        long longestTalkDur = esdIAQStats.getLongestTalkDuration();
        long longestWaitDur = esdIAQStats.getLongestWaitDuration();
        long longestCurrentlyWaitingDur = esdIAQStats.getLongestCurrentlyWaitingDuration();

        reportData.add(0, EsdName) ;
        reportData.add(1, new Integer(nInSessionResources));
        reportData.add(2, new Integer(nAvailResources));
        reportData.add(3, new Integer(nUnAvailResources));
        reportData.add(4, new Integer(nLoggedInResources));
        reportData.add(5, new Long(nTotalContacts));
        reportData.add(6, new Long(nWaitingContacts));
        // Slot 7 holds the longest current wait, placed between the waiting and handled counts.
        // Both readers take it from index 7 rather than from after the other durations.
        reportData.add(7, new Long(longestCurrentlyWaitingDur));
        reportData.add(8, new Long(nHandledContacts));
        reportData.add(9, new Long(nAbandonedContacts));
        reportData.add(10, new Long(nDequeuedContacts));
        reportData.add(11, new Long(avgTalkDur));
        reportData.add(12, new Long(avgWaitDur));
        reportData.add(13, new Long(longestTalkDur));
        reportData.add(14, new Long(longestWaitDur));
        return reportData;
    }

    /*
     * sum two ESD records
     */
    private Vector sumEsdRecords (Vector newRecord, Vector prevSumData) {
        // Builds a new record instead of changing either input, so the record stored in
        // tempRecords for an earlier server is replaced, not altered. Slot 0 takes the incoming
        // name, which equals the key both records were stored under.
        Vector reportData = new Vector();
        reportData.add(0, (String)newRecord.elementAt(0));
        // Slots 1-4 of both records must be Integer objects and slots 5-14 Long objects, as
        // parseESDIAQStats writes them. Any other type throws ClassCastException. Counts are
        // summed, and int or long addition wraps on overflow.
        reportData.add(1, new Integer(((Integer)newRecord.elementAt(1)).intValue() +
                                      ((Integer)prevSumData.elementAt(1)).intValue()));
        reportData.add(2, new Integer(((Integer)newRecord.elementAt(2)).intValue() +
                                      ((Integer)prevSumData.elementAt(2)).intValue()));
        reportData.add(3, new Integer(((Integer)newRecord.elementAt(3)).intValue() +
                                      ((Integer)prevSumData.elementAt(3)).intValue()));
        reportData.add(4, new Integer(((Integer)newRecord.elementAt(4)).intValue() +
                                      ((Integer)prevSumData.elementAt(4)).intValue()));
        reportData.add(5, new Long(((Long)newRecord.elementAt(5)).longValue()+ //total contacts
                                   ((Long)prevSumData.elementAt(5)).longValue()));
        // Both handled and both waiting counts are read up front because they weight the averages
        // computed further down.
        long newNbrHandled = ((Long)newRecord.elementAt(8)).longValue();
        long prevNbrHandled = ((Long)prevSumData.elementAt(8)).longValue();
        long newNbrWaiting = ((Long)newRecord.elementAt(6)).longValue();
        long prevNbrWaiting = ((Long)prevSumData.elementAt(6)).longValue();
        long subTotalNbrHandledContacts = (newNbrHandled + prevNbrHandled);
        long subTotalNbrWaitingContacts = (newNbrWaiting + prevNbrWaiting);
        reportData.add(6, new Long(subTotalNbrWaitingContacts));
        long newLongestCurrentlyWait = ((Long)newRecord.elementAt(7)).longValue();
        long prevLongestCurrentlyWait = ((Long)prevSumData.elementAt(7)).longValue();
        // A tie keeps the previous value, so either way the larger longest-current-wait is stored.
        if (newLongestCurrentlyWait > prevLongestCurrentlyWait)
            reportData.add(7, new Long(newLongestCurrentlyWait)); //longest waiting
        else
            reportData.add(7, new Long(prevLongestCurrentlyWait));
        reportData.add(8, new Long(subTotalNbrHandledContacts));
        reportData.add(9, new Long(((Long)newRecord.elementAt(9)).longValue() +
                                   ((Long)prevSumData.elementAt(9)).longValue()));
        reportData.add(10, new Long(((Long)newRecord.elementAt(10)).longValue() +
                                    ((Long)prevSumData.elementAt(10)).longValue()));
        long newAvgTalk = ((Long)newRecord.elementAt(11)).longValue();
        long prevAvgTalk = ((Long)prevSumData.elementAt(11)).longValue();
        long calcAvgTalk = 0;
        // Computes the mean of the two averages weighted by handled contacts. Example: a new
        // average of 20 over 1 handled and a previous average of 50 over 3 give (20 + 150) / 4 =
        // 42 after truncation. The previous record's average is already weighted by its summed
        // count, so folding in more servers keeps a mean over all their contacts. Zero handled in
        // total gives 0.
        if (subTotalNbrHandledContacts != 0) {
            calcAvgTalk = (newAvgTalk*newNbrHandled+prevAvgTalk*prevNbrHandled)
                /subTotalNbrHandledContacts;
        }
        reportData.add(11, new Long(calcAvgTalk)); //avgTalk
        long newAvgWait = ((Long)newRecord.elementAt(12)).longValue();
        long prevAvgWait = ((Long)prevSumData.elementAt(12)).longValue();
        long calcAvgWait = 0;
        // The wait average is weighted the same way, by waiting contacts. With no waiting contacts
        // on either side, the average is 0.
        if (subTotalNbrWaitingContacts != 0) {
            calcAvgWait = (newAvgWait*newNbrWaiting+prevAvgWait*prevNbrWaiting)
                /subTotalNbrWaitingContacts;
        }
        reportData.add(12, new Long(calcAvgWait)); //avgWait

        long newLongestTalk = ((Long)newRecord.elementAt(13)).longValue();
        long prevLongestTalk = ((Long)prevSumData.elementAt(13)).longValue();
        // Longest talk keeps the larger of the two values, and longest wait below does the same.
        if (newLongestTalk > prevLongestTalk)
            reportData.add(13, new Long(newLongestTalk)); //longestTalk
        else
            reportData.add(13, new Long(prevLongestTalk));
        long newLongestWait = ((Long)newRecord.elementAt(14)).longValue();
        long prevLongestWait = ((Long)prevSumData.elementAt(14)).longValue();
        if (newLongestWait > prevLongestWait)
            reportData.add(14, new Long(newLongestWait)); //longestWait
        else
            reportData.add(14, new Long(prevLongestWait));
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.sumEsdRecords(). reportData is  " + reportData);
        }
        return reportData;
    }


    /*
     * format esd data for display
     */
    private Vector formatEsdDataForDisplay (Hashtable records) {
        // Turns each merged 15-slot record into an 11-cell row matching the ESD column list. The
        // row holds the name, a "talking:ready:notReady:loggedIn" string, the total, a waiting
        // cell, the handled, abandoned and dequeued counts, and four time cells. Row order is the
        // Hashtable's enumeration order.
        Enumeration recordElements = records.elements();
        Vector totalData = new Vector();
        while (recordElements.hasMoreElements()) {
            Vector reportData = (Vector)recordElements.nextElement ();
            Vector retData = new Vector();
            int nInSessionResources =((Integer)reportData.elementAt(1)).intValue();
            int nAvailResources = ((Integer)reportData.
                                          elementAt(2)).intValue();
            int nUnAvailResources = ((Integer)reportData.
                                           elementAt(3)).intValue();
            int nLoggedInResources = ((Integer)reportData.
                                            elementAt(4)).intValue();
            ((Long)reportData.
                                          elementAt(10)).longValue(); //dequeue
            TimeFormattedCell avgTalk = new TimeFormattedCell((Long)reportData.
                                                              elementAt(11)); //avgTalkDur
            TimeFormattedCell avgWait = new TimeFormattedCell((Long)reportData.
                                                              elementAt(12)); //avgWaitDur
            TimeFormattedCell longestTalk = new TimeFormattedCell((Long)reportData.
                                                                  elementAt(13)); //longestTalkDur
            TimeFormattedCell longestWait = new TimeFormattedCell((Long)reportData.
                                                                  elementAt(14)); //longestWaitDur
            TimeFormattedCell longestCurrentlyWait = new TimeFormattedCell((Long)reportData.
                                                                           elementAt(7)); //longestCurrentlyWaitingDur

            retData.add(0, (String)reportData.elementAt(0));  //EsdName
            // Example: counts 2, 3, 1 and 6 give "2:3:1:6", matching the four-part column title.
            retData.addElement(new String (nInSessionResources+
                                           ":"+nAvailResources+
                                           ":"+nUnAvailResources+
                                           ":"+nLoggedInResources));
            retData.addElement((Long)reportData.elementAt(5));  //total contacts
            // The waiting column is one MultiObjectCell with two parts: the waiting count as a
            // Long and the oldest current wait as bracketed text.
            MultiObjectCell moc = new MultiObjectCell(2);
            moc.addElement((Long)reportData.elementAt(6));   //nbr waiting
            moc.addElement(new String("["+
                                      longestCurrentlyWait.toString()+"]"));
            retData.addElement(moc);
            retData.addElement((Long)reportData.elementAt(8));   //nbr Handled
            retData.addElement((Long)reportData.elementAt(9));   //nbr abandond
            retData.addElement((Long)reportData.elementAt(10));  //nbr Dequeue
            // The four duration cells stay TimeFormattedCell objects rather than Strings.
            retData.addElement(avgTalk);
            retData.addElement(avgWait);
            retData.addElement(longestTalk);
            retData.addElement(longestWait);
            totalData.add(retData);
        }
        return totalData;
    }

    /*
     * private method for getResourceIaqStatColumnHeader
     */

    private Vector getResourceIaqStatColumnHeader() {

        // Create an empty Vector for the column names
        Vector columnNames = new Vector(30);

        // There are nine base columns, or nineteen with outbound enabled. Parsed records have ten
        // or twenty slots because name and id are separate there. formatResourceIaqDataForDisplay
        // joins them into the first cell, so each row ends with the same cell count as this
        // header.
        columnNames.addElement("Name (ID)");
        columnNames.addElement("State");
        columnNames.addElement("Duration in Same State");
        columnNames.addElement("Contacts Presented");
        columnNames.addElement("Contacts Handled");
        columnNames.addElement("Avg Talk Duration");
        columnNames.addElement("Avg Hold Duration");
        columnNames.addElement("Longest Talk Duration");
        columnNames.addElement("Longest Hold Duration");
        //Outbound
        if (Settings.getOBEnabled()) {
            columnNames.addElement("Outbound Offered");
            columnNames.addElement("Outbound Accepted");
            columnNames.addElement("Outbound Rejected");
            columnNames.addElement("Outbound Closed");
            columnNames.addElement("Outbound Timed-Out");
            columnNames.addElement("Outbound Voice");
            columnNames.addElement("Outbound Avg Talk Duration");
            columnNames.addElement("Outbound Avg Hold Duration");
            columnNames.addElement("Outbound Longest Talk Duration");
            columnNames.addElement("Outbound Longest Hold Duration");
        } //if (ob)


        return columnNames;
    }


    /*
     * Parsing a ResourceIAQStatsClient and put in Vector
     */
    private Vector parseResourceIAQStats(ResourceIAQStatsClient resourceIAQStats) {

        // Slots 0 and 1 hold name and id as Strings, slot 2 the state as Integer, and slots 3-9
        // Long values. With outbound enabled, slots 10-19 hold Long values too.
        // formatResourceIaqDataForDisplay reads these indices and checks the slot count.
        Vector reportData = new Vector(30);

        String resourceName = resourceIAQStats.getResourceName();
        String resourceId = resourceIAQStats.getResourceId();
        int resourceState = resourceIAQStats.getResourceState();
        long durationInStateMillis = resourceIAQStats.getDurationInState();
        long nHandledContacts = resourceIAQStats.getNumHandledContacts();
        long nPresentedContacts = resourceIAQStats.getNumPresentedContacts();
        long avgTalk = resourceIAQStats.getAvgTalkDuration();
        long avgHold = resourceIAQStats.getAvgHoldDuration();
        long longestTalk = resourceIAQStats.getLongestTalkDuration();
        long longestHold = resourceIAQStats.getLongestHoldDuration();

        reportData.add(0, resourceName) ;            // String
        reportData.add(1, resourceId);               // String
        reportData.add(2, new Integer(resourceState));            // Int
        reportData.add(3, new Long(durationInStateMillis));      // Long - duration in same state
        reportData.add(4, new Long(nPresentedContacts));         // Long
        reportData.add(5, new Long(nHandledContacts));           // Long
        reportData.add(6, new Long(avgTalk));         // Long
        reportData.add(7, new Long(avgHold));         // Long
        reportData.add(8, new Long(longestTalk));     // Long
        reportData.add(9, new Long(longestHold));     // Long

        // Outbound
        if (Settings.getOBEnabled()) {
            // Outbound values are read only when the Settings flag is on at parse time. The
            // resulting record size of 10 or 20 then decides whether the formatter accepts the
            // record.
            long nOutboundOfferedContacts = resourceIAQStats.getNumOutboundOfferedContacts();
            long nOutboundAcceptedContacts = resourceIAQStats.getNumOutboundAcceptedContacts();
            long nOutboundRejectedContacts = resourceIAQStats.getNumOutboundRejectedContacts();
            long nOutboundClosedContacts = resourceIAQStats.getNumOutboundClosedContacts();
            long nOutboundTimedOutContacts = resourceIAQStats.getNumOutboundTimedOutContacts();
            long nOutboundVoiceContacts = resourceIAQStats.getNumOutboundVoiceContacts();
            long avgOutboundTalkDuration = resourceIAQStats.getAvgOutboundTalkDuration();
            long avgOutboundHoldDuration = resourceIAQStats.getAvgOutboundHoldDuration();
            long longestOutboundTalkDuration = resourceIAQStats.getLongestOutboundTalkDuration();
            long longestOutboundHoldDuration = resourceIAQStats.getLongestOutboundHoldDuration();

            reportData.add(10, new Long(nOutboundOfferedContacts));         // Long
            reportData.add(11, new Long(nOutboundAcceptedContacts));         // Long
            reportData.add(12, new Long(nOutboundRejectedContacts));         // Long
            reportData.add(13, new Long(nOutboundClosedContacts));         // Long
            reportData.add(14, new Long(nOutboundTimedOutContacts));         // Long
            reportData.add(15, new Long(nOutboundVoiceContacts));         // Long
            reportData.add(16, new Long(avgOutboundTalkDuration));         // Long
            reportData.add(17, new Long(avgOutboundHoldDuration));         // Long
            reportData.add(18, new Long(longestOutboundTalkDuration));         // Long
            reportData.add(19, new Long(longestOutboundHoldDuration));         // Long
        } // if (obEnabled)

        return reportData;
    }

    /**
     * format IAQ resource data for display
     * records_loggedOn and records_loggedOff are Vectors of Vectors.
     */
    private Vector formatResourceIaqDataForDisplay (Vector records_loggedOn,
                                                    Vector records_loggedOff) {

        // Number of columns of data
        final int NUM_COLUMNS = 10;
        // numColumns is the record size expected at format time, 10 or 20, derived from the
        // outbound setting read now.
        final int NUM_COLUMNS_OUTBOUND = 20;
        final int numColumns;
        if (Settings.getOBEnabled())
            numColumns = NUM_COLUMNS_OUTBOUND;
        else
            numColumns = NUM_COLUMNS;

        // The capacity of 1000 is only an initial size, and the Vector grows beyond it as needed.
        Vector retData = new Vector(1000);

        // loop through LOGGED ON Resources
        int loggedOnSize = records_loggedOn.size();
        for (int i=0; i < loggedOnSize; i++) {
            Vector aRecord = (Vector)records_loggedOn.elementAt(i);
            // A record of the wrong size is logged and skipped rather than failing the whole
            // table, so the output can have fewer rows than records. An example is a 10-slot
            // record checked while outbound is on.
            if (aRecord.size() != numColumns) {
                LogUtil.log("error: record should have " + numColumns +
                            " elements, but has only " + aRecord.size());
                continue;
            }
            String resourceName = (String) aRecord.elementAt(0);
            String resourceId = (String) aRecord.elementAt(1);
            int resourceState = ((Integer) aRecord.elementAt(2)).intValue();
            TimeFormattedCell durationInStateMillis = new TimeFormattedCell((Long) aRecord.
                                                                            elementAt(3));
            Long nPresentedContacts = (Long) aRecord.elementAt(4);
            Long nHandledContacts = (Long) aRecord.elementAt(5);
            TimeFormattedCell avgTalk = new TimeFormattedCell((Long) aRecord.
                                                              elementAt(6) );
            TimeFormattedCell avgHold = new TimeFormattedCell((Long) aRecord.
                                                              elementAt(7) );
            TimeFormattedCell longestTalk = new TimeFormattedCell((Long) aRecord.
                                                                  elementAt(8) );
            TimeFormattedCell longestHold = new TimeFormattedCell((Long) aRecord.
                                                                  elementAt(9) );

            Vector reportData = new Vector(numColumns);
            // Name and id share the first cell. Example: name "agent1" and id "a1" give "agent1
            // (a1)".
            reportData.addElement(resourceName + " (" + resourceId + ')');
            reportData.addElement(formatState(resourceState));
            reportData.addElement(durationInStateMillis);
            reportData.addElement(nPresentedContacts);
            reportData.addElement(nHandledContacts);
            reportData.addElement(avgTalk);
            reportData.addElement(avgHold);
            reportData.addElement(longestTalk);
            reportData.addElement(longestHold);

            // Outbound
            if (Settings.getOBEnabled()) {
                // Outbound cells follow the base nine in the same order as the outbound header
                // names. Counts are Long, and durations become TimeFormattedCell.
                Long nOutboundOfferedContacts = (Long) aRecord.elementAt(10);
                Long nOutboundAcceptedContacts = (Long) aRecord.elementAt(11);
                Long nOutboundRejectedContacts = (Long) aRecord.elementAt(12);
                Long nOutboundClosedContacts = (Long) aRecord.elementAt(13);
                Long nOutboundTimedOutContacts = (Long) aRecord.elementAt(14);
                Long nOutboundVoiceContacts = (Long) aRecord.elementAt(15);
                TimeFormattedCell avgOutboundTalkDuration = new TimeFormattedCell((Long)
                                                                                  aRecord.elementAt(16) );
                TimeFormattedCell avgOutboundHoldDuration = new TimeFormattedCell((Long)
                                                                                  aRecord.elementAt(17) );
                TimeFormattedCell longestOutboundTalkDuration = new TimeFormattedCell((Long)
                                                                                      aRecord.
                                                                                      elementAt(18) );
                TimeFormattedCell longestOutboundHoldDuration = new TimeFormattedCell((Long)
                                                                                      aRecord.
                                                                                      elementAt(19) );

                reportData.addElement(nOutboundOfferedContacts);
                reportData.addElement(nOutboundAcceptedContacts);
                reportData.addElement(nOutboundRejectedContacts);
                reportData.addElement(nOutboundClosedContacts);
                reportData.addElement(nOutboundTimedOutContacts);
                reportData.addElement(nOutboundVoiceContacts);
                reportData.addElement(avgOutboundTalkDuration);
                reportData.addElement(avgOutboundHoldDuration);
                reportData.addElement(longestOutboundTalkDuration);
                reportData.addElement(longestOutboundHoldDuration);
            } // if (ob)
            retData.addElement(reportData);
        }

        // loop through LOGGED OFF Resources
        if (Settings.getShowLoggedOffResources()) {
            // Logged-off rows appear only when this Settings option is on, and then always after
            // every logged-on row. Otherwise they are left out entirely.
            int loggedOffSize = records_loggedOff.size();
            for (int i=0; i < loggedOffSize; i++) {
                Vector aRecord = (Vector)records_loggedOff.elementAt(i);

                // This is the same size check as for logged-on records, with the same skip and
                // log.
                if (aRecord.size() != numColumns) {
                    LogUtil.log("record should have " + numColumns +
                                " elements, but has only " + aRecord.size());
                    continue;
                }

                String resourceName = (String) aRecord.elementAt(0);
                String resourceId = (String) aRecord.elementAt(1);
                int resourceState = ((Integer) aRecord.elementAt(2)).intValue();
                TimeFormattedCell durationInStateMillis = new TimeFormattedCell((Long) aRecord.
                                                                                elementAt(3));
                Long nPresentedContacts = (Long) aRecord.elementAt(4);
                Long nHandledContacts = (Long) aRecord.elementAt(5);
                TimeFormattedCell avgTalk = new TimeFormattedCell((Long) aRecord.
                                                                  elementAt(6) );
                TimeFormattedCell avgHold = new TimeFormattedCell((Long) aRecord.
                                                                  elementAt(7) );
                TimeFormattedCell longestTalk = new TimeFormattedCell((Long) aRecord.
                                                                      elementAt(8) );
                TimeFormattedCell longestHold = new TimeFormattedCell((Long) aRecord.
                                                                      elementAt(9) );

                Vector reportData = new Vector(numColumns);
                reportData.addElement(resourceName + " (" + resourceId + ')');
                reportData.addElement(formatState(resourceState));
                reportData.addElement(durationInStateMillis);
                reportData.addElement(nPresentedContacts);
                reportData.addElement(nHandledContacts);
                reportData.addElement(avgTalk);
                reportData.addElement(avgHold);
                reportData.addElement(longestTalk);
                reportData.addElement(longestHold);

                //Outbound
                if (Settings.getOBEnabled()) {
                    Long nOutboundOfferedContacts = (Long) aRecord.elementAt(10);
                    Long nOutboundAcceptedContacts = (Long) aRecord.elementAt(11);
                    Long nOutboundRejectedContacts = (Long) aRecord.elementAt(12);
                    Long nOutboundClosedContacts = (Long) aRecord.elementAt(13);
                    Long nOutboundTimedOutContacts = (Long) aRecord.elementAt(14);
                    Long nOutboundVoiceContacts = (Long) aRecord.elementAt(15);
                    TimeFormattedCell avgOutboundTalkDuration = new TimeFormattedCell((Long)
                                                                                      aRecord.
                                                                                      elementAt(
                                                                                          16) );
                    TimeFormattedCell avgOutboundHoldDuration = new TimeFormattedCell((Long)
                                                                                      aRecord.
                                                                                      elementAt(
                                                                                          17) );
                    TimeFormattedCell longestOutboundTalkDuration = new TimeFormattedCell(
                        (Long) aRecord.elementAt(18));
                    TimeFormattedCell longestOutboundHoldDuration = new TimeFormattedCell((Long)
                        aRecord.elementAt(19));

                    reportData.addElement(nOutboundOfferedContacts);
                    reportData.addElement(nOutboundAcceptedContacts);
                    reportData.addElement(nOutboundRejectedContacts);
                    reportData.addElement(nOutboundClosedContacts);
                    reportData.addElement(nOutboundTimedOutContacts);
                    reportData.addElement(nOutboundVoiceContacts);
                    reportData.addElement(avgOutboundTalkDuration);
                    reportData.addElement(avgOutboundHoldDuration);
                    reportData.addElement(longestOutboundTalkDuration);
                    reportData.addElement(longestOutboundHoldDuration);
                } //if (ob)

                retData.addElement(reportData);
            }
        }

        return retData;
    }

    private static String formatState (int state) {

        // 1 is Logged-Off, 2 Not Ready, 3 Ready, 8 Work and 9 Reserved. States 4 to 7, and any
        // value outside 1-9 such as 0, all show as Talking.
        switch (state) {
        case 1:
            return "Logged-Off";
        case 2:
            return "Not Ready";
        case 3:
            return "Ready";
        case 4:
            return "Talking";
        case 5:
            return "Talking";
        case 6:
            return "Talking";
        case 7:
            return "Talking";
        case 8:
            return "Work";
        case 9:
            return "Reserved";
        default:
            return "Talking";
        }
    }

    /*
     * get Agent IAQ data
     * create a vector of vector for store the final result set data.
     * loop through rs for all agent IaqData and for each esd add
     * the data to the vector record.
     */
    private ResultSet getResourceIaqData() {

        // An empty list returns a ResultSet with no column header. So do the empty-table case and
        // the null-enumeration case below. Only a non-empty table produces rows with the resource
        // column header.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }

        // only process the first resultset from the vector
        ResultSet rs = (ResultSet)resultData.elementAt(0);
        // The data object has to be a Hashtable of ResourceIAQStatsClient values, since a null
        // data object throws NullPointerException at isEmpty. Other servers' tables are not looked
        // at, so a multi-server query shows this server's resources only.
        Hashtable resourceIAQStatTable = (Hashtable)rs.getResultSetDataObject();
        Vector data = new Vector();
        if (resourceIAQStatTable.isEmpty()) {
            return new ResultSetImpl(new Vector());
        }
        Enumeration elements = resourceIAQStatTable.elements();
        if (elements == null) {
            return new ResultSetImpl(new Vector());
        }
        Vector tempRecords_loggedOn = new Vector();
        Vector tempRecords_loggedOff = new Vector();

        Vector elementData;
        while (elements.hasMoreElements()) {
            ResourceIAQStatsClient resourceIAQStats = (ResourceIAQStatsClient)elements.
                nextElement();
            if (resourceIAQStats != null) {
                elementData = parseResourceIAQStats ( resourceIAQStats);
                int resourceState= resourceIAQStats
                    .getResourceState();
                // state 1 is logged off
                if (resourceState<=1) {
                    // The split at state 1 mirrors the summing variants, and the formatter then
                    // decides whether logged-off rows are shown.
                    tempRecords_loggedOff.add(elementData);
                } else {
                    tempRecords_loggedOn.add(elementData);
                }
            }
        }

        Vector displayedData = formatResourceIaqDataForDisplay
            (tempRecords_loggedOn, tempRecords_loggedOff);
        if (displayedData.size() != 0) {
            data = (Vector)displayedData.clone();
        }

        ResultSetImpl rsi = new ResultSetImpl(data);
        rsi.getResultSetMetaData().setDataColumnHeader(getResourceIaqStatColumnHeader());
        rs = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getResourceIaqData() result");
            for (int i=0; i<data.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)data.elementAt(i));
            }
        }
        data = null;
        elementData = null;
        displayedData = null;
        elements = null;
        resourceIAQStatTable = null;
        tempRecords_loggedOn = null;
        tempRecords_loggedOff = null;
        return (ResultSet)rsi;
    }

    /*
     * get all Resource IAQ data
     * create a vector of vector for store the final result set data.
     * loop through rs for all agent IaqData and for each esd add
     * the data to the vector record.
     */
    private ResultSet getAllResourceIaqData() {

        // Follows the same steps as getResourceIaqData on element 0's Hashtable. It gives an empty
        // result without a header when nothing is there, and otherwise returns split, formatted
        // rows with the resource column header.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }

        // only process the first resultset from the vector
        ResultSet rs = (ResultSet)resultData.elementAt(0);
        // A null data object throws NullPointerException at isEmpty. Tables on the other servers
        // are not read.
        Hashtable allresourceIAQStatTable = (Hashtable)rs.getResultSetDataObject();
        Vector data = new Vector();

        if (allresourceIAQStatTable.isEmpty()) {
            return new ResultSetImpl(new Vector());
        }

        Enumeration elements = allresourceIAQStatTable.elements();

        if (elements == null) {
            return new ResultSetImpl(new Vector());
        }
        Vector tempRecords_loggedOn = new Vector();
        Vector tempRecords_loggedOff = new Vector();

        Vector elementData;
        while (elements.hasMoreElements()) {
            ResourceIAQStatsClient resourceIAQStats = (ResourceIAQStatsClient)elements.
                nextElement();
            if (resourceIAQStats != null) {
                elementData = parseResourceIAQStats ( resourceIAQStats);
                int resourceState= resourceIAQStats
                    .getResourceState();
                // state 1 is logged off
                if (resourceState<=1) {
                    tempRecords_loggedOff.add(elementData);
                } else {
                    tempRecords_loggedOn.add(elementData);
                }
            }
        }

        Vector displayedData = formatResourceIaqDataForDisplay
            (tempRecords_loggedOn, tempRecords_loggedOff);
        if (displayedData.size() != 0) {
            data = (Vector)displayedData.clone();
        }

        ResultSetImpl rsi = new ResultSetImpl(data);
        rsi.getResultSetMetaData().setDataColumnHeader(getResourceIaqStatColumnHeader());
        rs = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getAllResourceIaqData() result");
            for (int i=0; i<data.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)data.elementAt(i));
            }
        }

        data = null;
        elementData = null;
        displayedData = null;
        elements = null;
        allresourceIAQStatTable = null;
        tempRecords_loggedOn = null;
        tempRecords_loggedOff = null;
        return (ResultSet)rsi;
    }

    /*
     * get ESD IAQ data
     * create a vector of vector for store the final result set data.
     * loop through rs for all esd IaqData and for each esd add
     * the data to the vector record.
     */
    private ResultSet getEsdIaqData() {

        // Puts one parsed record per ESD name into tempRecords without summing. If two stats
        // objects share a name, the one enumerated later replaces the other.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }

        // only process the first resultset from the vector
        ResultSet rs = (ResultSet)resultData.elementAt(0);
        // The data object has to be a Hashtable of EsdIAQStatsClient values. Tables on other
        // servers are not read.
        Hashtable esdIAQStatTable = (Hashtable)rs.getResultSetDataObject();

        Vector data = new Vector();
        Hashtable tempRecords = new Hashtable();
        Vector columnNames = new Vector();

        columnNames.addElement("Name");
        columnNames.addElement("Talking : Ready : Not Ready : Logged-In");
        columnNames.addElement("Total Contacts");
        columnNames.addElement("Contacts Waiting [Oldest Contact in Queue]");
        columnNames.addElement("Contacts Handled");
        columnNames.addElement("Contacts Abandoned");
        columnNames.addElement("Contacts Dequeued");
        columnNames.addElement("Avg Talk Duration");
        columnNames.addElement("Avg Wait Duration");
        columnNames.addElement("Longest Talk Duration");
        columnNames.addElement("Longest Wait Duration");

        // The empty returns carry no column header, even though the header list has already been
        // built above.
        if (esdIAQStatTable.isEmpty()) {
            return new ResultSetImpl(new Vector());
        }

        Enumeration elements = esdIAQStatTable.elements();

        if (elements == null) {
            return new ResultSetImpl(new Vector());
        }

        while (elements.hasMoreElements()) {
            EsdIAQStatsClient esdIAQStats=
                (EsdIAQStatsClient)elements.nextElement();
            if (esdIAQStats != null) {
                String esdName = esdIAQStats.getEsdName();
                // Hashtable rejects null keys, so a stats object with a null ESD name throws
                // NullPointerException.
                tempRecords.put(esdName, parseESDIAQStats (esdIAQStats));
            }
        }

        Vector displayedData = formatEsdDataForDisplay (tempRecords);

        if (displayedData.size() != 0) {
            data = (Vector)displayedData.clone();
        }
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getEsdIaqData(). displayedData is  " + displayedData);
        }
        ResultSetImpl rsi = new ResultSetImpl(data);
        rsi.getResultSetMetaData().setDataColumnHeader(columnNames);
        rs = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getEsdIaqData() result");
            for (int i=0; i<data.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)data.elementAt(i));
            }
        }
        columnNames = null;
        data = null;
        elements = null;
        esdIAQStatTable = null;
        tempRecords = null;
        return (ResultSet)rsi;
    }


    /* Waiting Contacts */

    /*
     * Private method for getting Waiting Contacts Info column header.
     */
    private Vector getCSQWaitingCtsStatColumnHeader() {
        // Create an empty Vector for the column names
        Vector columnNames = new Vector(30);
        // There are six columns, in the order the rows fill indices 0 to 5.
        columnNames.addElement("ImplID");
        columnNames.addElement("Start Time");
        columnNames.addElement("Waiting Time");
        columnNames.addElement("Expected Wait Time");
        columnNames.addElement("Position in Queue");
        columnNames.addElement("Active");
        return columnNames;
    }

    /*
     * get Current Waiting Contacts Info
     * create a vector of vector for store the final result set data.
     * loop through rs for all agent IaqData and for each esd add
     * the data to the vector record.
     */
    private ResultSet getCSQWaitingContactsInfo() {

        // Every empty return here still carries the column header, so the display can show
        // headings with no rows. The data object maps a contact id String to an ArrayList of
        // WaitingContactsInfoStatsClient entries. A contact with several entries yields several
        // rows with the same id.
        if (resultData == null || resultData.size() == 0) {
            ResultSetImpl rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getCSQWaitingCtsStatColumnHeader());
            return rsi;
        }

        // only process the first resultset from the vector
        ResultSet rs = (ResultSet)resultData.elementAt(0);
        Hashtable wtCtsStatTable = (Hashtable)rs.getResultSetDataObject();

        if (wtCtsStatTable.isEmpty()) {
            ResultSetImpl rsi = null;
            rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getCSQWaitingCtsStatColumnHeader());
            return rsi;
        }
        // Each table entry, and then each row below, is printed to standard output on every call,
        // whatever the debug flags are.
        Iterator itr = wtCtsStatTable.entrySet().iterator();
        while (itr.hasNext()) {
           System.out.println(itr.next()+"+");
        }
        System.out.println("In here in ResultsImpl");


        Vector rowData = null;
        Vector displayData = new Vector(10);


        // Row order follows the Hashtable's key enumeration, not queue position.
        Enumeration contactIDKeys = wtCtsStatTable.keys();

        wtCtsStatTable = (Hashtable)rs.getResultSetDataObject();
        while (contactIDKeys.hasMoreElements()) {

            String ctIDStr = (String)contactIDKeys.nextElement();
            ArrayList wtCtsArray = (ArrayList)wtCtsStatTable.get(ctIDStr);
            // A key mapped to null, or a null list element, adds no row.
            if (wtCtsArray != null) {
                for (int i=0;i<wtCtsArray.size();i++) {
                    WaitingContactsInfoStatsClient wtCtsInfoStats =
                        (WaitingContactsInfoStatsClient)wtCtsArray.get(i);
                        if (wtCtsInfoStats != null) {
                            System.out.println("Contents: " + ctIDStr + " " +
                                               wtCtsInfoStats.getStartTime() +
                                               " " + new TimeFormattedCell(wtCtsInfoStats.getWaitDuration()) +
                                               " " + new TimeFormattedCell(wtCtsInfoStats.getExpectedWaitDuration()*1000L) +
                                               " " + wtCtsInfoStats.getPositionInQ() +
                                               " " + wtCtsInfoStats.isActive());
                            rowData = null;
                            rowData = new Vector(15); // to give the size to avoid re-sizing of rowData.
                            rowData.add(0, ctIDStr);
                            rowData.add(1, wtCtsInfoStats.getStartTime());
                            rowData.add(2, new TimeFormattedCell(wtCtsInfoStats.getWaitDuration()));
                            // The expected wait is multiplied by 1000 before formatting, while the
                            // wait duration is passed unchanged. Example: an expected wait of 30
                            // reaches TimeFormattedCell as 30000. The multiplication is done in
                            // long arithmetic because of the 1000L literal.
                            rowData.add(3, new TimeFormattedCell(wtCtsInfoStats.getExpectedWaitDuration()*1000L));
                            // Position is kept as an Integer and the active flag as the String
                            // "true" or "false".
                            rowData.add(4, Integer.valueOf(wtCtsInfoStats.getPositionInQ()));
                            rowData.add(5, new Boolean(wtCtsInfoStats.isActive()).toString());
                            displayData.add(rowData);
                    }
                }
            }
        }

        ResultSetImpl rsi = new ResultSetImpl(displayData);
        rsi.getResultSetMetaData().setDataColumnHeader(getCSQWaitingCtsStatColumnHeader());
        rs = null;
        rowData = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getCSQWaitingContactsInfoData() result");
            for (int i=0; i<displayData.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)displayData.elementAt(i));
            }
        }
        displayData = null;
        return (ResultSet)rsi;
    }

    /*
     * Private method for getting overall Waiting Contacts Info column header.
     */
    private Vector getOverallWaitingCtsStatColumnHeader() {
        // Create an empty Vector for the column names
        Vector columnNames = new Vector(30);
        // There are six columns. Column 4 holds the queued CSQs where the CSQ view has the queue
        // position.
        columnNames.addElement("ImplID");
        columnNames.addElement("Start Time");
        columnNames.addElement("Total Waiting Time");
        columnNames.addElement("Avg Expected Wait Time");
        columnNames.addElement("Queued CSQ(s)");
        columnNames.addElement("Active");
        return columnNames;
    }

    /*
     * get overall Waiting Contacts Info
     * create a vector of vector for store the final result set data.
     * loop through rs for all agent IaqData and for each esd add
     * the data to the vector record.
     */
    private ResultSet getOverallWaitingContactsInfo() {

        // Reads the same kind of table as getCSQWaitingContactsInfo, element 0's Hashtable from
        // contact id to entry lists. Here the rows carry the queued CSQs instead of a queue
        // position. Every empty return carries the overall column header. Rows follow the
        // Hashtable's key order, and null lists or entries add nothing.
        if (resultData == null || resultData.size() == 0) {
            ResultSetImpl rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getOverallWaitingCtsStatColumnHeader());
            return rsi;
        }

        // only process the first resultset from the vector
        ResultSet rs = (ResultSet)resultData.elementAt(0);
        Hashtable wtCtsStatTable = (Hashtable)rs.getResultSetDataObject();

        if (wtCtsStatTable.isEmpty()) {
            ResultSetImpl rsi = null;
            rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getOverallWaitingCtsStatColumnHeader());
            return rsi;
        }

        if (wtCtsStatTable.isEmpty()) {
            ResultSetImpl rsi = null;
            rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getOverallWaitingCtsStatColumnHeader());
            return rsi;
        }

        Enumeration contactIDKeys = wtCtsStatTable.keys();

        Vector rowData = null;
        Vector displayData = new Vector(10);
        //overall table contains one row entry for each call.
        while (contactIDKeys.hasMoreElements()) {
            String ctIDStr = (String)contactIDKeys.nextElement();
            ArrayList wtCtsArray = (ArrayList)wtCtsStatTable.get(ctIDStr);
            if (wtCtsArray != null) {
                for (int i=0;i<wtCtsArray.size();i++) {
                    WaitingContactsInfoStatsClient wtCtsInfoStats =
                        (WaitingContactsInfoStatsClient)wtCtsArray.get(i);
                        if (wtCtsInfoStats != null) {
                            rowData = null;
                            rowData = new Vector(15); // to give the size to avoid re-sizing of rowData.
                            rowData.add(0, ctIDStr);
                            // the later inserts shift the queued CSQs to index 4
                            rowData.add(1, wtCtsInfoStats.getQueuedCSQS());
                            // Tracing the inserts: [id, csqs] becomes [id, start, csqs], then [id,
                            // start, wait, csqs], then [id, start, wait, expected, csqs]. Index 5
                            // then takes the active flag, giving six cells in header order. Adding
                            // at index 5 only works because exactly five cells exist by then, so
                            // the order of these calls matters.
                            rowData.add(1, wtCtsInfoStats.getStartTime());
                            rowData.add(2, new TimeFormattedCell(wtCtsInfoStats.getWaitDuration()));
                            rowData.add(3, new TimeFormattedCell(wtCtsInfoStats.getExpectedWaitDuration()*1000L));
                            rowData.add(5, new Boolean(wtCtsInfoStats.isActive()).toString());
                            displayData.add(rowData);
                    }
                }
            }
        }

        ResultSetImpl rsi = new ResultSetImpl(displayData);
        rsi.getResultSetMetaData().setDataColumnHeader(getOverallWaitingCtsStatColumnHeader());
        rs = null;
        rowData = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getOverallWaitingContactsInfoData() result");
            for (int i=0; i<displayData.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)displayData.elementAt(i));
            }
        }
        displayData = null;
        return (ResultSet)rsi;
    }


    /*
     * get Overall IAQ data
     * create a vector of vector for store the final result set data.
     * loop through rs for all agent IaqData and for each esd add
     * the data to the vector record.
     */
    private ResultSet getOverallIaqData() {

        // Builds the overall IAQ row from the first server's OverallIAQStatsClient, using its own
        // averages and longest values without any weighting. The data object is used without a
        // null check, so it has to be non-null. Here the oldest waiting time gets a column of its
        // own.
        if (resultData == null || resultData.size() == 0) {
            return new ResultSetImpl(new Vector());
        }

        // only process the first resultset from the vector
        ResultSet rs = (ResultSet)resultData.elementAt(0);
        OverallIAQStatsClient stats =
            (OverallIAQStatsClient)rs.getResultSetDataObject();

        Vector data = new Vector();

        int nESDs = stats.getNumEsds();
        int nLoggedInResources = stats.
                                       getNumLoggedInResources();
        // The talking count again combines in-session, selected and work resources.
        int nInSessionResources = stats.getNumInSessionResources() +
                                  stats.getNumSelectedResources() +
                                  stats.getNumWorkResources();
        int nAvailResources = stats.getNumAvailResources();
        int nUnavailResources = stats.getNumUnavailResources();
        long nTotalContacts = stats.getNumTotalContacts();
        long nWaitingContacts = stats.getNumWaitingContacts();
        long nHandledContacts = stats.getNumHandledContacts();
        long nAbandonedContacts = stats.getNumAbandonedContacts();
        long longAvgTalk = stats.getAvgTalkDuration();
        long longAvgWait = stats.getAvgWaitDuration();
        long longLongestTalk = stats.getLongestTalkDuration();
        long longLongestWait = stats.getLongestWaitDuration();
        long longLongestCurrentlyWait = stats.getLongestCurrentlyWaitingDuration();

        TimeFormattedCell avgTalk = new TimeFormattedCell(longAvgTalk);
        TimeFormattedCell avgWait = new TimeFormattedCell(longAvgWait);
        TimeFormattedCell longestTalk = new TimeFormattedCell(longLongestTalk);
        TimeFormattedCell longestWait = new TimeFormattedCell(longLongestWait);
        TimeFormattedCell longestCurrentlyWait = new TimeFormattedCell(longLongestCurrentlyWait);

        // assign the column header & create a resultset instance
        Vector columnNames = new Vector();
        // Headers and cells are built in parallel. There are 21 inbound entries, including five
        // empty padding columns matched by five empty cells, then, with outbound on, a section
        // title plus 14 outbound columns. Adding or removing a header means doing the same in
        // reportData at the same position.
        columnNames.addElement("__RPT__SECTION__TITLE__");
        columnNames.addElement("CSQs");
        columnNames.addElement("Logged-In Resources");
        columnNames.addElement("Talking Resources");
        columnNames.addElement("Ready Resources");
        columnNames.addElement("Not Ready Resources");
        columnNames.addElement("__RPT__SECTION__TITLE__");
        columnNames.addElement("Total Contacts");
        columnNames.addElement("Contacts Waiting");
        columnNames.addElement("Oldest Contact in Queue");
        columnNames.addElement("Contacts Handled");
        columnNames.addElement("Contacts Abandoned");
        columnNames.addElement("Avg Talk Duration");
        columnNames.addElement("Avg Wait Duration");
        columnNames.addElement("Longest Talk Duration");
        columnNames.addElement("Longest Wait Duration          ");
        columnNames.addElement("");
        columnNames.addElement("");
        columnNames.addElement("");
        columnNames.addElement("");
        columnNames.addElement("");

        // The outbound flag is read here and again before the outbound cells. Header and cells
        // only line up when both reads give the same answer.
        if (Settings.getOBEnabled()) {
            columnNames.addElement("__RPT__SECTION__TITLE__");
            columnNames.addElement("Active");
            columnNames.addElement("Preview");
            columnNames.addElement("Connected");
            columnNames.addElement("Offered");
            columnNames.addElement("Accepted");
            columnNames.addElement("Rejected");
            columnNames.addElement("Closed");
            columnNames.addElement("Timed-Out");
            columnNames.addElement("Invalid Number");
            columnNames.addElement("Voice");
            columnNames.addElement("Answering Machine");
            columnNames.addElement("Requested Callback");
            columnNames.addElement("Avg Outbound Talk Duration");
            columnNames.addElement("Longest Outbound Talk Duration          ");
        } // obEnabled

        Vector reportData = new Vector();
        reportData.addElement("Resource Information");
        reportData.addElement(new String("" + nESDs));

        reportData.addElement(new String("" + nLoggedInResources));
        reportData.addElement(new String("" + nInSessionResources));
        reportData.addElement(new String("" + nAvailResources));
        reportData.addElement(new String("" + nUnavailResources));
        reportData.addElement("Inbound");
        reportData.addElement(new String("" + nTotalContacts));
        reportData.addElement(new String("" + nWaitingContacts));
        reportData.addElement(new String(longestCurrentlyWait.toString()));
        reportData.addElement(new String("" + nHandledContacts));
        reportData.addElement(new String("" + nAbandonedContacts));
        reportData.addElement(avgTalk.toString());
        reportData.addElement(avgWait.toString());
        reportData.addElement(longestTalk.toString());
        reportData.addElement(longestWait.toString());
        reportData.addElement("");
        reportData.addElement("");
        reportData.addElement("");
        reportData.addElement("");
        reportData.addElement("");

        if (Settings.getOBEnabled()) {
            long nOutboundActiveContacts = stats.getNumOutboundActiveContacts();
            long nOutboundPreviewedContacts = stats.getNumOutboundPreviewedContacts();
            long nOutboundConnectedContacts = stats.getNumOutboundConnectedContacts();
            long nOutboundOfferedContacts = stats.getNumOutboundOfferedContacts();
            long nOutboundAcceptedContacts = stats.getNumOutboundAcceptedContacts();
            // Closed is read before rejected, but the cells are added rejected first and then
            // closed, matching the header order Rejected, Closed.
            long nOutboundClosedContacts = stats.getNumOutboundClosedContacts();
            long nOutboundRejectedContacts = stats.getNumOutboundRejectedContacts();
            long nOutboundTimedOutContacts = stats.getNumOutboundTimedOutContacts();
            long nOutboundInvalidNumber = stats.getNumOutboundInvalidNumber();
            long nOutboundVoiceCalls = stats.getNumOutboundVoiceCalls();
            long nOutboundAnsweringMachine = stats.getNumOutboundAnsweringMachine();
            long nOutboundRequestedCallback = stats.getNumOutboundRequestedCallback();
            long longAvgOutboundTalkDuration = stats.getAvgOutboundTalkDuration();
            long longLongestOutboundTalkDuration = stats.getLongestOutboundTalkDuration();
            TimeFormattedCell avgOutboundTalkDuration = new TimeFormattedCell(longAvgOutboundTalkDuration);
            TimeFormattedCell longestOutboundTalkDuration = new TimeFormattedCell(
                longLongestOutboundTalkDuration);

            reportData.addElement("Preview Outbound");
            reportData.addElement(new String("" + nOutboundActiveContacts));
            reportData.addElement(new String("" + nOutboundPreviewedContacts));
            reportData.addElement(new String("" + nOutboundConnectedContacts));
            reportData.addElement(new String("" + nOutboundOfferedContacts));
            reportData.addElement(new String("" + nOutboundAcceptedContacts));
            reportData.addElement(new String("" + nOutboundRejectedContacts));
            reportData.addElement(new String("" + nOutboundClosedContacts));
            reportData.addElement(new String("" + nOutboundTimedOutContacts));
            reportData.addElement(new String("" + nOutboundInvalidNumber));
            reportData.addElement(new String("" + nOutboundVoiceCalls));
            reportData.addElement(new String("" + nOutboundAnsweringMachine));
            reportData.addElement(new String("" + nOutboundRequestedCallback));
            reportData.addElement(new String(avgOutboundTalkDuration.toString()));
            reportData.addElement(new String(longestOutboundTalkDuration.toString()));
        }

        // The result holds exactly one row, and all its cells are Strings.
        data.addElement(reportData);

        ResultSetImpl rsi = new ResultSetImpl(data);
        rsi.getResultSetMetaData().setDataColumnHeader(columnNames);
        rs = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getOverallIaqData() result");
            for (int i=0; i<data.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)data.elementAt(i));
            }
        }
        avgTalk = null;
        avgWait = null;
        columnNames = null;
        data = null;
        longestCurrentlyWait = null;
        longestTalk = null;
        longestWait = null;
        reportData = null;
        stats = null;
        return (ResultSet)rsi;
    }

    private Vector getCampaignIaqStatColumnHeader() {
        // Create an empty Vector for the column names
        Vector columnNames = new Vector(30);
        // There are sixteen columns, filled by getCampaignIaqData at indices 0 to 15.
        columnNames.add("Campaign Name");
        columnNames.add("Status");
        columnNames.add("Active");
        columnNames.add("Preview");
        columnNames.add("Connected");
        columnNames.add("Offered");
        columnNames.add("Accepted");
        columnNames.add("Rejected");
        columnNames.add("Closed");
        columnNames.add("Timed-Out");
        columnNames.add("Invalid Number");
        columnNames.add("Voice");
        columnNames.add("Answering Machine");
        columnNames.add("Requested Callback");
        columnNames.add("Avg Talk Duration");
        columnNames.add("Longest Talk Duration");
        return columnNames;
    }

    private Vector getIvrObCampaignStatColumnHeader() {
        // Create an empty Vector for the column names
        Vector columnNames = new Vector(30);
        // There are fifteen columns, matching the indices 0 to 14 that getIvrObCampaignData fills.
        columnNames.add("Campaign Name");
        columnNames.add("Status");
        columnNames.add("Type");
        columnNames.add("Attempted");
        columnNames.add("Voice");
        columnNames.add("Answering Machine");
        columnNames.add("Invalid Number");
        columnNames.add("Fax/Modem");
        columnNames.add("No Answer");
        columnNames.add("Busy");
        columnNames.add("Failed");
        columnNames.add("Active");
        columnNames.add("Customer Abandoned");
        columnNames.add("System Abandoned");
        columnNames.add("Abandon Rate(in %)");
        return columnNames;
    }


    private ResultSet getIvrObCampaignData() {
        // The data object is a Hashtable whose values are CampaignIVRStatsClient objects, one row
        // per campaign in enumeration order. Campaigns on other servers are not read. Every empty
        // return carries the column header.
        if (resultData == null || resultData.size() == 0) {
            ResultSetImpl rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getIvrObCampaignStatColumnHeader());
            return rsi;
        }

        // only process the first resultset from the vector
        ResultSet rs = (ResultSet)resultData.elementAt(0);
        Hashtable campaignIAQStatTable = (Hashtable)rs.getResultSetDataObject();


        Vector rowData = null;
        Vector displayData = new Vector(10);

        // A null data object throws NullPointerException at isEmpty, while an empty table gives a
        // header-only result.
        if (campaignIAQStatTable.isEmpty()) {
            ResultSetImpl rsi = null;
            rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getIvrObCampaignStatColumnHeader());
            return rsi;
        }

        Enumeration elements = campaignIAQStatTable.elements();

        if (elements == null) {
            ResultSetImpl rsi = null;
            rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getIvrObCampaignStatColumnHeader());
            return rsi;
        }

        while (elements.hasMoreElements()) {
            CampaignIVRStatsClient campaignIvrStats=
                (CampaignIVRStatsClient)elements.nextElement();
            if (campaignIvrStats != null) {
                rowData = null;
                rowData = new Vector(15); // to give the size to avoid re-sizing of rowData.
                rowData.add(0, campaignIvrStats.getCampaignName());
                rowData.add(1, campaignIvrStats.getCampaignStatus());
                rowData.add(2, campaignIvrStats.getDialerType());
                rowData.add(3, new Long(campaignIvrStats.getNumAttempted()));
                rowData.add(4, new Long(campaignIvrStats.getNumVoiceCalls()));
                rowData.add(5, new Long(campaignIvrStats.getNumAnsweringMachine()));
                rowData.add(6, new Long(campaignIvrStats.getNumInvalidNumber()));
                rowData.add(7, new Long(campaignIvrStats.getNumFaxModem()));
                rowData.add(8, new Long(campaignIvrStats.getNumUnAnswered()));
                rowData.add(9, new Long(campaignIvrStats.getNumBusy()));
                rowData.add(10, new Long(campaignIvrStats.getNumFailedCalls()));
                rowData.add(11, new Long(campaignIvrStats.getNumActive()));
                rowData.add(12, new Long(campaignIvrStats.getNumCustomerAbandonedCalls()));
                rowData.add(13, new Long(campaignIvrStats.getNumAbandoned()));
                // The abandon rate is stored as a Double while the counts are Long. It is passed
                // through as the stats object reports it, without rounding.
                rowData.add(14, new Double (campaignIvrStats.getAbandonRate()));
                displayData.add(rowData);
            }
        }

        ResultSetImpl rsi = new ResultSetImpl(displayData);
        rsi.getResultSetMetaData().setDataColumnHeader(getIvrObCampaignStatColumnHeader());
        rs = null;
        rowData = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getIvrObCampaignData() result");
            for (int i=0; i<displayData.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)displayData.elementAt(i));
            }
        }
        return rsi;
    }

    private Vector getOverallIvrObCampaignStatColumnHeader() {
        Vector columnNames = new Vector(10);
        // There are eleven columns, filled as Strings at indices 0 to 10 by
        // getOverallIvrObCampaignData.
        columnNames.add("Attempted");
        columnNames.add("Voice");
        columnNames.add("Answering Machine");
        columnNames.add("Invalid Number");
        columnNames.add("Fax/Modem");
        columnNames.add("No Answer");
        columnNames.add("Busy");
        columnNames.add("Failed");
        columnNames.add("Active");
        columnNames.add("Customer Abandoned");
        columnNames.add("System Abandoned");
        return columnNames;
    }

    private ResultSet getOverallIvrObCampaignData() {
        // Builds one row of campaign totals from element 0, each converted to a String with
        // Long.toString. Totals on other servers are not added in.
        if (resultData == null || resultData.size() == 0) {
            ResultSetImpl rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getOverallIvrObCampaignStatColumnHeader());
            return rsi;
        }

        // only process the first resultset from the vector
        ResultSet rs = (ResultSet)resultData.elementAt(0);
        OverallIVRStatsClient stats =
            (OverallIVRStatsClient)rs.getResultSetDataObject();

        Vector displayData = null;
        Vector rowData = null;
        displayData = new Vector(1);

        // A null stats object gives a header-only result with no rows, instead of throwing.
        if (stats == null) {
            ResultSetImpl rsi = null;
            rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getOverallIvrObCampaignStatColumnHeader());
            return rsi;
        }

        rowData = null;
        rowData = new Vector(15); // to give the size to avoid re-sizing of rowData.
        rowData.add(0, Long.toString(stats.getNumTotalAttempted()));
        rowData.add(1, Long.toString(stats.getNumTotalVoiceCalls()));
        rowData.add(2, Long.toString(stats.getNumTotalAnsweringMachine()));
        rowData.add(3, Long.toString(stats.getNumTotalInvalidNumber()));
        rowData.add(4, Long.toString(stats.getNumTotalFaxModem()));
        rowData.add(5, Long.toString(stats.getNumTotalUnAnswered()));
        rowData.add(6, Long.toString(stats.getNumTotalBusy()));
        rowData.add(7, Long.toString(stats.getNumTotalFailedCalls()));
        rowData.add(8, Long.toString(stats.getNumTotalActive()));
        rowData.add(9, Long.toString(stats.getNumTotalCustomerAbandonedCalls()));
        rowData.add(10, Long.toString(stats.getNumTotalAbandoned()));
        displayData.add(rowData);


        ResultSetImpl rsi = new ResultSetImpl(displayData);
        rsi.getResultSetMetaData().setDataColumnHeader(getOverallIvrObCampaignStatColumnHeader());
        rs = null;
        rowData = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getOverallIvrObCampaignData() result");
            for (int i=0; i<displayData.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)displayData.elementAt(i));
            }
        }
        return rsi;
    }



    /*
     * get Campaign IAQ data
     */
    private ResultSet getCampaignIaqData() {
        // Builds one row per CampaignIAQStatsClient in element 0's Hashtable, in enumeration
        // order. Every empty return carries the campaign column header.
        if (resultData == null || resultData.size() == 0) {
            ResultSetImpl rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getCampaignIaqStatColumnHeader());
            return rsi;
        }

        // only process the first resultset from the vector
        ResultSet rs = (ResultSet)resultData.elementAt(0);
        Hashtable campaignIAQStatTable = (Hashtable)rs.getResultSetDataObject();


        Vector rowData = null;
        Vector displayData = new Vector(10);

        if (campaignIAQStatTable.isEmpty()) {
            ResultSetImpl rsi = null;
            rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getCampaignIaqStatColumnHeader());
            return rsi;
        }

        Enumeration elements = campaignIAQStatTable.elements();

        if (elements == null) {
            ResultSetImpl rsi = null;
            rsi = new ResultSetImpl(new Vector());
            rsi.getResultSetMetaData().setDataColumnHeader(getCampaignIaqStatColumnHeader());
            return rsi;
        }

        while (elements.hasMoreElements()) {
            CampaignIAQStatsClient campaignIAQStats=
                (CampaignIAQStatsClient)elements.nextElement();
            if (campaignIAQStats != null) {
                rowData = null;
                rowData = new Vector(15); // to give the size to avoid re-sizing of rowData.
                // Cells 0 and 1 are passed through from the stats object, and cells 2 to 13 are
                // Long counts.
                rowData.add(0, campaignIAQStats.getCampaignName());
                rowData.add(1, campaignIAQStats.getCampaignStatus());
                rowData.add(2, new Long(campaignIAQStats.getNumActiveContacts()));
                rowData.add(3, new Long(campaignIAQStats.getNumPreviewedContacts()));
                rowData.add(4, new Long(campaignIAQStats.getNumConnectedContacts()));
                rowData.add(5, new Long(campaignIAQStats.getNumOfferedContacts()));
                rowData.add(6, new Long(campaignIAQStats.getNumAcceptedContacts()));
                rowData.add(7, new Long(campaignIAQStats.getNumRejectedContacts()));
                rowData.add(8, new Long(campaignIAQStats.getNumClosedContacts()));
                rowData.add(9, new Long(campaignIAQStats.getNumTimedOutContacts()));
                rowData.add(10, new Long(campaignIAQStats.getNumInvalidNumber()));
                rowData.add(11, new Long(campaignIAQStats.getNumVoiceCalls()));
                rowData.add(12, new Long(campaignIAQStats.getNumAnsweringMachine()));
                rowData.add(13, new Long(campaignIAQStats.getNumRequestedCallback()));
                // The two duration cells stay TimeFormattedCell objects rather than Strings.
                rowData.add(14, new TimeFormattedCell(campaignIAQStats.getAvgTalkDuration()));
                rowData.add(15, new TimeFormattedCell(campaignIAQStats.
                                                                getLongestTalkDuration()));
                displayData.add(rowData);
            }
        }

        ResultSetImpl rsi = new ResultSetImpl(displayData);
        rsi.getResultSetMetaData().setDataColumnHeader(getCampaignIaqStatColumnHeader());
        rs = null;
        rowData = null;
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("ResultsImpl.getCampaignIaqData() result");
            for (int i=0; i<displayData.size(); i++) {
                System.out.println("Record " + i + " is "+(Vector)displayData.elementAt(i));
            }
        }
        return rsi;
    }

    /*
     * Summarize ContactSummaryData from all servers into a new one, so the servers' own objects
     * keep their counts.
     *
     * @param listOfContactSummaryData  The ContactSummaryData objects to summarize
     *
     * @return ContactSummaryData  A new object with the counts of all of them added,
     *                             or null if the list is empty
     */
    private ContactSummaryData getSummarizedData(Vector listOfContactSummaryData) {
        ContactSummaryData copy1 = null;

        // The source objects are only read, and all counts go into copy1. Setting the parameter to
        // null at the end does not touch the caller's Vector.
        if (listOfContactSummaryData.size() > 0) {

//Setting the new record to which all records are added.
            copy1 = new ContactSummaryData();

//For each server's result do:
            for (int i = 0; i < listOfContactSummaryData.size(); i++) {
                // Each element must be a ContactSummaryData, or the cast throws
                // ClassCastException.
                ContactSummaryData copy2 = (ContactSummaryData)listOfContactSummaryData.elementAt(i);

                // Each server's nodes are added to the total type by type, through
                // updateChildren.
                Enumeration tempTypes = copy2.getData().keys();

//For each type of node within the ContactSummaryData:
                while (tempTypes.hasMoreElements()) {
                    // The keys of getData() are the type names passed back into getData(type).
                    // Each returns that type's table of top-level ContactData nodes.
                    String type = (String)tempTypes.nextElement();
                    Hashtable records = copy2.getData(type);
                    updateChildren(records, type, copy1);
                }
            }
        }

        listOfContactSummaryData = null;
//Return object.
        return copy1;
    }

    /*
     * updateChildren    A recursive algorithm for updating the count of all nodes in the
     * ContactSummaryData instance
     */

    private void updateChildren(Hashtable nodes, String type, ContactSummaryData destination) {
        ContactData node;
        // Visits depth first: each node goes to contactDataInsertion with its parent, name, type
        // and count before its children are visited. So a node reaches the destination after its
        // parent whenever the parent is in the same tree. An empty table ends that branch.
        Enumeration children = nodes.elements();

        while (children.hasMoreElements()) {
            node = (ContactData)children.nextElement();
            // The same type string is passed for every node in this subtree, so children are filed
            // under their top-level node's type.
            destination.contactDataInsertion(node.getParent(), node.getName(),
                                             type, node.getCount());
            Hashtable grandChildren = node.getChildren();
            // Recursion depth equals the tree depth. getChildren must return a non-null table, or
            // elements() throws NullPointerException, and a child table leading back to an
            // ancestor would recurse until StackOverflowError.
            updateChildren(grandChildren, type, destination);
        }
    }

}
