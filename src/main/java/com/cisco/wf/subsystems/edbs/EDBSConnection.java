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

/**
 * The <b>EDBSConnection</b> class wraps a <i>DriverManager</i> connection
 * with <i>Connection</i> and <i>Statement</i> objects
 * for a particular data source.
 */
public class EDBSConnection {

	/**
	 * Starts at 1 and is read only through the synchronized getter, so instance numbers are unique
	 * across threads within this class loader.
	 */
	private static int connectionNumber = 1;

	private static synchronized int getNextConnectionNumber() {
		return connectionNumber++;
	}

	// used to implement statement by statement connection checkConnectionState
	private static Hashtable pollStmts = new Hashtable();

	/**
	 * One polling statement per DSN is cached and shared by all connections of that data source.
	 * It runs on its own DriverManager connection, not on the caller's. The lock is class-wide, so
	 * polls of all DSNs are serialized.
	 */
	private static synchronized void checkPollStmt(EDBSDataSource ds)
	throws SQLException {
		String dsn = ds.getDSN();
		Statement pollStmt = (Statement) pollStmts.get(dsn);

		if (pollStmt == null) {
			Connection c = DriverManager.getConnection(ds.getUrl(), 
					ds.getUserID(), 
					ds.getPassword());
			pollStmt = c.createStatement();
			pollStmts.put(dsn, pollStmt);
		}

		// Each poll may block for up to 120 seconds while holding the class-wide lock.
		pollStmt.setQueryTimeout(120);
		pollStmt.execute("POLLING_STMT");
	}

	/**
	 * Closing drops the cached statement and its connection; the next checkPollStmt for the DSN
	 * opens a new one.
	 */
	private static synchronized void closePollStmt(EDBSDataSource ds)
	throws SQLException {
		String dsn = ds.getDSN();
		if (dsn != null) {
			Statement pollStmt = (Statement) pollStmts.remove(dsn);
			if (pollStmt != null) {
				Connection c = pollStmt.getConnection();
				pollStmt.close();
				c.close();
			}
		}
	}

	private static WFTracingLog tLog = null;

	private Connection con     = null;
	private Statement stmt     = null;
	private PreparedStatement pstmt = null;
	private ResultSet rs       = null;
	private boolean removePending = false;
	private EDBSDataSource dataSource = null;
	// used for identification reasons
	private int instance = 0;
	// return connection to pool or to create a new one
	private boolean badConnection = false;

	/**
	 * These defaults are overwritten by the driver's own query timeout whenever putStmt or
	 * putPStmt installs a statement.
	 */
	private int defaultTimeout = 100; // the default query timeout value in sec
	private int currentTimeout = 100; // the query timeout value just set in sec
	private int defaultPTimeout = 100; // the default query timeout value in sec
	private int currentPTimeout = 100; // the query timeout value just set in sec

	// Timestamp of the last elapsed time check
	private long timestamp = System.currentTimeMillis();

	/**
	 * Constructs a new <code>EDBSConnection</code> object
	 * with the new data source parameter.
	 *
	 * @param   ds   The database data source.
	 * @exception  Exception  In case there are errors during the
	 *    creation of a new DB connection.
	 * @see     EDBSDataSource
	 */
	public EDBSConnection(EDBSDataSource ds) throws Exception {
		// The static log is replaced by each new instance, so all connections share the log of the
		// latest one.
		SubsystemEDBS.instance();
		tLog = SubsystemEDBS.getTracingLog();
		// create a database connection
		try {
			// instance and dataSource are set only after the connection opens; a failed open
			// throws and leaves no numbered connection.
			createDBCon(ds);
		} catch (Exception e) {
			throw e;
		} 
		
		this.instance = getNextConnectionNumber();
		this.dataSource = ds;
	}

	/**
	 * The plain statement is created right away, so stmt is non-null after a successful call. The
	 * methods using stmt depend on that.
	 */
	public synchronized void createDBCon(EDBSDataSource ds) throws SQLException {
		try {
			con = DriverManager.getConnection(ds.getUrl(), 
					ds.getUserID(), 
					ds.getPassword());
			putStmt(con.createStatement());
			if (tLog.isDebugTraceEnabled()) {
				tLog.trace(" DB Connection Success");
			}
		} catch (SQLException e) {
			tLog.trace("Exception: " + e.toString() + 
					" DB Create Connection Failed.  SQL State: " + e.getSQLState() + 
					" Error Code: " + e.getErrorCode());
			ParameterList paramList = tLog.createNewParameterList("SQL_STATE", e.getSQLState());
			paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
			tLog.sendAlarm("DB_CREATE_CONNECTION_FAILED", paramList);
			throw e;
		}
	}

	/**
	 * Check the Connection back to the Connection Pool.
	 */
	public synchronized void checkin() {
		// close the old statement
		// create and put a new statement
		try {
			// Restores the driver's default timeout before closing, so a timeout set by executeSQL
			// does not carry over.
			if (currentTimeout != defaultTimeout) {
				stmt.setQueryTimeout(defaultTimeout);
				currentTimeout = defaultTimeout;
			}
			if (rs != null) {
				rs.close();
			} 
			stmt.close();
			// A fresh statement replaces the closed one so that the next borrower can execute at
			// once. If closing fails, the old statement is kept.
			putStmt(con.createStatement());
		} catch (SQLException e) {
			tLog.trace(" SQL Exception occurred while closing ResultSet: " + e.toString() + " SQL State: " + e.getSQLState() + " Error code: " + e.getErrorCode());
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
			tLog.trace(" SQL Exception occurred while closing ResultSet: " + e.toString() + " SQL State: " + e.getSQLState() + " Error code: " + e.getErrorCode());
		} finally {
			// Always cleared, even on failure, so a checked-in connection holds no prepared
			// statement or result set.
			pstmt = null;
			rs = null;
		}
	}

	/**
	 * Releases this <code>EDBSConnection</code>'s database connection and JDBC resources
	 * immediately instead of waiting for them to be automatically released.
	 *
	 * @exception SQLException thrown to callers.
	 */
	public synchronized void destroyDBCon() throws SQLException {
		// Every step is inside one try, so a failure stops the rest; con.close() and the
		// poll-statement close are then skipped. The finally still nulls every field, and later
		// calls on this object will fail.
		try {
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
			// This also closes the shared poll statement for the whole DSN, not just for this
			// connection.
			closePollStmt(dataSource);
		} catch (SQLException e) {
			tLog.trace("Exception: " + e.toString() + 
					" DB Connection Destroy Failure.  SQL State: " + e.getSQLState() + 
					" Error Code: " + e.getErrorCode());
			throw e;
		} finally {
			stmt  = null;
			pstmt = null;
			con   = null;
			rs    = null;
		}
	}

	/**
	 * Creates a prepared statement for this <code>EDBSConnection</code> object.
	 *
	 * @param   sql SQL statement to be executed.
	 * @return  PreparedStatement.
	 */
	public synchronized PreparedStatement prepareStatement(String sql) throws Exception {
		try {
			// Any earlier prepared statement is closed first, so only one prepared statement is
			// open per connection.
			putPStmt(con.prepareStatement(sql));
			return getPStmt();
		} catch (SQLException e) {
			tLog.trace("Exception: " + e.toString() + 
					" DB Create Prepared Statement Failed.  SQL State: " + e.getSQLState() + 
					" Error Code: " + e.getErrorCode());
			ParameterList paramList = tLog.createNewParameterList("SQL_STATE", e.getSQLState());
			paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
			tLog.sendAlarm("DB_CREATE_CONNECTION_FAILED", paramList);
			throw e;
		}
	}

	/**
	 * Executes the SQL query in this <code>EDBSConnection</code> object
	 * and keeps the result, available through <code>getRs()</code>.
	 *
	 * @param   sql   SQL statement to be executed.
	 * @param   timeout   A new query timeout value in seconds.
	 * @exception SQLException if there are errors encountered during the execution of this SQL query.
	 */
	public synchronized void executeSQL(String sql, int timeout)
	throws Exception {

		try {
			// setQueryTimeout is called only when the value changes; currentTimeout tracks the
			// last value set.
			if (currentTimeout != timeout) {
				stmt.setQueryTimeout(timeout);
				currentTimeout = timeout;
			}
			ResultSet result = null;
			result = stmt.executeQuery(sql);
			putRs(result);
		} catch (SQLException e) {
			// Any SQL failure marks the connection bad; it stays bad until checkConnectionState
			// succeeds or accepts the error.
			badConnection = true;
			tLog.trace("Exception: " + e.toString() + 
					" Execute Query Error.  SQL State: " + e.getSQLState() + 
					" Error Code: " + e.getErrorCode());
			ParameterList paramList = tLog.createNewParameterList("SQL_STATE", e.getSQLState());
			paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
			tLog.sendAlarm("EXECUTE_SQL_EXCEPTION", paramList);
			throw e;
		}
	}

	/**
	 * Executes the prepared SQL query in this <code>EDBSConnection</code> object
	 * and keeps the result, available through <code>getRs()</code>.
	 *
	 * @param   timeout   A new query timeout value in seconds.
	 * @exception SQLException if there are errors encountered during the execution of this SQL query.
	 */
	public synchronized void executePreparedSQL(int timeout)
	throws Exception {

		try {
			if (currentPTimeout != timeout) {
				pstmt.setQueryTimeout(timeout);
				currentPTimeout = timeout;
			}
			ResultSet result = null;
			result = pstmt.executeQuery();
			putRs(result);
		} catch (SQLException e) {
			badConnection = true;
			tLog.trace("Exception: " + e.toString() + 
					" Execute Query Error.  SQL State: " + e.getSQLState() + 
					" Error Code: " + e.getErrorCode());
			ParameterList paramList = tLog.createNewParameterList("SQL_STATE", e.getSQLState());
			paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
			tLog.sendAlarm("EXECUTE_SQL_EXCEPTION", paramList);
			throw e;
		}
	}	

	/**
	 * Executes the SQL update statement in this <code>EDBSConnection</code> object.
	 * If bTurnOffAutoCommit is set, auto-commit is turned off, the update is
	 * rolled back afterwards and the previous auto-commit flag is restored.
	 *
	 * @param   sql   SQL statement to be executed.
	 * @return  either (1) the row count for INSERT, UPDATE, or DELETE statements or
	 *              (2) 0 for SQL statements that return nothing.
	 * @exception Exception if there are errors encountered during the execution of this SQL update statement.
	 */
	public synchronized int executeSQLUpdate(String sql, boolean bTurnOffAutoCommit) 
	throws Exception {
		int count = 0;
		try {
			if (currentTimeout != defaultTimeout) {
				stmt.setQueryTimeout(defaultTimeout);
				currentTimeout = defaultTimeout;
			}
			// When bTurnOffAutoCommit is true, the update is always rolled back and only the row
			// count is kept, so it acts as a dry run. Auto-commit is restored also when it throws.
			boolean bCommitFlag = con.getAutoCommit();
			if(bTurnOffAutoCommit)con.setAutoCommit(false);
			try {
				count = stmt.executeUpdate(sql);
			} finally {
				if(bTurnOffAutoCommit)
				{
					con.rollback();
					con.setAutoCommit(bCommitFlag);
				}
			}
			return count;
		} catch (Exception e) {
			badConnection = true;
			tLog.trace("  Exception:  " + e.toString() + " ExecuteUpdate Error Occurred");
			tLog.sendAlarm(WFTracingLog.ERROR, "EXECUTE_SQL_UPDATE_EXCEPTION", null);
			throw e;
		}
	}

	/**
	 * Same dry-run and rollback behaviour as executeSQLUpdate, but for the current prepared
	 * statement. pstmt must have been set by prepareStatement.
	 */
	public synchronized int executePreparedSQLUpdate(boolean bTurnOffAutoCommit) 
	throws Exception {
		int count = 0;
		try {
			if (currentPTimeout != defaultPTimeout) {
				pstmt.setQueryTimeout(defaultPTimeout);
				currentPTimeout = defaultPTimeout;
			}
			boolean bCommitFlag = con.getAutoCommit();
			if(bTurnOffAutoCommit)con.setAutoCommit(false);
			try {
				count = pstmt.executeUpdate();
			} finally {
				if(bTurnOffAutoCommit)
				{
					con.rollback();
					con.setAutoCommit(bCommitFlag);
				}
			}
			return count;
		} catch (Exception e) {
			badConnection = true;
			tLog.trace("  Exception:  " + e.toString() + " ExecuteUpdate Error Occurred");
			tLog.sendAlarm(WFTracingLog.ERROR, "EXECUTE_SQL_UPDATE_EXCEPTION", null);
			throw e;
		}
	}
	/**
	 * Gets the java.sql.Connection object in this <code>EDBSConnection</code> object.
	 *
	 * @return      the java.sql.Connection object.
	 */
	public Connection getConnection() {
		return con;
	}

	private Statement getStmt() {
		return stmt;
	}

	private synchronized void putStmt(Statement statement)
	throws SQLException {
		defaultTimeout = statement.getQueryTimeout();
		currentTimeout = defaultTimeout;
		stmt = statement;
	}

	private PreparedStatement getPStmt() {
		return pstmt;
	}

	private synchronized void putPStmt(PreparedStatement statement)
	throws SQLException {
		if (pstmt != null)
		{
			try 
			{
				pstmt.close();
			}
			catch (SQLException e) {
				tLog.trace("Exception: " + e.toString() + 
						" DB Prepared Statement Close Failure.  SQL State: " + e.getSQLState() + 
						" Error Code: " + e.getErrorCode());
			}
		}
		defaultPTimeout = statement.getQueryTimeout();
		// currentPTimeout takes the plain statement's default, not defaultPTimeout. When the two
		// differ, the next execute or checkin resets the timeout.
		currentPTimeout = defaultTimeout;
		pstmt = statement;
	}

	public  ResultSet getRs() {
		return rs;
	}

	/**
	 * A close failure on the previous result set is ignored, so the new result set is always
	 * stored.
	 */
	private synchronized void putRs(ResultSet rSet) {
		try {
			if (rs != null) {
				rs.close();
			}
		}
		catch (SQLException e) {
		}
		rs = rSet;
	}

	public EDBSDataSource getDataSource() {
		return this.dataSource;
	}

	public boolean getRemovePending() {
		return this.removePending;
	}

	public void setRemovePending(boolean pending) {  
		removePending = pending;
	}

	/*
	 * This method is used to check the state of the connection and reset the
	 * connection accordingly
	 */
	public synchronized void resetConnection() {

		// After a poll, a bad connection triggers a reset of the whole data source; a good one is
		// checked back into the pool.
		boolean connBad = false;

		checkConnectionState();
		connBad = this.isBadConnection();

		if (connBad) 
		{
			tLog.trace("Bad Connection, Connection# " + instance);
			ParameterList paramList = tLog.createNewParameterList("DSN_NAME", dataSource.getDSN());
            tLog.sendAlarm("BAD_CONNECTION", paramList);
			dataSource.resetConnections();
		} 
		else 
		{
			dataSource.checkinConnection(this); 
		}
	}

	public int getInstance() {
		return instance;
	}

	public boolean isBadConnection() {
		return badConnection;
	}

	/**
	 * Returns the milliseconds since the previous call or since construction, and restarts the
	 * timer. For example, calls at 1000 and 4500 ms return 3500.
	 */
	long getElapsedTime() {
		long now = System.currentTimeMillis();
		long elapsed = now - this.timestamp;
		this.timestamp = now;
		return elapsed;
	}

	/* This method is used to check the state of the connection  */
	public synchronized void checkConnectionState() {
		// Success clears a bad flag left by any earlier failed query.
		try {
			checkPollStmt(dataSource);
			badConnection = false;
			tLog.trace("EDBSConnection.checkConnectionState() - Ok.");
		} catch (SQLException e) {

			String sqlState = e.getSQLState();

			tLog.trace("Database subsystem Polling SQLState: " + sqlState +
			". If the database subsystem is OUT_OF_SERVICE please ensure " +
			"that Polling SQLState exists in the list of values for the property " +
			"com.cisco.wf.subsystems.edbs.SQLState=|HY000|Polling_SQLState_value|" +
			" in the file wfavvid\\SubsystemEDBS.properties.");

			// SQL states 37000 and 42601 report a syntax error in the polling
			// statement; they and the states listed as unsupported don't mark
			// the connection bad.
			if ("37000".equals(sqlState) || "42601".equals(sqlState) || 
					SubsystemEDBS.instance().getUnsupportedDbSQLState().lastIndexOf("|"+sqlState+"|") != -1) {
				// Connection is acceptable - do nothing
				badConnection = false;
				tLog.trace("EDBSConnection.checkConnectionState() - Ok.");
			} else {
				// Not acceptable
				badConnection = true;
				tLog.trace("EDBSConnection.checkConnectionState() - Failed");
				tLog.trace("Bad Connection, Connection# " + instance + 
				": Exception: " + e.toString() + 
				" Execute Query Error.  SQL State: " + e.getSQLState() + 
				" Error Code: " + e.getErrorCode());
				ParameterList paramList = tLog.createNewParameterList("SQL_STATE", e.getSQLState());
				paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
				paramList.addParameter("CONNECTION_NUMBER", Integer.toString(instance));
				tLog.sendAlarm("EXECUTE_SQL_EXCEPTION", paramList);
			}
		}
	}

} // End of EDBSConnection
