/*
 * Drives load tests of the historical record writers. main starts five record-producing threads
 * that share one record count and one delay. TestStandardTypeMain creates a StandardTypes table
 * and spreads numbered rows over a chain of worker threads that all write through one
 * RecordWriter. Settings and then HistoricalManager are initialised before any record class is
 * registered. Both paths end by destroying HistoricalManager and calling System.exit(0), and the
 * exception handlers exit with 0 too.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.wfapi.WFException;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.RecordWriter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Test {

    //the base query for creating all supported data types
private static final String CREATE_STANDARD_TYPE_TABLE =
"CREATE TABLE StandardTypes (" +
"      ckey int identity," +
"     cbinary binary(1024)," +
"     cbit bit," +
"     cchar char(256)," +
"     cdatetime datetime," +
"     cdecimal decimal(28)," +
"     cfloat float," +
"     cint int," +
"     cnumeric numeric(28)," +
"     creal real," +
"     csmalldatetime smalldatetime," +
"     csmallint smallint," +
"     ctinyint tinyint," +
"     cvarbinary varbinary(1024)," +
"     cvarchar varchar(256))";

/**
 * The optional arguments are the record count (default 100) and the thread count (default 1); a
 * non-numeric argument throws NumberFormatException out of the method.
 */
public static void TestStandardTypeMain(String[] args) throws Exception
{
    int numOfThreads = 1;
    long numOfRecords = 100;
    // The statement defines one column per SQL type that WorkerThread fills, with ckey as an
    // identity column generated by the database.
    String createStandardTypeTableStmt = CREATE_STANDARD_TYPE_TABLE;

    if (args.length > 0)
    {
        numOfRecords = Long.valueOf(args[0]);
    }
    if (args.length > 1)
    {
        numOfThreads = Integer.valueOf(args[1]);
    }

    Connection c        = null;
    Statement s         = null;

    Settings.instance().init();

    try
    {
        //HistoricalManager
        HistoricalManager.instance().init();
        JDBCUtil.printStandardSQLTypes();

        JDBCUtil.printConnectionProperties(c);
        JDBCUtil.printSupportedSQLType(c);

        // Create table for test
        try
        {
            s = c.createStatement();
            // The statement switches to the db_cra database before creating the table. An
            // SQLException here is printed and the test goes on, so a failed CREATE still leads on
            // to the write phase.
            s.executeUpdate("use db_cra");
            s.executeUpdate(createStandardTypeTableStmt);
        }
        catch( SQLException ex )
        {
            System.out.println( "Exception in creating table" );
            ex.printStackTrace();
        }
    }
    catch( SQLException ex )
    {
        ex.printStackTrace(); // report an SQL failure
    }
    catch (WFException wex) {
	wex.printStackTrace();
    }
    catch( Exception ex )
    {
        ex.printStackTrace(); // any other error
    }
    finally
    {
        // Close connection to database
        if( c != null )
    {
            try { c.close(); } catch( SQLException ex ) {}
            c = null;
        }
    }

    try
    {
        RecordWriter rw = HistoricalManager.instance().registerRecordClass(
                                                                           "StandardTypes"
        );
        Thread worker = null;
        // Thread i gets first key i and a step equal to the thread count, so the threads
        // interleave keys. With 3 threads and 10 records, thread 1 writes 1, 4, 7, 10, thread 2
        // writes 2, 5, 8 and thread 3 writes 3, 6, 9. Each new worker also receives the previous
        // one as its sibling.
        for (int i = 1; i <= numOfThreads; i++) {
            worker = new WorkerThread(rw, i, numOfRecords, numOfThreads, worker);
            worker.start();
        }

        // Joining only the last worker is enough, because each worker joins its sibling before
        // ending; the last one therefore finishes only after the whole chain has.
        worker.join();

        System.out.println( "Destroying HistoricalManager ..." );
        HistoricalManager.instance().destroy();


        System.out.println( "Test is done" );
        System.exit( 0 );
    }
    catch( Exception ex )
    {
        ex.printStackTrace();
        System.exit( 0 );
    }
}

    /**
     * The arguments are the record count (default 1), the thread count (default 1, not used here)
     * and the delay in milliseconds between writes (default 100).
     */
    public static void main (String[] args) throws Exception {

        int numOfThreads = 1;
        long numOfRecords = 1;
        long delay = 100;
        if (args.length > 0) {
            numOfRecords = Long.valueOf(args[0]);
        }
        if (args.length > 1) {
            numOfThreads = Integer.valueOf(args[1]);
        }

        if (args.length > 2) {
            delay = Integer.valueOf(args[2]);
        }

        Settings.instance().init();

        try
        {
            //HistoricalManager
            HistoricalManager.instance().init();
            // HistoricalManager is initialised before these constructors because WFDRThread
            // registers its record class with it while being built.
            WFDRThread wfdrThread = new WFDRThread(numOfRecords, delay);
            CCDRThread ccdrThread = new CCDRThread(numOfRecords, delay);
            ASDRThread asdrThread = new ASDRThread(numOfRecords, delay);
            ACDRThread acdrThread = new ACDRThread(numOfRecords, delay);
            CRDRThread crdrThread = new CRDRThread(numOfRecords, delay);

            wfdrThread.start();
                        ccdrThread.start();
                        asdrThread.start();
                        acdrThread.start();
                        crdrThread.start();

            // All five threads are started before the first join, so they write concurrently, and
            // the joins wait for every one of them before HistoricalManager is destroyed.
            wfdrThread.join();
                        ccdrThread.join();
                        asdrThread.join();
                        acdrThread.join();
                        crdrThread.join();

            System.out.println( "Destroying HistoricalManager ..." );
            HistoricalManager.instance().destroy();

            System.out.println( "Test is done" );
            System.exit( 0 );
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            System.exit( 0 );
        }

    }
}
