package com.cisco.wf.admin.hr;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The server type(HRDB, RDB) is persisted in the database as property
 */
public class DBServerInfo {

	// possible valid values for this class's type
	public static final byte SERVER_TYPE_UNKOWN = -1;
	public static final byte SERVER_TYPE_APPS = 0;
	public static final byte SERVER_TYPE_RDB = 1;

	// DBInfo table query and column names
	private static final String DBINFO_SELECT = "SELECT * FROM DBInfo";
	private static final String DBINFO_VERSION = "version";
	private static final String DBINFO_SERVERGUID = "serverGUID";
	private static final String DBINFO_TYPE = "Servertype";
	private static final String APPSLINKSERVERPREFIX = "HRDB"; // linked server prefix for Apps servers
	private static final String RDBLINKSERVERPREFIX = "CRSServer"; // linked server prefix for RDB servers

	private String version=null;
	private String serverGUID=null;
	private byte  type=SERVER_TYPE_UNKOWN;

	/**
	* dumps the object to a string
	* @return String containing the object 
	* @see java.lang.String
	*/
	public String toString(){

		return 
			"[" +  super.toString() + "]" + 
			"(" + 
			"version=" + this.version + "," +
			"serverGUID=" + this.serverGUID + "," +
			"type=" + this.type +
			")";
	}

	
	/**
	 * Constructor
	 */
	public DBServerInfo(String version, String serverGUID, byte type) {
		this.version = version;
		this.serverGUID = serverGUID;
		this.type = type;
		// The result of validate is ignored. Only its side effect stays: any type other than 0 or
		// 1 is reset to unknown.
		validate();
	}

	/**
	 * Constructor: creates instances of the class, given a valid DBConnection instance pointing at a valid DBInfo Table
	 * @throws Exception
	 */
	public DBServerInfo(DBConnection dbConn) throws SQLException, Exception{

				Statement sqlStmt=null;
				ResultSet sqlRcrds=null;
				DBServerInfo temp=null;
				String errMsg="";
	
				// Fails early when the connection cannot answer metadata calls, before any query
				// is run.
				if (dbConn.isValid()){
						try {
								sqlStmt = dbConn.getStatement();
								if (sqlStmt != null){
										sqlRcrds = sqlStmt.executeQuery(DBINFO_SELECT);
				
										// DBInfo must hold exactly one row. Zero rows and more
										// than one row both throw.
										if (sqlRcrds.next() == true){					
											temp = new DBServerInfo ( sqlRcrds.getString(DBINFO_VERSION),
												sqlRcrds.getString(DBINFO_SERVERGUID),
												sqlRcrds.getByte(DBINFO_TYPE));
											// if more than one record exist, this is a problem
											if (sqlRcrds.next()==false) {
												// Copies from a temporary instance so the type has
												// already passed through validate. An unexpected
												// type byte is stored as unknown.
												this.version = temp.version;
												this.serverGUID = temp.serverGUID;
												this.type= temp.type;
												return;
											}else{
												errMsg =  "Error: More than one record return by '" +  DBINFO_SELECT + "'";
												dbConn.logMessage(errMsg, false);
												throw new Exception (errMsg);
											}
									}else {
										errMsg =  "Invalid Schema: No records return by '" +  DBINFO_SELECT + "'";
										dbConn.logMessage(errMsg, false);
										throw new Exception (errMsg);
									}
								}else{
									errMsg = "Failed to obtain SQL Statement";
									dbConn.logMessage(errMsg, true);
									throw new Exception (errMsg);
								}
					}catch (SQLException ex) {
							dbConn.traceSQLException("Failed to initialize DBServerInfo from '" + DBINFO_SELECT +
										"'", ex);
							throw ex;
					}catch (Exception e) {
						// Catches every non-SQL exception here, including the ones thrown above
						// for row count. Each one gets a stack trace before being rethrown.
						e.printStackTrace();
						throw e;
					}
				}else{
					errMsg = "Failed to init DBServerInfo from dbConn since dbConn was invalid";
					dbConn.logMessage(errMsg, false);
					throw new Exception (errMsg);
				}
		}

	/**
	* returns the prefix used by the parent server in naming its linked servers  
	* @return String - relation of a given server to the linked server i.e. <prefix>Server<indx>
	*/
	public String getLinkedServerPrefix(){
		//append a "Server" to the Prefix to get the linked server name
		String retValue="";
		
		if (isAppsServer()){
			retValue = APPSLINKSERVERPREFIX;
		}

		if (isRDBServer()){
			retValue = RDBLINKSERVERPREFIX;
		}

		return retValue;
	}

	/**
	* returns the version string 
	* @return String - version read from the database
	*/
	public String getVersion(){
		return this.version;
	}

	/**
	* validates values of the calss data elements, i.e. what the header implies
	* @return boolean - TRUE if it's valid; FALSE otherwise
	*/
	private boolean validate(){
		boolean retValue = true;
		
		// Version and serverGUID must be non-empty, and type must be Apps or RDB.
		retValue &= this.version!=null && this.version.length()>0;
		retValue &= this.serverGUID!=null && this.serverGUID.length()>0;

		if (this.type!=SERVER_TYPE_APPS && this.type!=SERVER_TYPE_RDB){
			System.out.println("DBInfo Unknown type ='" + this.type + "'" );
			this.type =SERVER_TYPE_UNKOWN;
			retValue=false;
		}
		
		return retValue;
	}

	/**
	* returns the type of the server of this connection pointer 
	* @return byte - 0 for apps type, 1 for RDB, -1 for unknown
	*/
	public byte getType(){
		return this.type;
	}

	/**
	* returns whether the server is of type "Apps" 
	* @return boolean - TRUE if it's of type Apps, FALSE otherwise
	*/	
	public boolean isAppsServer(){
		if (this.type!=SERVER_TYPE_APPS)
			return false;
		else
			return true;
	}

	/**
	* returns whether the server is of type "RDB" 
	* @return boolean - TRUE if it's of type RDB; FALSE otherwise
	*/
	public boolean isRDBServer(){
		if (this.type!=SERVER_TYPE_RDB)
			return false;
		else
			return true;
	}

	/**
	* returns the server GUID 
	* @return String - the server GUID
	*/
	public String getServerGUID(){
		return this.serverGUID;
	}
	
}
