/*
 * Exposes the database subsystem over RMI. Callers can refresh the data source pool from the LDAP
 * configuration, list data sources, tables and columns, read or reset pool statistics, and run
 * test SQL. Each method gets the SubsystemEDBS singleton and works on its pool by DSN. The query
 * methods check out an EDBSConnection, read JDBC metadata or results, and then check the
 * connection back in, or reset it after an SQLException. Failures are traced and raised as alarms
 * rather than passed to the caller, and the method returns null, zero or the rows gathered so far.
 * Every method uses the static tLog set in the constructor, so an instance must be constructed
 * before any method is called.
 */
package com.cisco.wf.subsystems.edbs;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wf.admin.db.DBInfo;
import com.cisco.wf.admin.db.LDAPDBConfiguration;
import com.cisco.wfapi.WFTracingLog;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Remote object exported through UnicastRemoteObject; every remote method delegates to the shared
 * SubsystemEDBS singleton rather than holding its own database state.
 */
public class RemoteSubsystemEDBSImpl extends UnicastRemoteObject
                                     implements RemoteSubsystemEDBS {

    /**
     * Shared by all instances and assigned only in the constructor; it stays null until the first
     * instance is built, and every method dereferences it.
     */
    static private WFTracingLog tLog = null;


    public RemoteSubsystemEDBSImpl() throws RemoteException {

        // Gets the subsystem singleton before its tracing log is read, so getTracingLog is called
        // on an existing subsystem.
        SubsystemEDBS.instance();
        tLog = SubsystemEDBS.getTracingLog();

    }

   /**
    * Method to refresh new datasources.
  */

    public void refresh() throws RemoteException {
        if (tLog.isDebugTraceEnabled())
            tLog.trace("RMI refresh invoked");

        // Any exception below abandons the rest of the refresh, but additions, updates and
        // removals already applied to the pool stay in place.
        try {
            SubsystemEDBS eSub = SubsystemEDBS.instance();
            LDAPDBConfiguration ldapConfig = new LDAPDBConfiguration();
            // Each element is a DBInfo describing one configured data source; this list is the
            // desired state that the pool is brought in line with.
            Vector ldapInfo = ldapConfig.getDBInfoVector();
            Vector newDSNs = new Vector();
            Enumeration oldDSNs = null;
            EDBSDataSource ds = null;
            DBInfo dbInfo = null;
            String dsn = null;
            int i;
            int size = ldapInfo.size();

            // First pass: each configured DSN is either added to the pool or has its existing pool
            // updated, and is recorded in newDSNs for the removal pass.
            for (i=0; i < size; i++)  {
                dbInfo = (DBInfo)ldapInfo.elementAt(i);
                dsn = dbInfo.getDSN();

                // Now check to see if current DSN already exists in the
                // dataSourcePool hashTable
                ds = eSub.getDataSource(dsn);
                // A null lookup means the DSN is new in the configuration, so a pool is created
                // from its DBInfo.
                if (ds == null) {
                    tLog.trace(" Adding Connections for DSN " + dsn);

                    ParameterList paramList = tLog.createNewParameterList(
                                                       "DSN_NAME", dsn);
                    // $$$$$$ ALARM $$$$$$$ add database connection
                    tLog.sendAlarm("ADDING_DATABASE_CONNECTION",
                                   paramList);


                    eSub.addToDataSourcePool(dsn, dbInfo);
                }  else  { // modify size of existing connection pool
                    // The pool is updated first, so the size reported below is the
                    // available-connection count read from the statistics after the update.
                    eSub.updateDataSourcePool(dsn, dbInfo);
                    EDBSConnectionPool eConPool = ds.getConnectionPool();
                    DBStatisticsInfo dbStat = eConPool.getStats();
                    int newPoolSize = dbStat.getAvailableConnections();

                    tLog.trace(" Modifying Connections for DSN " + dsn +
                               ", new connection pool size is: " +
                               newPoolSize);

                    ParameterList paramList = tLog.createNewParameterList(
                                                      "DSN_NAME", dsn);
                    paramList.addParameter("NEW_POOL_SIZE", Integer.toString(
                                                             newPoolSize));

                    // $$$$$$ ALARM $$$$$$$ modify database connection
                    tLog.sendAlarm("MODIFYING_DATABASE_CONNECTION",
                                            paramList);

                }

                // Recorded for both added and updated DSNs, so the removal pass keeps everything
                // still present in the configuration.
                newDSNs.addElement(dsn);
             }

            // Now check to see if any datasources need to be removed.
            oldDSNs = eSub.getDSNs();
            while (oldDSNs.hasMoreElements()) {
                dsn = (String)oldDSNs.nextElement();
                // A linear search of the Vector for each pooled DSN, which is fine for the small
                // counts expected.
                if (newDSNs.contains(dsn)) {
                    continue;  // if newDSNs contains 'dsn' do nothing
                } else {       // newDSNs don't contain 'dsn', so 'dsn'
                               // should be removed.
                    tLog.trace(" Removing Connections for DSN " + dsn);

                    ParameterList paramList = tLog.createNewParameterList(
                                                      "DSN_NAME", dsn);
                    // $$$$$$ ALARM $$$$$$$ remove database connection
                    tLog.sendAlarm("REMOVING_DATABASE_CONNECTION",
                                            paramList);

                    eSub.removeFromDataSourcePool(dsn);
                }
            }


            // recheck connectivity
            eSub.checkConnectivity();

        }  // end of try
        catch(Exception e)  {
            // The exception is not rethrown, so the remote caller cannot tell that the refresh
            // failed except through the alarm.
            tLog.trace(" Exception occurred in refresh DB Schema: " , e);

            // $$$$$$ ALARM $$$$$$$ exception in R_refresh
            tLog.sendAlarm("EXCEPTION_IN_REFRESH_DB_SCHEMA", null);
        }
    }


    /**
     * Returns one DataSourceInfo per reachable DSN, pairing the DSN with the database product name
     * from the driver metadata; unreachable DSNs are left out.
     */
    public Vector getDataSources() throws RemoteException {
        SubsystemEDBS eSub = SubsystemEDBS.instance();
        EDBSConnection eCon = null;
        Connection con = null;
        DatabaseMetaData dbmd = null;
        Vector result = new Vector();
        Enumeration dsns = null;

        tLog.trace(" RMI getDataSources invoked");

        dsns = eSub.getDSNs();
        // Null here is passed on as a null result, which differs from the empty Vector returned
        // when DSNs exist but none can be reached.
        if (dsns == null) {
            tLog.trace(" RMI getDataSources Invoked, but no Datasources found.");

            // $$$$$$ ALARM $$$$$$$ getDSNs returned null in R_getDataSources
            tLog.sendAlarm("NO_DATASOURCES_FOUND", null);
            return null;
        }

        while (dsns.hasMoreElements()) {
            String dsn = new String((String)dsns.nextElement());

            try {
                // A null connection counts as a failure for this DSN only; the loop moves on to
                // the next one.
                eCon = eSub.checkoutConnection(dsn);
                if (eCon == null) {
                    tLog.trace(" RMI Server Failed to obtain DB connection to : " +
                               dsn);

                    ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dsn);
                    // $$$$$$ ALARM $$$$$$$ error in getting new connection in R_getDataSources
                    tLog.sendAlarm("ERROR_IN_CREATING_NEW_CONNECTION",
                                            paramList);

                    continue;
                }

                con = eCon.getConnection();

                dbmd = con.getMetaData();
                String dbmsName = new String(dbmd.getDatabaseProductName());
                
                DataSourceInfo dsi = new DataSourceInfo(dsn, dbmsName);

                result.addElement(dsi);

            } catch (Exception e) {
                tLog.trace(" RMI Server getMetaData failed with exception: " , e);

                // $$$$$$ ALARM $$$$$$$ exception in getMeta data in R_getDataSources
                tLog.sendAlarm("RMI_SERVER_GET_METADATA_FAILED", null);

                eSub.checkinConnection(eCon);
                continue;   // will go back to top of While loop
            }
            // Success path check-in; each iteration that obtained a connection returns it by
            // exactly one of the two check-in calls.
            eSub.checkinConnection(eCon);
        }  // end of while loop

        return result;
    }



    /**
     * Lists every table visible through the DSN's connection as TableInfo pairs of name and type.
     * The work is split into two phases: obtaining the metadata ResultSet, then reading its rows.
     * Each phase has its own failure handling.
     */
    public Vector getTables(String dsn) throws RemoteException {

        SubsystemEDBS eSub = SubsystemEDBS.instance();
        EDBSConnection eCon = null;
        Connection con = null;
        DatabaseMetaData dbmd = null;
        Vector result = new Vector();
        ResultSet rs = null;

        if (tLog.isDebugTraceEnabled())
            tLog.trace(" RMI getTables invoked");

        // First phase: check out a connection and open the table metadata ResultSet.
        try  {
            eCon = eSub.checkoutConnection(dsn);
            if (eCon == null) {
                tLog.trace(" RMI Server Failed to obtain DB Connection to : " +
                           dsn);

                ParameterList paramList = tLog.createNewParameterList(
                                                  "DSN_NAME", dsn);
                // $$$$$$ ALARM $$$$$$$ error in creating connection in R_getTables
                tLog.sendAlarm("ERROR_IN_CREATING_NEW_CONNECTION",
                                        paramList);

                // Only a missing connection yields null; every later failure returns the result
                // Vector, empty or partly filled.
                return null;
            }

            con = eCon.getConnection();

            dbmd = con.getMetaData();

            // All four arguments null means no filtering by catalog, schema, name pattern or table
            // type, so every table the driver reports is returned.
            rs = dbmd.getTables(null, null, null, null);

        } catch (SQLException se) {
            tLog.trace(" RMI Server getMetaData failed.  SQLException: " + se.toString() +
                    " SQLState:  " + se.getSQLState() + " SQLErrorCode:  " +
                    se.getErrorCode());

            ParameterList paramList = tLog.createNewParameterList(
                                              "SQL_STATE", se.getSQLState());
            paramList.addParameter("SQL_ERROR_CODE", Integer.toString(
                                                         se.getErrorCode()));
            // $$$$$$ ALARM $$$$$$$ exception in getTables in R_getTables
            tLog.sendAlarm("EXECUTE_SQL_EXCEPTION",
                                    paramList);

            eCon.resetConnection();

            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se1) {
                tLog.trace(" RMI Server getMetaData failed.  SQLException while closing resultSet: " +
                    se.toString() +
                    " SQLState:  " + se.getSQLState() +
                    " SQLErrorCode:  " + se.getErrorCode());
            }

            // Returns the still-empty result, so the caller sees no tables rather than an error.
            return result;
        } catch (Exception e) {
            tLog.trace(" RMI Server getMetaData failed with exception: " , e);

            // $$$$$$ ALARM $$$$$$$ exception in getMetaData in R_getTables
            tLog.sendAlarm("RMI_SERVER_GET_METADATA_FAILED",
                                    null);

            eSub.checkinConnection(eCon);

            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se1) {
                tLog.trace(" RMI Server getMetaData failed.  SQLException while closing resultSet: " + se1.toString() +
                    " SQLState:  " + se1.getSQLState() +
                    " SQLErrorCode:  " + se1.getErrorCode());
            }

            return result;
        }

        // Second phase: copy each row into a TableInfo until the ResultSet is exhausted.
        try  {
            while (rs.next()) {
                String tableName = new String(rs.getString("TABLE_NAME"));
                String tableType = new String(rs.getString("TABLE_TYPE"));

                result.addElement(new TableInfo(tableName, tableType));
            }

            // The connection goes back to the pool before the ResultSet is closed.
            eSub.checkinConnection(eCon);

            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se1) {
                tLog.trace(" RMI Server getMetaData failed.  SQLException while closing resultSet: " + se1.toString() +
                    " SQLState:  " + se1.getSQLState() +
                    " SQLErrorCode:  " + se1.getErrorCode());
            }

            return result;
        } catch (SQLException se) {
                tLog.trace(" RMI Server getTable failed.  SQLException: " + se.toString() +
                    " SQLState:  " + se.getSQLState() +
                    " SQLErrorCode:  " + se.getErrorCode());

            ParameterList paramList = tLog.createNewParameterList(
                                              "SQL_STATE", se.getSQLState());
            paramList.addParameter("SQL_ERROR_CODE", Integer.toString(
                                                         se.getErrorCode()));
            // $$$$$$ ALARM $$$$$$$ exception in while loop in R_getTables
            tLog.sendAlarm("EXECUTE_SQL_EXCEPTION",
                                    paramList);

            eCon.resetConnection();

            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se1) {
                tLog.trace(" RMI Server getMetaData failed.  SQLException while closing resultSet: " +
                    se1.toString() +
                    " SQLState:  " + se1.getSQLState() +
                    " SQLErrorCode:  " + se1.getErrorCode());
            }

            return result;
        } catch (Exception e) {
            tLog.trace(" RMI Server Processing ResultSet failed with exception: " , e);

            // $$$$$$ ALARM $$$$$$$ exception in while loop in R_getTables
            tLog.sendAlarm("RMI_SERVER_PROCESSING_RESULTSET_FAILED",
                                    null);

            eSub.checkinConnection(eCon);

            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se1) {
                tLog.trace(" RMI Server getMetaData failed.  SQLException while closing resultSet: " + se1.toString() +
                    " SQLState:  " + se1.getSQLState() +
                    " SQLErrorCode:  " + se1.getErrorCode());
            }

            return result;
        }

    }



    /**
     * Lists the columns of a table on a DSN as FieldNameInfo entries of name, type name and JDBC
     * type code, keeping only the first entry for each column name.
     */
    public Vector getFieldNames(String dsn, String table)
                                throws RemoteException {

        Vector tempFieldNames = new Vector(); // used to weed out duplicate fields
        EDBSConnection eCon = null;
        Connection con = null;
        DatabaseMetaData dbmd = null;
        Vector result = new Vector();
        ResultSet rs = null;
        SubsystemEDBS eSub = SubsystemEDBS.instance();

        if (tLog.isDebugTraceEnabled())
            tLog.trace(" RMI getFieldNames invoked");

        // Checked out before the try block, so a failure here is not caught by the handlers below.
        eCon = eSub.checkoutConnection(dsn);
        if (eCon == null) {
            tLog.trace(" RMI Server Failed to obtain DB Connection to : " +
                       dsn);

            ParameterList paramList = tLog.createNewParameterList(
                                              "DSN_NAME", dsn);
            // $$$$$$ ALARM $$$$$$$ error in creating connection in R_getFieldNames
            tLog.sendAlarm("ERROR_IN_CREATING_NEW_CONNECTION",
                                    paramList);

            return null;
        }

        try  {
            con = eCon.getConnection();

            dbmd = con.getMetaData();
            // Catalog and schema are null and the table argument is a JDBC name pattern, so the
            // driver may report same-named tables from several schemas, or tables matched by '_'
            // or '%' wildcards, in one result.
            rs = dbmd.getColumns(null, null,
                                 table, null);

            while (rs.next()) {
                String fieldName = rs.getString("COLUMN_NAME");
                short dataType = rs.getShort("DATA_TYPE");
                String typeName = rs.getString("TYPE_NAME");

                // Keeps the first occurrence of each column name; if two schemas both have a table
                // with a column ID, only the first ID row reported becomes a FieldNameInfo and the
                // second is traced and skipped.
                if (!tempFieldNames.contains(fieldName))  {
                    tempFieldNames.addElement(fieldName);
                    result.addElement(new FieldNameInfo(fieldName,
                                                        typeName, dataType));
                } else {
                    tLog.trace(" Ignoring Duplicate column name: " +
                               fieldName + " in table: " + table);
                }
            }
        } catch (SQLException se) {
            tLog.trace(" RMI Server getColumns failed.  SQLException: " + se.toString() +
                       " SQLState:  " + se.getSQLState() + " SQLErrorCode:  " + se.getErrorCode() + " Connection #: " + eCon.getInstance());

            ParameterList paramList = tLog.createNewParameterList(
                                              "SQL_STATE", se.getSQLState());
            paramList.addParameter("SQL_ERROR_CODE", Integer.toString(
                                                         se.getErrorCode()));
            paramList.addParameter("CONNECTION_NUMBER", Integer.toString(
                                                         eCon.getInstance()));

            // $$$$$$ ALARM $$$$$$$ SQL Exception in R_getFieldNames
            tLog.sendAlarm("EXECUTE_SQL_EXCEPTION",
                                    paramList);

            eCon.resetConnection();

            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se1) {
                tLog.trace(" RMI Server getMetaData failed.  SQLException while closing resultSet: " + se1.toString() +
                    " SQLState:  " + se1.getSQLState() +
                    " SQLErrorCode:  " + se1.getErrorCode());
            }

            return result;
        } catch (Exception e) {
            tLog.trace(" RMI Server getColumns failed, Exception: " +
                e.toString() + " Connection #: " + eCon.getInstance());

            ParameterList paramList = tLog.createNewParameterList(
                                              "CONNECTION_NUMBER", Integer.toString(
                                                         eCon.getInstance()));
            // $$$$$$ ALARM $$$$$$$ exception in getColumns in R_getFieldNames
            tLog.sendAlarm("RMI_SERVER_GETCOLUMNS_FAILED",
                                    paramList);

            eSub.checkinConnection(eCon);

            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se1) {
                tLog.trace(" RMI Server getMetaData failed.  SQLException while closing resultSet: " + se1.toString() +
                    " SQLState:  " + se1.getSQLState() +
                    " SQLErrorCode:  " + se1.getErrorCode());
            }

            return result;
        }

        // Normal completion: the connection goes back to the pool before the ResultSet is closed.
        eSub.checkinConnection(eCon);

        try {
            if (rs != null)
                rs.close();
        } catch (SQLException se1) {
            tLog.trace(" RMI Server getMetaData failed.  SQLException while closing resultSet: " + se1.toString() +
                    " SQLState:  " + se1.getSQLState() +
                    " SQLErrorCode:  " + se1.getErrorCode());
        }

        return result;

    }


    /**
     * Collects one DBStatisticsInfo per pooled DSN, in the order the subsystem enumerates them.
     */
    public Vector getDBStatistics() throws RemoteException {
        Vector result = new Vector();

        SubsystemEDBS eSub = SubsystemEDBS.instance();
        EDBSDataSource ds = null;
        DBStatisticsInfo s = null;
        Enumeration dsns = null;

        tLog.trace(" RMI getDBStatistics invoked");

        // get the Data Source Names
        dsns = eSub.getDSNs();
        // No DSNs gives a null result, distinct from an empty Vector.
        if (dsns == null) {
            tLog.trace("Get DB Statistics.  No Datasources found.");
            tLog.sendAlarm("NO_DATASOURCES_FOUND", null);
            return null;
        }

        // collect the statistics of every data source
        while (dsns.hasMoreElements()) {
            String dsn = (String)dsns.nextElement();
            // If getDataSource returns null, calling getDBStatistics on it throws a
            // NullPointerException, which this catch handles.
            try {
                ds = eSub.getDataSource(dsn);
                s = ds.getDBStatistics();
                result.addElement(s);
            } catch (Exception e) {
                tLog.trace(" RMI Server getDBStatistics failed with Exception: " , e);

                // $$$$$$ ALARM $$$$$$$ exception in R_getDBStatistics
                tLog.sendAlarm("RMI_SERVER_GETSTATS_FAILED", null);
                // The first failure stops the loop and returns only the statistics gathered before
                // it, unlike getDataSources, which skips the failing DSN and goes on.
                return result;
            }
        }

        return result;
    }


    /**
     * Runs a query with a timeout and returns how many rows it produced. Zero is returned for a
     * null DSN or a missing connection; after an exception the count is whatever was reached
     * before it.
     */
    public int testSQL(String dsn, String sqlStmt, int timeout)
                       throws RemoteException {
        SubsystemEDBS eSub = SubsystemEDBS.instance();
        EDBSConnection eCon = null;
        Connection con = null;
        ResultSet rs = null;
        int count = 0;

        if (tLog.isDebugTraceEnabled())
            tLog.trace(" RMI testSQL invoked");

        // A null DSN is treated as "no data source" and returns 0 before any connection is
        // requested.
        if (dsn == null) {
            tLog.trace(" No Datasources found.  Exiting.");

            tLog.sendAlarm("NO_DATASOURCES_FOUND", null);
            return count;
        }

        try {
            eCon = eSub.checkoutConnection(dsn);
            // Unlike the metadata methods, a missing connection raises no alarm here; it is traced
            // only when debug tracing is on.
            if (eCon == null) {
                if (tLog.isDebugTraceEnabled())
                    tLog.trace(" RMI Server Failed to obtain DB connection to : " +
                               dsn);

                return count;
            }

            // The query runs on the EDBSConnection itself, which keeps the ResultSet; getRs
            // fetches it afterwards.
            eCon.executeSQL(sqlStmt, timeout);
            rs = eCon.getRs();

            // Rows are counted by walking the whole ResultSet, so a query returning 1000 rows
            // makes 1000 next() calls; no column values are read.
            while (rs.next()) {
                count++;
            }

            eSub.checkinConnection(eCon);

        } catch (SQLException se) {
            tLog.trace(" RMI Server executeSQL failed.  SQLException: " + se.toString() +
                       " SQLState:  " + se.getSQLState() + " SQLErrorCode:  " + se.getErrorCode() + " Connection #: " + eCon.getInstance());

            ParameterList paramList = tLog.createNewParameterList(
                                              "SQL_STATE", se.getSQLState());
            paramList.addParameter("SQL_ERROR_CODE", Integer.toString(
                                                         se.getErrorCode()));
            paramList.addParameter("CONNECTION_NUMBER", Integer.toString(
                                                         eCon.getInstance()));
            
            // $$$$$$ ALARM $$$$$$$ error in R_TestSQL
            tLog.sendAlarm("EXECUTE_SQL_EXCEPTION",
                                    paramList);

            eCon.resetConnection();

        } catch (Exception e) {
            tLog.trace(" Exception on testSQL : " , e);

            // $$$$$$ ALARM $$$$$$$ exception in R_testSQL
            tLog.sendAlarm("EXCEPTION_ON_TESTSQL", null);

            // eCon is null if checkoutConnection itself threw, so there is nothing to check in.
            if (eCon != null)
                eSub.checkinConnection(eCon);
        }

        return count;
    }


    /**
     * Executes an update statement and returns the count reported by executeSQLUpdate, or 0 for a
     * null DSN, a missing connection or any exception.
     */
    public int testSQLUpdate(String dsn, String sqlStmt) throws RemoteException {
        SubsystemEDBS eSub = SubsystemEDBS.instance();
        EDBSConnection eCon = null;
        Connection con = null;
        int count = 0;

        if (tLog.isDebugTraceEnabled())
            tLog.trace(" RMI testSQLUpdate invoked");

        if (dsn == null) {
            tLog.trace(" No Datasources found.  Exiting.");

            tLog.sendAlarm("NO_DATASOURCES_FOUND", null);
            return count;
        }

        try {
            eCon = eSub.checkoutConnection(dsn);
            if (eCon == null) {
                tLog.trace(" RMI Server Failed to obtain DB connection to : " +
                           dsn);

                return count;
            }

            // count is assigned only if the call returns normally, so it stays 0 on every
            // exception path.
            count = eCon.executeSQLUpdate(sqlStmt, true);
 
            eSub.checkinConnection(eCon);
        } catch (SQLException se) {
            tLog.trace(" RMI Server  alter Columns failed.  SQLException: " +
                       se.toString() + " SQLState:  " + se.getSQLState() +
                       " SQLErrorCode:  " + se.getErrorCode() + 
                       " Connection #: " + eCon.getInstance());

            ParameterList paramList = tLog.createNewParameterList(
                                              "SQL_STATE", se.getSQLState());
            paramList.addParameter("SQL_ERROR_CODE", Integer.toString(
                                                        se.getErrorCode()));
            paramList.addParameter("CONNECTION_NUMBER", Integer.toString(
                                                        eCon.getInstance()));
            // $$$$$$ ALARM $$$$$$$ error in executeSQLUpdate in R_testSQLUpdate
            tLog.sendAlarm("EXECUTE_SQL_UPDATE_EXCEPTION",
                                    paramList);

            // As in the other methods, an SQLException resets the connection instead of returning
            // it to the pool.
            eCon.resetConnection();
        } catch (Exception e) {
             tLog.trace(" Exception on testSQLUpdate : " , e);

            // $$$$$$ ALARM $$$$$$$ exception in testSQLUpdate in R_testSQLUpdate
            tLog.sendAlarm("EXCEPTION_ON_TESTSQLUPDATE", null);

            // Guards against checking in a null connection when checkoutConnection threw.
            if (eCon != null)
                eSub.checkinConnection(eCon);
        }

        return count;
    }


    /**
     * Resets statistics on every pooled data source; unlike the other listing methods, a missing
     * DSN list raises no alarm.
     */
    public void resetDBStats() throws RemoteException {
        SubsystemEDBS eSub = SubsystemEDBS.instance();
        EDBSDataSource ds = null;
        Enumeration dsns = null;

        tLog.trace(" RMI resetDBStats() invoked");

        // get the Data Source Names
        dsns = eSub.getDSNs();
        if (dsns == null) {
            tLog.trace("Reset DB Statistics.  No Datasources found.");
            return;
        }

        // reset the statistics of every data source
        while (dsns.hasMoreElements()) {
            String dsn = (String)dsns.nextElement();
            // A failure on one data source is traced and the loop goes on to the next, so one bad
            // DSN does not stop the others from being reset.
            try {
                ds = eSub.getDataSource(dsn);
                ds.resetDBStats();
            } catch (Exception e) {
                tLog.trace(" RMI Server resetDBStats failed with Exception: " , e);
            }
        }

    }

}
