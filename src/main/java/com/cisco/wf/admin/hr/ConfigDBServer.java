/*
 * Links a local Apps database with a remote database server (RDB) in both directions and reports
 * their link state. The constructor checks both connections, confirms each side's role through
 * DBServerInfo, and reads through ConnectedServerInfo which server each side currently records.
 * Every later check compares these GUIDs and active flags, which are captured once at
 * construction. updateAPPSWithRDBIP points Apps at the RDB, records it in RemoteDBAddress and
 * detaches a previous RDB when there is one. updateRDBWithAppsIP does the reverse into
 * CRSServerAddress unless another Apps already claims the RDB, and stored procedures on the RDB
 * report and switch its synchronization jobs.
 */
package com.cisco.wf.admin.hr;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class ConfigDBServer {
    /**
     * setNetName returns an int in parameter 1 and takes a linked-server name and an IP in
     * parameters 2 and 3; a result of 0 counts as success.
     */
    private static final String SETNETNAME_SQL = "{? = call setNetName(?,?) }";
    private static final int SETNETNAME_SQL_RESULT_INDEX = 1;
    private static final int SETNETNAME_SQL_RESULT_SUCCESS = 0;
    private static final int SETNETNAME_SQL_LSNAME_INDEX = 2;
    private static final int SETNETNAME_SQL_LSIP_INDEX = 3;

    private static final String DISABLEJOBS_SQL = "{ call enableSynchronizationJob(?,?) }";
    private static final int DISABLEJOBS_SQL_ENABLE_INDEX = 1;
    private static final int DISABLEJOBS_SQL_JOB_INDEX = 2;
    /**
     * Job type 0 is the only value any caller in this class passes, for every job query and
     * switch.
     */
    private static final int DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE = 0;

    private static final String ISSYNCJOBENABLED_SQL = "{ call isSyncJobEnabled(?,?) }";
    private static final int ISSYNCJOBENABLED_SQL_JOB_INDEX = 1;
    private static final int ISSYNCJOBENABLED_SQL_ENABLE_INDEX = 2;
    private static final int ISSYNCJOBENABLED_SQL_JOB_ALLJOBS_VALUE = 0;

    private static final String ISSYNCJOBRUNNING_SQL = "{ call isSyncJobRunning(?,?) }";
    private static final int ISSYNCJOBRUNNING_SQL_JOB_INDEX = 1;
    private static final int ISSYNCJOBRUNNING_SQL_RUNNING_INDEX = 2;
    private static final int ISSYNCJOBRUNNING_SQL_JOB_ALLJOBS_VALUE = 0;

    // connection to local Apps DB.
    private DBConnection localAppsDB;

    // connection to RDB.
    private DBConnection remoteDB;

    //  previous RDB that Apps was using.
    private DBConnection prevRDB;

    // state of RDB.
    private DBServerInfo RDBServerInfo;

    // state of connection from RDB to Apps
    private ConnectedServerInfo RDBConnToAPPS;

    // state of local Apps.
    private DBServerInfo APPSServerInfo;

    // state of connection from APPS to RDB.
    private ConnectedServerInfo APPSConnToRDB;


    /**
     * Doubles single quotes so a value fits inside a quoted SQL literal, e.g. a'b becomes a''b;
     * null becomes the text "null".
     */
    private static String escapeSqlString(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * True when the RDB records an Apps GUID that is non-empty and differs from the local Apps
     * GUID, e.g. recorded "X" against local "Y"; an empty record, or one holding the local GUID,
     * counts as not in use. The record's active flag is not checked here.
     */
    public boolean isRDBEverInUse() {
        boolean retValue = false;

        String appsAlreadyUsingRDB = RDBConnToAPPS.getServerGUID();
        String localAppsGUID = APPSServerInfo.getServerGUID();

        retValue = (appsAlreadyUsingRDB != null &&
                    appsAlreadyUsingRDB.length() > 0 &&
                    appsAlreadyUsingRDB.compareTo(localAppsGUID) != 0);

        return retValue;
    }

    public boolean areRDBSyncJobsRunning()
        throws SQLException
    {
        // Passes job type 0 through the constant named for the disable procedure; the
        // running-check constant holds the same value.
        return this.isRDBSyncJobRunning(DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE);
    }

    public ConfigDBServer(DBConnection localAppsDB,
                          DBConnection remoteDB,
                          DBConnection prevRDB)
        throws Exception
    {
        ConnectedServerInfo tmpConnectServerInfo;

        // Both connections must be valid before anything is queried; otherwise the final else
        // throws.
        if (localAppsDB.isValid() && remoteDB.isValid())
        {
            this.localAppsDB = localAppsDB;
            this.remoteDB = remoteDB;
            this.prevRDB = prevRDB;

            this.RDBServerInfo = new DBServerInfo(remoteDB);

            if (this.RDBServerInfo.isRDBServer() == false)
            {
                throw new Exception("'" +
                                    remoteDB.getIPAddress() + "'" +
                                    " does not point to a Remote DB Server.  " +
                                    "Check if Remote DB was installed on that machine.");
            }

            // The RDB's record of which Apps server uses it, read once and kept in RDBConnToAPPS.
            tmpConnectServerInfo = new ConnectedServerInfo(remoteDB, "");

            this.RDBConnToAPPS = tmpConnectServerInfo;

            System.out.println(this.RDBConnToAPPS != null ? "RDBConnToAPPS= " + this.RDBConnToAPPS.toString() : "RDBConnToAPPS= NULL");

            this.APPSServerInfo = new DBServerInfo(localAppsDB);

            if (this.APPSServerInfo.isAppsServer() == false)
            {
                throw new Exception("'" +
                                    localAppsDB.getIPAddress() + "'" +
                                    " does not point to an Apps Server. " +
                                    "Check if Apps was installed on that machine.");
            }

            // Apps' record of which RDB it uses, read once; the isAppsCurrUsingDiffRDB check below
            // needs both this and RDBServerInfo to be set already.
            tmpConnectServerInfo = new ConnectedServerInfo(localAppsDB, "");

            this.APPSConnToRDB = tmpConnectServerInfo;

            System.out.println(this.APPSConnToRDB != null ? "APPSConnToRDB= " + this.APPSConnToRDB.toString() : "APPSConnToRDB= NULL");

            // When Apps is actively linked to another RDB, prevRDB must be given and its IP must
            // equal the IP Apps recorded, because updateAPPSWithRDBIP later writes to prevRDB and
            // disables jobs on it.
            if (isAppsCurrUsingDiffRDB())
            {
                if (prevRDB == null ||
                    this.APPSConnToRDB.getSeverIP().compareTo(prevRDB.getIPAddress()) != 0)
                {
                    throw new Exception("Invalid prevRDB connection passed to ConfigDBServer");
                }
            }
        }
        else
        {
            throw new Exception("Connection to localAppsDB or remoteDB was invalid");
        }

    }

    public boolean areRDBSyncJobsEnabled()
        throws SQLException
    {
        return this.isRDBSyncJobEnabled(DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE);
    }

    private boolean isRDBSyncJobEnabled(int jobType)
        throws SQLException
    {
        // Stays true when no statement could be prepared, so a missing statement reads as enabled.
        boolean retValue = true;

        try
        {
            CallableStatement cStmt = this.remoteDB.getCallableStmt(ISSYNCJOBENABLED_SQL);

            if (cStmt != null)
            {
                cStmt.setInt(ISSYNCJOBENABLED_SQL_JOB_INDEX, jobType);
                // The second parameter is an output BIT, read back as a boolean after execute.
                cStmt.registerOutParameter(ISSYNCJOBENABLED_SQL_ENABLE_INDEX, Types.BIT);
                cStmt.execute();

                retValue = cStmt.getBoolean(ISSYNCJOBENABLED_SQL_ENABLE_INDEX);
            }
        }
        catch (SQLException ex)
        {
            // Failures are traced on the remote connection and rethrown to the caller.
            this.remoteDB.traceSQLException("Failed to run " +
                                            ISSYNCJOBENABLED_SQL + " with parameter jobType=(" + jobType + ")", ex);
            throw ex;
        }

        return retValue;
    }

    private boolean isRDBSyncJobRunning(int jobType)
        throws SQLException
    {
        // Defaults to true, so a null statement reports the jobs as running.
        boolean retValue = true;

        try
        {
            CallableStatement cStmt = this.remoteDB.getCallableStmt(ISSYNCJOBRUNNING_SQL);

            if (cStmt != null)
            {
                cStmt.setInt(ISSYNCJOBRUNNING_SQL_JOB_INDEX, jobType);
                cStmt.registerOutParameter(ISSYNCJOBRUNNING_SQL_RUNNING_INDEX, Types.BIT);
                cStmt.execute();

                retValue = cStmt.getBoolean(ISSYNCJOBRUNNING_SQL_RUNNING_INDEX);
            }
        }
        catch (SQLException ex)
        {
            this.remoteDB.traceSQLException("Failed to run " + ISSYNCJOBRUNNING_SQL +
                                            " with parameter jobType=(" + jobType + ")", ex);
            throw ex;
        }

        return retValue;
    }


    /**
     * Three steps in order: call setNetName on local Apps with its linked-server prefix and the
     * RDB IP; if that returns 0, swap the active RemoteDBAddress row in one transaction; then, if
     * Apps was recorded as actively using a different RDB, detach that one. Returns false when
     * either of the first two steps fails, while a failure in detaching is only logged and leaves
     * the result true.
     */
    public boolean updateAPPSWithRDBIP()
    {
        String[] sqlTransaction = new String[2];
        CallableStatement cStmt = null;
        boolean retValue = true;
        DBServerInfo prevRDBServerInfo = null;
        String remoteDbIP = remoteDB.getIPAddress();

        try
        {
            // retValue is always true at this point, so the branch depends only on getting a
            // statement.
            if (retValue &&
                (cStmt = localAppsDB.getCallableStmt(SETNETNAME_SQL)) != null)
            {
                String tmpSetNetName = APPSServerInfo.getLinkedServerPrefix();

                System.out.println("Calling " + SETNETNAME_SQL + " with '" +
                                   tmpSetNetName + "','" + remoteDbIP + "'");

                cStmt.registerOutParameter(SETNETNAME_SQL_RESULT_INDEX, Types.INTEGER);
                cStmt.setString(SETNETNAME_SQL_LSNAME_INDEX, tmpSetNetName);
                cStmt.setString(SETNETNAME_SQL_LSIP_INDEX, remoteDbIP);

                cStmt.execute();

                retValue = cStmt.getInt(SETNETNAME_SQL_RESULT_INDEX) == SETNETNAME_SQL_RESULT_SUCCESS;

                if (retValue == false)
                {
                    System.out.println("Failed to Run " + SETNETNAME_SQL + " with '" +
                                       tmpSetNetName + "','" + remoteDbIP + "'");
                }
            }
            else
            {
                retValue = false;
            }
        }
        catch (SQLException ex)
        {
            retValue = false;
            ex.printStackTrace();
        }

        // inactivate current active entry in RemoteDBAddress table in local Apps.
        if (retValue)
        {
            //
            // Mark old record as not active, and mark when it was marked as
            // not active.
            //
            sqlTransaction[0] = "UPDATE " +
                "RemoteDBAddress" +
                " SET " + "active" + " = " +
                "0" + ", " +
                "dateInActive" + "=" +
                "'" + new Timestamp(System.currentTimeMillis()) + "'" +
                " WHERE " + "(" +
                "active" + " = " +
                "1" +
                ")";
            //
            // Insert new record of current RDB in Apps.
            //
            sqlTransaction[1] = "INSERT INTO " +
                "RemoteDBAddress" +
                " VALUES ('" + escapeSqlString(RDBServerInfo.getServerGUID()) + "', '" +
                escapeSqlString(remoteDbIP) + "', " +
                "1" +
                ", " + "NULL" + ")";

            // The UPDATE deactivates every active row, stamped with the current time in
            // Timestamp.toString form (yyyy-mm-dd hh:mm:ss.fffffffff). The INSERT adds the RDB
            // GUID, the RDB IP, active flag 1 and a NULL inactive date by position, so the table's
            // column order must match. Both statements run as one transaction.
            retValue = retValue && localAppsDB.execSQLTransaction(
                sqlTransaction, sqlTransaction); // same statements used for the non-transaction version.
        }

        // isAppsCurrUsingDiffRDB still reads the state captured in the constructor, so it reports
        // the link that existed before this call.
        if (retValue && isAppsCurrUsingDiffRDB())
        {
            try
            {
                prevRDBServerInfo = new DBServerInfo(this.prevRDB);

                // Skips detaching when the previous and new connections reach the same RDB GUID,
                // even through different IPs.
                if (RDBServerInfo.getServerGUID().compareTo(prevRDBServerInfo.getServerGUID()) != 0)
                {
                    String temp = this.getIPofRDBprevUsedByApps();

                    //
                    // Mark old record as not active, and mark when it was marked as
                    // not active.
                    //

                    temp = "UPDATE " + "CRSServerAddress" +
                        " SET " +
                        "active" + " = " +
                        "0" + ", " +
                        "dateInActive" + "=" +
                        "'" + new Timestamp(System.currentTimeMillis()) + "'" +
                        " WHERE " + "(" +
                        "CRSServerGUID" +
                        " = N'" +
                        escapeSqlString(APPSServerInfo.getServerGUID()) + "')";

                    // On the previous RDB, marks only this Apps server's CRSServerAddress row
                    // inactive, then disables all its sync jobs.
                    this.prevRDB.execSQL(temp, temp);

                    enableDisableJob(DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE, false, true);
                }
                else
                {
                    System.out.println("Previous RDB and the new RDB are pointing to the same RDB (" +
                                       RDBServerInfo.getServerGUID() + ")");
                }
            }
            catch (Exception e)
            {
                // Any error here is logged as a warning and does not change the returned value.
                System.out.println("Warning: Unable to detach previously used RDB (" +
                                   this.prevRDB.getIPAddress() + ") due to: " + e.getMessage());
                e.printStackTrace();
            }
        }

        return retValue;
    }

    public String getIPofRDBprevUsedByApps()
    {
        return this.APPSConnToRDB.getSeverIP();
    }

    public boolean isRDBCurrentlyInUse()
    {
        // In use only if another Apps is recorded and that record is active.
        if (isRDBEverInUse() && this.RDBConnToAPPS.isActive())
        {
            return true;
        }

        return false;
    }

    /**
     * Runs the enable procedure on prevRDB when usePrevRDB is set and on remoteDB otherwise.
     * Returns true only when a statement was obtained and executed, and false on a null statement
     * or an SQLException.
     */
    private boolean enableDisableJob(int jobType, boolean enable, boolean usePrevRDB)
    {
        boolean retValue = false;

        try
        {
            CallableStatement cStmt;

            if (usePrevRDB == true)
            {
                cStmt = this.prevRDB.getCallableStmt(DISABLEJOBS_SQL);
            }
            else
            {
                cStmt = this.remoteDB.getCallableStmt(DISABLEJOBS_SQL);
            }

            if (cStmt != null)
            {
                cStmt.setBoolean(DISABLEJOBS_SQL_ENABLE_INDEX, enable);
                cStmt.setInt(DISABLEJOBS_SQL_JOB_INDEX, jobType);

                cStmt.execute();

                retValue = true;
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }

        return retValue;
    }

    public String getIPofAppsUsingRDB()
    {
        return this.RDBConnToAPPS.getSeverIP();
    }

    public boolean isAppsCurrUsingDiffRDB()
    {
        // True only if Apps records a different RDB and that record is active.
        if (this.isAppsEverUsingDiffRDB() && this.APPSConnToRDB.isActive())
        {
            return true;
        }

        return false;
    }

    /**
     * Compares Apps' recorded RDB GUID with this RDB's GUID: recorded "A" against "B" gives true,
     * while an empty or null record gives false.
     */
    public boolean isAppsEverUsingDiffRDB()
    {
        boolean retValue = false;

        String appsLastUsedRDB = this.APPSConnToRDB.getServerGUID();
        String theRDBGUID = this.RDBServerInfo.getServerGUID();

        retValue = (appsLastUsedRDB != null &&
                    appsLastUsedRDB.length() > 0 &&
                    theRDBGUID.compareTo(appsLastUsedRDB) != 0);

        return retValue;
    }

    public boolean enableDisableAllRDBJobs(boolean enable)
    {
        return enableDisableJob(DISABLEJOBS_SQL_JOB_ALLJOBS_VALUE, enable, false);
    }

    /**
     * Refuses and returns false when isRDBEverInUse finds another Apps recorded, whether or not
     * that record is active. Otherwise it calls setNetName on the RDB with its linked-server
     * prefix and the Apps IP, and on result 0 replaces the active CRSServerAddress row with one
     * for this Apps.
     */
    public boolean updateRDBWithAppsIP()
    {
        String[] sqlTransaction = new String[2];
        CallableStatement cStmt = null;
        boolean retValue = true;
        String appsDbIP = localAppsDB.getIPAddress();

        if (isRDBEverInUse() == false)
        {
            try
            {
                if (retValue &&
                    (cStmt = remoteDB.getCallableStmt(SETNETNAME_SQL)) != null)
                {
                    String tmpSetNetName = RDBServerInfo.getLinkedServerPrefix();

                    System.out.println("Calling " + SETNETNAME_SQL + " with '" +
                                       tmpSetNetName + "','" + appsDbIP + "'");

                    cStmt.registerOutParameter(SETNETNAME_SQL_RESULT_INDEX, Types.INTEGER);
                    cStmt.setString(SETNETNAME_SQL_LSNAME_INDEX, tmpSetNetName);
                    cStmt.setString(SETNETNAME_SQL_LSIP_INDEX, appsDbIP);

                    cStmt.execute();

                    retValue = cStmt.getInt(SETNETNAME_SQL_RESULT_INDEX) == SETNETNAME_SQL_RESULT_SUCCESS;

                    if (retValue == false)
                    {
                        System.out.println("Failed to Run " + SETNETNAME_SQL + " with '" +
                                           tmpSetNetName + "','" + appsDbIP + "'");
                    }
                }
                else
                {
                    retValue = false;
                }
            }
            catch (SQLException ex)
            {
                retValue = false;
                ex.printStackTrace();
            }

            // Mirrors the RemoteDBAddress swap in updateAPPSWithRDBIP: every active
            // CRSServerAddress row is set inactive with the current time, then this Apps GUID and
            // IP are inserted as the active row, both in one transaction.
            if (retValue)
            {
                //
                // Mark old record as not active, and mark when it was marked as
                // not active.
                //
                sqlTransaction[0] = "UPDATE " +
                    "CRSServerAddress" +
                    " SET " +
                    "active" + " = " +
                    "0" + ", " +
                    "dateInActive" + "=" +
                    "'" + new Timestamp(System.currentTimeMillis()) + "'" +
                    " WHERE " + "(" +
                    "active" + " = " +
                    "1" +
                    ")";
                //
                // Insert new record of current Apps in RDB.
                //
                sqlTransaction[1] = "INSERT INTO " +
                    "CRSServerAddress" +
                    " VALUES ('" + escapeSqlString(APPSServerInfo.getServerGUID()) + "', '" +
                    escapeSqlString(appsDbIP) + "', " +
                    "1" +
                    ", " + "NULL" + ")";

                retValue = retValue && remoteDB.execSQLTransaction(
                    sqlTransaction, sqlTransaction);
            }
        }
        else
        {
            retValue = false;
        }

        return retValue;
    }
}
