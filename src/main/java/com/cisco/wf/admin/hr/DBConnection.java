package com.cisco.wf.admin.hr;

import com.cisco.util.RegistryProperties;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Wraps one JDBC connection opened in the constructor. Defaults are used for any url, driver, uid
 * or database argument that is null or empty. The password is taken as given, so null can replace
 * the default.
 */
public class DBConnection {

	public static final String  URL_CONN_PROP = "url";
	public static final String DRIVER_CONN_PROP = "driver";
	public static final String UID_CONN_PROP = "uid";
	public static final String PWD_CONN_PROP = "pwd";
	public static final String DATABASE_CONN_PROP = "database";
	public static final String IPADDRESS_CONN_PROP = "ipaddress";

	private static final String URL_JDBCODBC_CONN_DEFAULT = "jdbc:odbc:";
	private static final String DSN_CONN_DEFAULT = "LocalServer";
	private static final String URL_CONN_DEFAULT = URL_JDBCODBC_CONN_DEFAULT + DSN_CONN_DEFAULT;
	private static final String DRIVER_CONN_DEFAULT = "sun.jdbc.odbc.JdbcOdbcDriver";
	private static final String UID_CONN_DEFAULT = "sa";
	private static final String PWD_CONN_DEFAULT = "";
	private static final String DATABASE_CONN_DEFAULT = "";
	private static final String IPADDRESS_CONN_DEFAULT = "";
	private static final int CONNECT_TIMEOUT_SEC = 30; // db login timeout period
	private static final int COMMAND_TIMEOUT_SEC = 300; // db execution timeout 		

	private static final byte DEFAULT_CONNECTION_RETRY =1;
	private static final long DEFAULT_CONNECTION_RETRY_INTERVAL = 3 * 1000; // retry every 3 seconds

	private String  url = URL_CONN_DEFAULT;
	private String driver = DRIVER_CONN_DEFAULT;
	private String uid = UID_CONN_DEFAULT;
	private String pwd = PWD_CONN_DEFAULT;
	private String database = DATABASE_CONN_DEFAULT;
	private String ipAddress = IPADDRESS_CONN_DEFAULT;
	
	private String dsn = DSN_CONN_DEFAULT;
	/**
	 * Registry key that holds one subkey per ODBC DSN. doesDSNExist looks for the DSN name under
	 * it and setIPAddress rewrites that DSN's Server value.
	 */
	private static final String DSN_ROOT_REG_KEY = 		"HKEY_LOCAL_MACHINE\\SOFTWARE\\ODBC\\ODBC.INI";
	private static final String DSN_SERVER = 			"Server";
	private static final String DSN_LASTUSER = 			"LastUser";
	
	/**
	 * Defaults to one attempt. setConnRetryCount accepts only values from 1 to 99, so out-of-range
	 * input keeps this default.
	 */
	private byte connRetryCount = DEFAULT_CONNECTION_RETRY;
	private Connection conn = null;


	/**
	* sets whether this class prints debug messages to standard out
	* @param boolean TRUE = prints them, FALSE = doesn't print them
	*/
	public void setDebugOn(boolean flag){
		this.debugOn=flag;
	}

	/**
	* returns the callable statement for the specified SQL startement
	* @param  a String containing a valid SQL callable statement
	* @return java.sql.CallableStatement - returns a callable statement associated with the current connection
	* @see returns null if can't create the statement for any reason
	* @see java.sql.CallableStatement
	*/
	
	public CallableStatement getCallableStmt(String sqlClblStmt){
		
		CallableStatement retValue = null;

		if (conn != null){
			try{
				retValue = conn.prepareCall(sqlClblStmt);
				retValue.setQueryTimeout(COMMAND_TIMEOUT_SEC);
			}catch (SQLException ex){
				traceSQLException("Failed to get an SQL callable statement from DBConnection:", ex);
			}
		}

		return retValue;
	
	}
	
	
	/**
	* returns the driver associated with this connection object
	* @return String - the jdbc driver
	*/
	public String getDriver(){	
		return this.driver;	
	}
	
	/**
	* returns the catalog associated with this connection object
	* @return String - the catalog
	*/
	public String getDatabase(){
		return this.database;	
	}

	/**
	* chooses the catalog associated with this connection object
	* @return boolean - returns true if successful
	*/	
	private boolean setDatabase(){
		
		boolean retValue=false;
		// The statement is built before the empty check. It only runs when database is non-empty.
		String sqlStmtStr = "use " + database;
		
		if ( this.database != null && this.database.length()>0){
			if (this.conn != null){
	
					logMessage("Attempting to set Database to " + database + " ..." , true);
					try{
						// A setCatalog failure is only logged. The "use" statement below still
						// runs and decides the result.
						conn.setCatalog(database);
					}catch ( SQLException ex){
						traceSQLException("Warning: setCatalog call failed for DBConnection:", ex);
					}
					retValue = execSQL(sqlStmtStr, sqlStmtStr);
				}else{
					logMessage("setDatabase: DBConnection was null", true);
				}
		}else{
			// When no database is configured, the driver's default catalog is kept and this counts
			// as success.
			retValue=true;
		}
		
		return retValue;
	}

	
	/**
	* sends a message to System.out 
	* @param String msg - the message to send to System.out
	* @param boolean debugMsg - wether the message is debug message or not.  
	* If it is and debugging is turned off, nothing is printed
	* @return void
	* @see java.lang.System.out
	*/
	public void logMessage(String msg, boolean debugMsg){

		if (msg != null && msg.length()>0){
			// Non-debug messages go to both stdout and stderr. Debug messages go only to stdout,
			// and only while debugOn is set.
			if (!debugMsg ){
				System.out.println(msg);
				System.err.println(msg);
			}else if (this.debugOn){
				System.out.println(msg);	
			}
		}
	}

	/**
	* formats and prints the result set 
	* @param java.sql.ResultSet resultSet - the result set to print
	* @return String - string containing resulting set in cvs format 
	* @see java.sql.ResultSet
	*/
	public String printResultSet(ResultSet queryResultSet){

			// Output is a header line of name(type) pairs, then one comma-separated line per row.
			// SQL NULL becomes an empty field, so a row of 1, null, "x" prints as "1,,x". Values
			// are not quoted or escaped. On a SQLException the text gathered so far is returned.
			ResultSetMetaData rsmd=null;
			int colmnCount=0;
			StringBuffer retVal = new StringBuffer();

			if (queryResultSet != null){
				try{
					rsmd = queryResultSet.getMetaData();
					colmnCount = rsmd.getColumnCount();
					//print column names
					for (int x=1 ; x<= colmnCount; ++x){
						retVal.append(rsmd.getColumnName(x));
						retVal.append("(" + rsmd.getColumnTypeName(x) + ")");
						if (x != colmnCount){
							retVal.append(",");
						}else{
							retVal.append("\n");
						}
					}
			
			//print column values
					while ( queryResultSet.next() ){
						for (int cc=1; cc <= colmnCount; ++cc ){
							Object obj = queryResultSet.getObject(cc);
							if (obj != null)
								retVal.append(obj.toString());
							if (cc != colmnCount){
								retVal.append(",");
							}else{
								retVal.append("\n");
							}
						}

					}
				} catch (SQLException ex){
					traceSQLException("printResultSet: exception has occured:" , ex);
				}
			}

		logMessage (retVal.toString(), true);
		return retVal.toString();
	}

	/**
	* closes the connection associated with this class.  Closing multiple times is allowed.
	* @param none
	* @return void
	*/
	public void closeConnection(){
		closeConnection(conn);
	}

	/**
	* returns the password associated with this connection object
	* @return String - the password
	*/
	public String getPwd(){
		return this.pwd;	
	}	

	/**
	* closes the connection passed in as a parameter
	* @param java.sql.Connection con - a connection object 
	* @return void
	* @see java.sql.Connection
	*/
	private void closeConnection(Connection con){

		try {
			// Skipping an already closed connection is what lets closeConnection be called more
			// than once.
			if (con != null && con.isClosed() != true ){
				logMessage ("Closing DB Connection: " + this.toString(), true);
				con.close();
			}
		} catch (SQLException ex){
			traceSQLException("Exception occurred when closing connection", ex);
		}

	}

	/**
	* Parses the SQLException and logs the following: the SQL State, Error message, Errror Code. 
	* Handles errors that contain nested exceptions.
	* @param message - a String indicating the error location  
	* @param ex - the SQLException to trace.  
	* @return void
	* @see java.sql.SQLException
	*/
	public void traceSQLException (String message, SQLException ex){
		// Exceptions with error code 0 and an empty or null SQLState are dropped with no log at
		// all.
		String temp = ex.getSQLState();	
		if (ex.getErrorCode() != 0 || (temp != null &&  temp.length() > 0 )){
			StringBuffer tempStr = new StringBuffer(); 
			SQLException fristEx = ex;
			tempStr.append(message + "\n" + "[SQLException] " + formatSQLException(ex));
			//handle nested excptions
			while (ex.getNextException() != null){
				ex = ex.getNextException(); 
				tempStr.append("[Nested SQLException]" + formatSQLException (ex));
			}
			logMessage(tempStr.toString(), false);
			logMessage("Connection Details(" + this.toString() +")", false);
			// Warnings are logged but get no stack trace. Only real exceptions print one.
			if (!(fristEx instanceof SQLWarning)){
				fristEx.printStackTrace();
			}
		}	

	}

	/** 
	* unit test for this class
	* @param String[] argv - command line arguments
	* @return void
	*/
	public static void main(String[] argv){

		String sqlStr="Select * from ProductInfo";
		String sqlStr2="Select * from ContactCallDetail WHERE startDatetime > '10/25/2002'";
		String sqlStr3="{ call sp_ccdr(?,?,?) }";
		ResultSet temp=null;
		Statement tempStmt=null;
		CallableStatement cStmt=null;
		SimpleDateFormat formatter;

		formatter=new SimpleDateFormat ("yyyy-MM-dd hh:mm:ss aaa");

		try{
			System.out.println("Creating DB Connections");
			// These constructors rewrite the Server value of the named DSN in the registry before
			// connecting.
			// The two database servers are settings (system properties), this machine by default.
			String server = System.getProperty("com.cisco.wf.admin.hr.server", "127.0.0.1");
			String server2 = System.getProperty("com.cisco.wf.admin.hr.server2", server);
			DBConnection myConn1 = new DBConnection("dsn_cra_hrdb", server, "","", "sa", "db_cra_ccdr", DEFAULT_CONNECTION_RETRY);
			DBConnection myConn2 = new DBConnection("dsn_cra_hrdb", server2, "","", "", "db_cra", DEFAULT_CONNECTION_RETRY);
			DBConnection myConn3 = new DBConnection("dsn_cra_hrdb", server, "","", "sa", "db_cra", DEFAULT_CONNECTION_RETRY);
			
			System.out.println("\nExecuting on connection1\n");
			tempStmt = myConn1.getStatement();
			if (tempStmt != null){
				temp = tempStmt.executeQuery(sqlStr2);
				myConn1.printResultSet(temp);
			}

			System.out.println("\nExecuting on connection2");
			myConn2.execSQL(sqlStr, sqlStr);

			tempStmt = myConn2.getStatement();
			if (tempStmt != null){
				temp = tempStmt.executeQuery(sqlStr);
				myConn2.printResultSet(temp);
			}

			System.out.println("\nExecuting on connection3\n");
			cStmt = myConn3.getCallableStmt(sqlStr3);

			if (cStmt == null) {
				return;
			}

			Date tempDt=formatter.parse("2002-06-21 11:00:00 AM");
			cStmt.setTimestamp(1, new Timestamp(tempDt.getTime()) );
			tempDt=formatter.parse("2002-06-21 12:00:00 PM");
			cStmt.setTimestamp(2, new Timestamp(tempDt.getTime()) );
			cStmt.setInt(3,0);
			cStmt.execute();
			temp=cStmt.getResultSet();
			myConn3.printResultSet(temp);
		}catch (Exception e) {e.printStackTrace();}

	}

	/**
	 * Renders one exception as "(ErrorMsg=... SQLState=..., SQLErr#=...)". It does not follow the
	 * nested chain.
	 */
	private String formatSQLException(SQLException ex){
				
		return "(ErrorMsg=" + ex.getMessage() + " SQLState=" + ex.getSQLState() + ", SQLErr#=" + ex.getErrorCode() + ")" ;
	}

	/**
	* returns the prepared statement for the specified SQL statement.
	* @param a String containing a prepared statement
	* @return PrepareStatement - returns a prepared statement associated with the current connection or null 
	* if the statement can't be created for any reason
	* @see java.sql.PreparedStatement
	*/
	public PreparedStatement getPreparedStmt(String sqlPrpStmt){
	
			PreparedStatement retValue = null;
	
			if (this.conn != null){
				try{
						retValue = conn.prepareStatement(sqlPrpStmt);
						retValue.setQueryTimeout(COMMAND_TIMEOUT_SEC);
				}catch (SQLException ex){
					traceSQLException("Failed to get an SQL prepared statement from DBConnection:", ex);
				}
	
			}
	
			return retValue;
	}

	/**
	* checks to see if the specific DSN exists in the registry
	* @param String dsn - the DSN name
	* @return boolean - TRUE if DSN exists, FALSE otherwise 
	*/
	private boolean doesDSNExist(String dsn){
		
		boolean retValue=false;
		
		// A null or empty DSN name counts as not existing, so the registry is never read for it.
		if ( dsn != null && dsn.length()>0){
			RegistryProperties prop = new RegistryProperties(DSN_ROOT_REG_KEY);
			retValue = prop.containsKey(dsn);
		}
		
		return retValue;
	}
	
	/**
	* execuates the given SQL statement with no result
	* @param String sql - the SQL string to execute
	* @param String sqlToLog - the SQL string to log in case of an error
	* @return boolean - TRUE if statement was executed succesfuly, FALSE otherwise 
	*/
	public boolean execSQL(String sqlStmt, String sqlToLog){
		Statement stmt = null;
		boolean retValue = false;

		try{
			logMessage("Attempting to execute: " +  sqlToLog, true);	
			stmt = getStatement();
			if (stmt != null){
				// execute returns false for update counts and statements without results. The
				// statement still succeeded, so this only logs a warning and still returns true.
				if (stmt.execute(sqlStmt) != true){
					logMessage("Warning: execute returned FALSE for statement: [" + sqlToLog +"]", false);
				}
				// The statement is closed only on success. When execute throws, close is skipped.
				stmt.close();
				retValue = true;
			}else{
				logMessage("Failed to getStatement", false);
			}
		}catch (SQLException ex) {
			traceSQLException("Error while attempting to run '" + sqlToLog + "'", ex);
		}

		return retValue;

	}

	/**
	* private debugging flag 
	*/
	private boolean debugOn = true;

	/**
	* static object used to synchronize updates of the DSN registry entry
	*/
	private static final Object   waitme = new Object();


	/**
	* executes a given list of SQL statements 
	* @param String [] sqlTran - the SQL statements to execute
	* @param String [] sqlTranLog - the SQL statements to log in case of an error
	* @return boolean - TRUE if statements were executed succesfuly, FALSE otherwise  
	* @see execSQL()
	*/
	public synchronized boolean execSQLTransaction(String[] sqlTran, String[] sqlTranLog){
		boolean retValue = false;

		// Runs only when both arrays are non-null and the same length. Otherwise nothing executes
		// and false is returned. Each element is logged by the entry at the same index.
		if ( sqlTran != null && sqlTranLog != null && (sqlTran.length == sqlTranLog.length)){
			try {
				// Turns off autocommit so all the statements commit together in one conn.commit.
				conn.setAutoCommit(false);
				retValue = true;
				for (int i =0; i < sqlTran.length; i++){
					// execSQL catches its own SQLExceptions and returns false. The loop stops at
					// the first failure, and the statements that ran before that point are
					// rolled back.
					retValue = execSQL(sqlTran[i], sqlTranLog [i]);
					if (retValue != true){
						break;
					}
				}
				if (retValue){
					conn.commit();
				}else{
					conn.rollback();
				}

				conn.setAutoCommit(true);

			} catch (SQLException ex) {
				retValue = false;
				traceSQLException("Failed to execute SQL Transaction:", ex);
			}
			finally{
				try{
					// Runs after both success and exception, so the connection always goes back to
					// autocommit. conn must not be null when this method is called.
					conn.setAutoCommit(true);
				}catch (SQLException ex) {
					traceSQLException("Failed to setAutoCommit back to true for DBConnection:", ex);
				}
			}
		}
		return retValue;
	}


	/**
	* checks the validity of the opened connection by executing a get properties call.
	* @return boolean - TRUE if connection is valid, FALSE otherwise  
	*/
	public boolean isValid(){
		return isValid(this.conn);
	}

	/**
	* checks the validity of the opened connection by executing a get properties call.
	* @param a Connection to check.  
	* @return boolean - TRUE, if connection is valid, FALSE otherwise 
	*/
	private boolean isValid(Connection con){
		boolean retValue=false;

		// Validity means the metadata queries in printConnectionProperties completed without
		// throwing. No statement is run against the server.
		if (con != null) { 
			try{
					logMessage ( printConnectionProperties(con), true); 
					retValue = true;
			} catch (SQLException ex) {
					traceSQLException("Failed to validate DBConnection", ex);
			}
		}
		return retValue;
	}	

	private Connection getConnection() throws SQLException{
		
		Connection con=null;

		try{
			DriverManager.setLoginTimeout(CONNECT_TIMEOUT_SEC);  			
						
			// first try using uid/pwd pair if it isn't null		
			if (uid!=null && uid.length()>0 && pwd!=null){
					con = DriverManager.getConnection(url, uid, pwd);
			}else{
					con = DriverManager.getConnection(url);
			}
			// A connection that opens but fails validation is closed and returned as null. Callers
			// must treat null as a failed attempt.
			if (isValid(con) != true ){
				closeConnection(con);
				// con not valid, so set it to null;
				con=null;
			}
			return con;
		} catch (SQLException ex ) {
				// con is always null here, because both getConnection calls either return or
				// throw. The close is a no-op, and the exception is rethrown for the retry loop.
				closeConnection(con);
				// connection failed, so set it to null
				con=null;
				traceSQLException("Failed to get Connection for " + toString(),ex);
				throw ex;
		}
	}	
	

	/**
	* returns a String describing the properties of the opened JDBC connection 
	* @return String containing connection properties  
	*/
	public String printConnectionProperties(Connection con) throws SQLException{
	
	  StringBuffer retVal = new StringBuffer();
	    
			retVal.append(" catalog:" + con.getCatalog() );
			retVal.append(" catTerm:" + con.getMetaData().getCatalogTerm() );
			retVal.append(" schemaTerm:" + con.getMetaData().getSchemaTerm() );
			retVal.append(" URL:" + con.getMetaData().getURL() );
			retVal.append(" MaxCons:" + con.getMetaData().getMaxConnections() );   
			retVal.append(" MaxStmt:" + con.getMetaData().getMaxStatements() ); 
			
		return (retVal.toString());	
	}	

	
	/**
	* returns a String describing the properties of the opened JDBC driver 
	* @param String containing the driver connection string 
	* @return String containing driver properties  
	*/
	public String printDriverProperties(String url) throws SQLException{
	 
		Properties p    = null;

		// getDriver throws SQLException if no registered driver accepts this url.
		Driver drv = DriverManager.getDriver(url);
	
		p = new Properties();
	 
		DriverPropertyInfo[] props = drv.getPropertyInfo(url, p);
	
		StringBuffer retVal = new StringBuffer();
		retVal.append("JDBC Driver Properties for URL " + url);
		for (int i = 0; i < props.length; i++) {
	        retVal.append("Name " + props[i].name);
	        retVal.append("Desc " + props[i].description);
	        retVal.append("Required" + props[i].required);
	        retVal.append("Value: " + props[i].value);
	        String[] choices = props[i].choices;
	        if (choices != null) {
	        	// Choices are printed straight to stdout and are not part of the returned string.
	        	System.out.print("Choices:");
	        	for (int j = 0; j < choices.length; j++) {
	        		System.out.print(" " + choices[j]);
	        	}
	        }
	        retVal.append("\n");
		}	  

		return (retVal.toString());	
	}	

	/** 
	* dumps the object to a string
	* @return String containing the object 
	* @see java.lang.String
	*/
	public String toString(){
		// Leaves out the password so the text can go into error logs. traceSQLException prints it
		// with every error.
		return "[" + super.toString() + "]" + 
			   "url='" + this.url +"'" +  " driver='" + this.driver +
			   " uid='" + this.uid +"' ipAddress='" + this.ipAddress +  "' database='" + this.database + "'";
	}

	/**
	* returns the url associated with this connection object
	* @return String containing connection url
	*/
	public String getURL(){
		return this.url;	
	}

	/**
	* returns the username associated with this connection object
	* @param none  
	* @return String - the username
	*/
	public String getUid(){
		return this.uid;	
	}	

	/**
	* creates an SQL statement for this class. The call returns null if can't create the statement for any reason
	* @param none
	* @return java.sql.Statement - returns an instance of a statement associated with this class 
	* @see java.sql.Statement
	*/
	public Statement getStatement(){	

		Statement retValue = null;

		if (conn != null){
			try{
					retValue = conn.createStatement();
					retValue.setQueryTimeout(COMMAND_TIMEOUT_SEC);
			}catch (SQLException ex){
					traceSQLException("Failed to get an SQL statement from DBConnection:", ex);
			}

		}

		return retValue;
	}

	/**
	 * Create a new DBConnection object.
	 * 
	 * @throws ClassNotFoundException
	 * @throws Exception 
	 */
	public DBConnection(
			String url, String driver, String uid, String pwd, String database, byte connRetryCount) 
			throws ClassNotFoundException, Exception{
		
			init(url, driver, uid, pwd, database, connRetryCount);

		}

	/**
	 * Create a new DBConnection object.
	 * 
	 * @throws ClassNotFoundException
	 * @throws Exception 
	 */
	public DBConnection(Properties conProp, byte connRetryCount) 
							throws ClassNotFoundException, Exception{

		// Any key missing from conProp gets the same default as the field it sets.
		this(conProp.getProperty(URL_CONN_PROP, URL_CONN_DEFAULT), 
			conProp.getProperty(DRIVER_CONN_PROP, DRIVER_CONN_DEFAULT), 
			conProp.getProperty(UID_CONN_PROP, UID_CONN_DEFAULT),
			conProp.getProperty(PWD_CONN_PROP, PWD_CONN_DEFAULT),
			conProp.getProperty(DATABASE_CONN_PROP, DATABASE_CONN_DEFAULT),
			connRetryCount			
			);

	}


	/**
	 * Create a new DBConnection object.
	 * 
	 * @throws ClassNotFoundException
	 * @throws Exception 
	 */
	public DBConnection(String dsn, String ipAddress, String driver, 
			String uid, String pwd, String database, byte connRetryCount) 
			throws ClassNotFoundException, Exception{
			
			String url=null;
			if (doesDSNExist(dsn)){
				this.dsn = dsn;
				url = URL_JDBCODBC_CONN_DEFAULT + dsn;
				// The registry update and the connect happen inside one static lock. Other
				// instances cannot change the shared DSN's Server value until this connection has
				// opened against it.
				synchronized (waitme){
					// A null or empty ipAddress makes setIPAddress return false, so construction
					// fails with this exception.
					if (setIPAddress(ipAddress) != true){
						throw new Exception ("Failed to set '" + DSN_SERVER + "' in DSN('" +dsn+ "') to value='" + ipAddress + "'");
					}else{
						init(url, driver, uid, pwd, database, connRetryCount);
					}
				}
			}else{
				throw new Exception("DSN('" + dsn + "') doesn't exist");
			}

	}
		
	private void setConnRetryCount(byte retries ){

		if (retries>0 && retries < 100){
			this.connRetryCount = retries;
		}
	}	

	/**
	 * Loads the driver and opens the connection, retrying up to connRetryCount times.
	 * 
	 * @return boolean - TRUE if the connection was opened, FALSE otherwise
	 * @throws ClassNotFoundException
	 * @throws Exception 
	 */
	public boolean initDBConn() throws ClassNotFoundException, Exception{

		boolean retValue=false;
		
		logMessage("\nInitializing DB Connection ..." , true);

		// Loads the driver class so it registers itself with DriverManager before getConnection is
		// called.
		Class.forName(this.driver);
		// Makes up to connRetryCount attempts with a 3-second pause between them. For 3 attempts
		// that is two sleeps, about 6 seconds at most, on top of the login timeouts.
		for (int count= 1 ; count <= this.connRetryCount ; ++count ){
			try {
				conn = getConnection();
				// An attempt succeeds only when a valid connection opens and the database
				// selection succeeds. A failed setDatabase leaves conn open for the next attempt
				// to replace.
				if ((conn != null) && (setDatabase())){
					retValue = true;
					return retValue;
				}
			}  catch (SQLException ex) { 
							// SQLState 37000 with error 4060 is treated as the server still
							// starting up. It is only logged, and the loop retries the same way as
							// any other failure.
							if ("37000".equals(ex.getSQLState()) && ex.getErrorCode() == 4060 ){
									
									logMessage("SQL is trying to come up," + "#retry='" + this.connRetryCount +"'", true);
							}
			}	 
			
			try{
				logMessage("initDBConn failed, count=" + count, false);
				if ((count+1) <= this.connRetryCount){
					Thread.sleep(DEFAULT_CONNECTION_RETRY_INTERVAL);
				}
			}catch (InterruptedException e){
									Thread.currentThread().interrupt(); // propogate flag to calling thread
									return retValue;
			}
		}
		return retValue;
	}
				
	/**
	 * The constructors call this, so they return only after connection attempts finish. Failing to
	 * connect does not throw here: the object is still built, with conn null or unusable.
	 */
	private void init(String url, String driver, String uid, String pwd, String database, byte connRetryCount) 
						throws ClassNotFoundException, Exception {
			if (url != null && url.length()>0){
				this.url=url;
			}
			if (driver != null && driver.length()>0){
				this.driver=driver;
			}
			if (uid != null && uid.length()>0){
				this.uid=uid;
			}
			if (database != null && database.length()>0){
				this.database=database;
			}
			this.pwd=pwd;
			setConnRetryCount(connRetryCount);
			initDBConn();
	}
	
	/**
	* sets the SQL server IP address passed to the constuctor 
	* @param String containing IP address  
	* @return boolean - TRUE if IP address was succesfuly set, FALSE otherwise
	*/
	private boolean setIPAddress(String ipAddress){
		
		String dsnKey = DBConnection.DSN_ROOT_REG_KEY + "\\" + this.dsn;
		boolean retValue = false;
		
		if (ipAddress != null && ipAddress.length()>0){
			try{
				RegistryProperties prop = new RegistryProperties(dsnKey);
				String temp = prop.getProperty(DSN_SERVER);
				// Writes to the registry only when the value differs, so a DSN that already points
				// at this address is not rewritten.
				if (ipAddress.equals(temp) != true ){
					logMessage("Overwriting '" + dsnKey + "->" + DSN_SERVER + "' from " + temp + " to " + ipAddress, false); 
					prop.setProperty(DSN_SERVER, ipAddress);
				}
				this.ipAddress = ipAddress;
				retValue = true;
			}catch (Exception e){
				logMessage("Error occured while reading DSN registry entry '" + dsnKey +"'" , false);
				e.printStackTrace();
			}
		}
		return retValue;
	}

	/**
	* returns teh IP Address of the SQL server that was used in the constructor
	* @return String a string containing the IP address 
	*/
	public String getIPAddress(){

		return this.ipAddress;
		
	}
		
}
