package com.cisco.wf.subsystems.edbs;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wfapi.WFTracingLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class EDBSConnection {

    /**
     * Numbers are handed out from 1 upward and are shared by all instances, under the class lock.
     */
    private static int connectionNumber = 1;
    private static synchronized int getNextConnectionNumber() {
        return connectionNumber++;
    }

    /**
     * There is one polling statement per DSN, on its own JDBC connection, shared by every
     * EDBSConnection of that data source.
     */
    private static Hashtable pollStmts = new Hashtable();
    /**
     * Opens the per-DSN poll connection on first use. If execute throws, the statement is kept and
     * used again on the next poll.
     */
    private static synchronized void checkPollStmt(EDBSDataSource ds)
            throws SQLException {
        String dsn = ds.getDSN();
        Statement pollStmt = (Statement) pollStmts.get(dsn);
        if (pollStmt == null) {
            Connection c =  DriverManager.getConnection(ds.getUrl(),
                                                       ds.getUserID(),
                                                       ds.getPassword());
            pollStmt = c.createStatement();
            pollStmts.put(dsn, pollStmt);
        }
        pollStmt.execute("POLLING_STMT");
    }
    /**
     * Removing the statement first means a later check opens a new poll connection for this DSN.
     */
    private static synchronized void closePollStmt(EDBSDataSource ds)
            throws SQLException {
        String dsn = ds.getDSN();
        if (dsn != null) {
            Statement pollStmt = (Statement) pollStmts.remove(dsn);
            // the poll statement is shared per DSN and may already be closed or never created
            if (pollStmt != null) {
                Connection c = pollStmt.getConnection();
                pollStmt.close();
                c.close();
            }
        }
    }

    /** The logger */
    private static WFTracingLog tLog = null;
    /** Connection to the database */
    private Connection con = null;
    /** Statement to issue to the database */
    private Statement stmt = null;
    /** Prepared Statement to issue to the database */
    private PreparedStatement pstmt = null;
    /** Result set returned by database */
    private ResultSet rs = null;
    /** This connection flagged for removal when not in use */
    private boolean removePending = false;
    /** The data source linked to this connection object. */
    private EDBSDataSource dataSource = null;
    /** The number of this connection (for tracking purposes) */
    private int instance = 0;
    /** true if connection may be bad */
    private boolean badConnection = false;
    /** query timeout value -- initially set to default for connection */
    private int defaultTimeout = 100;
    private int currentTimeout = 100;
    private int defaultPTimeout = 100;
    private int currentPTimeout = 100;
    private long timestamp = System.currentTimeMillis();

      /**
       * Create a connection to the database
       */
      public EDBSConnection(EDBSDataSource ds)throws Exception{
        // Initialises the subsystem so the shared logger exists before createDBCon traces with it.
        SubsystemEDBS.instance();
        tLog = SubsystemEDBS.getTracingLog();

        try{
            // Create the connection
            this.createDBCon(ds);
        } catch(Exception e){
            throw e;
        }

        // Assign a unique connection number to this connection
        instance = EDBSConnection.getNextConnectionNumber();
        dataSource = ds;
      } // EDBSConnection(EDBSDatasource)

      /**
       * Create a connection to the database by acquiring a JDBC connection
       * and creating statement.
       */
      public synchronized void createDBCon(EDBSDataSource ds) throws SQLException {

        try {
            con = DriverManager.getConnection(ds.getUrl(), ds.getUserID(), ds.getPassword());
            // putStmt records the driver's default query timeout so later calls can restore it.
            EDBSConnection.this.putStmt(con.createStatement());
            if(tLog.isDebugTraceEnabled()){
                tLog.trace(" DB Connection Success");
            }

        } catch (SQLException e){
            tLog.trace("Exception: "+ e.toString() +
                    " DB Create Connection Failed.  " +
                    "SQL State: "+ e.getSQLState() +
                    " Error Code: "+ e.getErrorCode());

            ParameterList paramList = tLog.createNewParameterList("SQL_STATE", e.getSQLState());
            paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
            tLog.sendAlarm("DB_CREATE_CONNECTION_FAILED", paramList);
            throw e;
        }
      } //createDBCon()

      /**
       * Close the result set and the prepared statement, and replace the
       * statement with a fresh one.
       */
      public synchronized void checkin() {
        try{
            // The timeout is reset before close so the new statement starts from the default. Note
            // that putStmt reads the default again from the new statement.
            if (currentTimeout != defaultTimeout) {
                stmt.setQueryTimeout(defaultTimeout);
                currentTimeout = defaultTimeout;
            }
            if (rs != null) {
                rs.close();
            }
            stmt.close();
            // The connection stays open; only the statement is replaced so the next borrower gets
            // a fresh one. If any earlier step throws, no new statement is created.
            EDBSConnection.this.putStmt(con.createStatement());
        }catch (SQLException e){
            tLog.trace(" SQL Exception occurred while closing ResultSet: "+
                        e.toString() + " SQL State: " +  e.getSQLState() + " Error code: "+ e.getErrorCode());
        }
        try {
            if (pstmt != null) {
                if (currentPTimeout != defaultPTimeout) {
                    pstmt.setQueryTimeout(defaultPTimeout);
                    currentPTimeout = defaultPTimeout;
                }
                pstmt.close();
            }
        } catch (SQLException e) {
            tLog.trace(" SQL Exception occurred while closing ResultSet: "+
                        e.toString() + " SQL State: " +  e.getSQLState() + " Error code: "+ e.getErrorCode());

        } finally {
            // The prepared statement and result set are cleared even if closing them failed.
            pstmt = null;
            rs = null;
        }
      } // checkin()

      /**
       *  Closes both Result Set and Statement calls. This closes the
       *  JDBC connection.
       */
      public synchronized void destroyDBCon() throws SQLException{
        try{
            // Any failure here skips the remaining closes, then rethrows; the fields are still
            // nulled in finally.
            if (currentTimeout != defaultTimeout) {
                stmt.setQueryTimeout(defaultTimeout);
                currentTimeout = defaultTimeout;
            }
            if (rs != null) {
                rs.close();
            }
            stmt.close();

            if (pstmt != null) {
                if (currentPTimeout != defaultPTimeout) {
                    pstmt.setQueryTimeout(defaultPTimeout);
                    currentPTimeout = defaultPTimeout;
                }
                pstmt.close();
            }
            con.close();
            // Closes the poll connection shared by every connection of this DSN, not just this
            // one.
            closePollStmt(dataSource);
        }catch (SQLException e){
          tLog.trace("Exception: "+ e.toString() +
                  " DB Connection Destroy Failure.  " +
                  "SQL State: "+ e.getSQLState() +
                      " Error Code: "+ e.getErrorCode());
            throw e;
        }finally{
            stmt = null;
            pstmt = null;
            con = null;
            rs = null;
        }
      } // destroyDBCon()


    /**
     *  Creates a prepared statement for the given SQL, replacing the
     *  current one, and returns it.
     */
    public synchronized PreparedStatement prepareStatement(String sql)
        throws Exception {
        try {
            // putPStmt closes any earlier prepared statement, so only one is ever open per
            // connection.
            EDBSConnection.this.putPStmt(con.prepareStatement(sql));
            return EDBSConnection.this.getPStmt();
        } catch (SQLException e) {
            tLog.trace("Exception: " + e.toString() +
                       " DB Create Prepared Statement Failed.  " +
                       "SQL State: " + e.getSQLState() +
                       " Error Code: " + e.getErrorCode());

            ParameterList paramList = tLog.createNewParameterList("SQL_STATE",
                    e.getSQLState());
            paramList.addParameter("SQL_ERROR_CODE",
                                   Integer.toString(e.getErrorCode()));
            tLog.sendAlarm("DB_CREATE_CONNECTION_FAILED", paramList);
            throw e;
        }
    }

    /**
       * Execute the sql statement passed in and keep the resulting
       * result set (see getRs()).
       * @param sql The query to send to the database
       * @param timeout value to set the timeout of the query to
       */
      public synchronized void executeSQL(String sql, int timeout) throws Exception {
        try{
            // setQueryTimeout is only called when the value changes; the default is restored in
            // checkin.
            if (currentTimeout != timeout) {
                stmt.setQueryTimeout(timeout);
                currentTimeout = timeout;
            }
            // putRs closes the previous result set, so only the latest result is open.
            ResultSet rs = stmt.executeQuery(sql);
            EDBSConnection.this.putRs(rs);
        }catch (SQLException e){
            // Any SQL failure marks the connection bad; resetConnection later polls the database
            // to confirm it.
            badConnection = true;
           tLog.trace("Exception: "+ e.toString() +
                      " Execute Query Error.  " +
                      "SQL State: "+ e.getSQLState() +
                      " Error Code: "+ e.getErrorCode());

           ParameterList paramList = tLog.createNewParameterList("SQL_STATE", e.getSQLState());
           paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
           tLog.sendAlarm("EXECUTE_SQL_EXCEPTION", paramList);
           throw e;
        }
      } //executeSQL(String)

    /**
       * Execute the current prepared statement and keep the resulting
       * result set (see getRs()).
       * @param timeout value to set the timeout of the query to
       */
    public synchronized void executePreparedSQL(int timeout)
        throws Exception {
        try {
            if (currentPTimeout != timeout) {
                pstmt.setQueryTimeout(timeout);
                currentPTimeout = timeout;
            }
            ResultSet rs = pstmt.executeQuery();
            EDBSConnection.this.putRs(rs);
        } catch (SQLException e) {
            badConnection = true;
            tLog.trace("Exception: " + e.toString() +
                       " Execute Query Error.  " +
                       "SQL State: " + e.getSQLState() +
                       " Error Code: " + e.getErrorCode());

            ParameterList paramList = tLog.createNewParameterList("SQL_STATE",
                    e.getSQLState());
            paramList.addParameter("SQL_ERROR_CODE",
                                   Integer.toString(e.getErrorCode()));
            tLog.sendAlarm("EXECUTE_SQL_EXCEPTION", paramList);
            throw e;
        }
	} //executePreparedSQL()

      /**
       * Execute the sql update statement passed in.
       * @param sql The update to send to the database
       * @param bTurnOffAutoCommit if true, the update is rolled back afterwards
       * @return the number of rows affected
       */
      public synchronized int executeSQLUpdate(String sql, boolean bTurnOffAutoCommit)
                                                        throws Exception {
            int count = 0;
          try{
              // Updates always run with the default timeout, never with the last query's.
              if (currentTimeout != defaultTimeout) {
                  stmt.setQueryTimeout(defaultTimeout);
                  currentTimeout = defaultTimeout;
              }
              // Get the commit flag
              boolean bCommitFlag = con.getAutoCommit();

            // Turn off
              if(bTurnOffAutoCommit) con.setAutoCommit(false);
            // When bTurnOffAutoCommit is true the update is rolled back, so only the count is
            // returned, for example 3 rows, and nothing changes. Autocommit is restored also when
            // executeUpdate throws.
            try {
              count = stmt.executeUpdate(sql);
            } finally {
              // Execute rollback and then reset commit flag
              if(bTurnOffAutoCommit){
                  con.rollback();
                  con.setAutoCommit(bCommitFlag);
              }
            }
          return count;
          }catch(Exception e){
              badConnection = true;
              tLog.trace("  Exception:  " + e.toString() + " ExecuteUpdate Error Occurred");
              tLog.sendAlarm(3, "EXECUTE_SQL_UPDATE_EXCEPTION", null);
              throw e;
          }
      } // executeSQLUpdate(String)

    /**
     * Execute the current prepared update statement.
     * @param bTurnOffAutoCommit if true, the update is rolled back afterwards
     * @return the number of rows affected
     */
    public synchronized int executePreparedSQLUpdate(boolean bTurnOffAutoCommit)
        throws Exception {
        int count = 0;
        try {
            if (currentPTimeout != defaultPTimeout) {
                pstmt.setQueryTimeout(defaultPTimeout);
                currentPTimeout = defaultPTimeout;
            }
            // Get the commit flag
            boolean bCommitFlag = con.getAutoCommit();

            // Turn off
            if (bTurnOffAutoCommit) {
                con.setAutoCommit(false);
            }
            // As in executeSQLUpdate, the rollback means the count reflects no lasting change when
            // bTurnOffAutoCommit is true.
            try {
                count = pstmt.executeUpdate();
            } finally {
                // Execute rollback and then reset commit flag, also when the update throws
                if (bTurnOffAutoCommit) {
                    con.rollback();
                    con.setAutoCommit(bCommitFlag);
                }
            }
            return count;
        } catch (Exception e) {
            badConnection = true;
            tLog.trace("  Exception:  " + e.toString() +
                       " ExecuteUpdate Error Occurred");
            tLog.sendAlarm(3, "EXECUTE_SQL_UPDATE_EXCEPTION", null);
            throw e;
        }
    } // executePreparedSQLUpdate(boolean)

      /**
       *
       * @return Connection The Connection object
       */
      public Connection getConnection(){
        return con;
      } //getConnection()

      /**
       * @return Statement The Statement object
       */
      private Statement getStmt(){
            return stmt;
      } //getStmt()

      private synchronized void putStmt(Statement statement) throws SQLException{
          // The driver's initial timeout becomes the value that checkin and the update methods
          // restore.
          defaultTimeout = statement.getQueryTimeout();
          currentTimeout = defaultTimeout;
          stmt = statement;
      } //putStmt(Statement)

      /**
       * @return PreparedStatement The Prepared Statement object
       */
        private PreparedStatement getPStmt(){
              return pstmt;
        } //getPStmt()

        /**
         * Closes the current prepared statement before replacing it
         * with the one given.
         */
        private synchronized void putPStmt(PreparedStatement preparedStatement) throws SQLException{
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    tLog.trace("Exception: " + e.toString() +
                               " DB Prepared Statement Close Failure.  " +
                               "SQL State: " + e.getSQLState() +
                               " Error Code: " + e.getErrorCode());
                }
            }
            // The timeout of each new prepared statement becomes its own default.
            defaultPTimeout = preparedStatement.getQueryTimeout();
            currentPTimeout = defaultPTimeout;
            pstmt = preparedStatement;
        } //putPStmt(PreparedStatement)

      /**
       * @return ResultSet The ResultSet object
       */
      public ResultSet getRs(){
        return rs;
      } //getRs()

      /**
       * Closes the current ResultSet before updating with the one given
       * to this method.
       */
      private synchronized void putRs(ResultSet resultSet){
        try{
          // Close failures are ignored so that the new result set is always stored.
          if(rs!=null)rs.close();
        }catch(SQLException e){}

          rs = resultSet;
      } //putRs(ResultSet)

      public EDBSDataSource getDataSource(){
          return dataSource;
      } //getDataSource()

      public boolean getRemovePending(){
          return removePending;
      } //getRemovePending()

      public void setRemovePending(boolean pending){
          removePending = pending;
      } //setRemovePending()

      /**
       *  Tells the datasource object to reset its connections as there has
       * been a problem with this connection and it may be in a bad state.
       */
      public synchronized void resetConnection(){
         boolean connBad=false;
         // The flag is set again by a real poll, so an earlier query error alone does not discard
         // the connection.
         checkConnectionState();
         connBad = isBadConnection();
         if(connBad){
            tLog.trace("Bad Connection, Connection# "+ instance);
            ParameterList paramList = tLog.createNewParameterList("DSN_NAME",dataSource.getDSN());
            tLog.sendAlarm("BAD_CONNECTION",paramList);
            // A bad connection makes the data source reset all of its connections; otherwise this
            // connection is returned to the pool.
            dataSource.resetConnections();
         } else {
            dataSource.checkinConnection(this);
         }

      } //resetConnection()

      /**
       * Returns the number of this connection
       * @return int, the connection number
       */
      public int getInstance(){
        return instance;
      } //getInstance()

      /**
       * Returns true if this connection may be bad
       * @return boolean, whether this connection is bad
       */
      public boolean isBadConnection(){
              return badConnection;
      }// isBadConnection()

      /**
       * Returns milliseconds since the previous call, or since construction, and restarts the
       * timer.
       */
      long getElapsedTime() {
          long now = System.currentTimeMillis();
          long elapsed = now - timestamp;
          timestamp = now;
          return elapsed;
      } // getElapsedTime()

      /**
       * Check if connection is still valid
       *
       */
      public synchronized void checkConnectionState(){
          try {
              checkPollStmt(dataSource);

              // If the poll statement did not raise an exception then the connection
              // is OK so set bad connection to be false.
              badConnection = false;

              // display status message in debug mode
              tLog.trace("EDBSConnection.checkConnectionState() - Ok.");
          } catch (SQLException e) {

              String sqlState = e.getSQLState();
              tLog.trace(
                  "Database subsystem Polling SQLState: "
                  + sqlState + ". If "
                  + "the database subsystem is OUT_OF_SERVICE please ensure that"
                  + " Polling SQLState exists in the list of values for "
                  + "the property com.cisco.wf.subsystems.edbs.SQLState=|HY000|"
                  + "Polling_SQLState_value| in the file wfavvid\\SubsystemEDBS."
                  + "properties."
                  );

              // SQL states 37000 and 42601, and any state listed between pipes in the unsupported
              // property, for example "|HY000|", count as a reachable database. A null state (none
              // reported by the driver) is none of them.
              if ( "37000".equals(sqlState)
                  || "42601".equals(sqlState)
                  || (SubsystemEDBS.instance().getUnsupportedDbSQLState().
                  lastIndexOf("|" + sqlState + "|") != -1)
              ) {
                  badConnection = false;
                  // display status message in debug mode
                  tLog.trace("EDBSConnection.checkConnectionState() - Ok.");
              } else {
                  badConnection = true;
                  // display status message in debug mode
                  tLog.trace("EDBSConnection.checkConnectionState() - Failed");

                  // Log an alarm event when the poll statement raised an exception
                  tLog.trace("Bad Connection, Connection# "+ instance + ": Exception: "+ e.toString() +
                             " Execute Query Error.  " +
                             "SQL State: "+ e.getSQLState() +
                             " Error Code: "+ e.getErrorCode());
                  ParameterList paramList = tLog.createNewParameterList("SQL_STATE", e.getSQLState());
                  paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
                  paramList.addParameter("CONNECTION_NUMBER",Integer.toString(instance));

                  tLog.sendAlarm("EXECUTE_SQL_EXCEPTION",paramList);
              }
          }

      } // checkConnectionState()


}
