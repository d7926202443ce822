package com.cisco.wf.admin.hr;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * <p>Title: ConnectedServerInfo.java</p>
 * <p>Description: Represent a connected server from list of connected servers
 * table for configuration environment (AppsDB) or Synch environment (CRSDB)</p>
 */
public class ConnectedServerInfo
{
  // @constants

  private String CONNECTEDSERVERINFO_SELECT = "SELECT * FROM "; // NOI18N

  /**
   * These names are per instance and not static, because each constructor call rewrites them for
   * the database type it finds. The defaults are always replaced before any query is built.
   */
  private String CONNECTEDSERVERINFO_TABLENAME = "connectedServerInfo"; // NOI18N
  private String CONNECTEDSERVERINFO_SERVERGUID = "serverGUID"; // NOI18N
  private String CONNECTEDSERVERINFO_SERVERIP = "serverIP"; // NOI18N
  
  /**
   * RDB database - table name for list of connected servers for Synchronizer
   */
  public static final String RDB_CONNECTEDSERVERINFO_TABLENAME = "CRSServerAddress"; // NOI18N
  
  /**
   * RDB database - field for list of connected servers for Synchronizer -
   * field for server GUID
   */
  public static final String RDB_CONNECTEDSERVERINFO_SERVERGUID = "CRSServerGUID"; // NOI18N
  
  /**
   * RDB database - field for list of connected servers for Synchronizer -
   * field for server IP address
   */
  public static final String RDB_CONNECTEDSERVERINFO_SERVERIP = "CRSServerIP"; // NOI18N
  
  /**
   * APPS database - table name for list of connected servers for Configuration
   */
  public static final String APPS_CONNECTEDSERVERINFO_TABLENAME = "RemoteDBAddress"; // NOI18N
  
  /**
   * APPS database - field for list of connected servers for Configuration -
   * field for server GUID
   */
  public static final String APPS_CONNECTEDSERVERINFO_SERVERGUID = "RemoteDBGUID"; // NOI18N
  
  /**
   * APPS database - field for list of connected servers for Configuration -
   * field for server IP address
   */
  public static final String APPS_CONNECTEDSERVERINFO_SERVERIP = "RemoteDBIP"; // NOI18N
  
  /**
   * Field for 'active servers lookup' query
   */
  public static final String CONNECTEDSERVERINFO_ACTIVE = "active"; // NOI18N
  
  /**
   * Field for 'active servers lookup' query
   */
  public static final String CONNECTEDSERVERINFO_DATEINACTIVE = "dateInActive"; // NOI18N

  /**
   * Return a string representation of this object.
   * @return string representation of this object
   */
  public String toString()
  {
    // The output includes super.toString() and prints null fields literally as "null".
    return (
      new StringBuffer()
        .append("[").append(super.toString()).append("](")
        .append( "serverGUID=").append(serverGUID).append(",")
        .append( "serverIP=").append(serverIP).append(",")
        .append( "active=").append(active).append(",")
        .append( "dateInActive=").append(dateInActive).append(")")
        .toString()
    );
  }

  /**
   * Constructor
   * @param serverGUID server GUID
   * @param serverIP server IP address
   * @param active is server active?
   * @param dateInActive date the server became inactive
   */
  public ConnectedServerInfo( String serverGUID, String serverIP,
    boolean active, Timestamp dateInActive )
  {
    // This constructor does no database access and stores the values as given, including nulls.
    this.serverGUID = serverGUID;
    this.serverIP = serverIP;
    this.active = active;
    this.dateInActive = dateInActive;
  }

  /**
   * The unique GUID for this server
   */
  private String serverGUID = null;
  
  /**
   * The IP address for this server
   */
  private String serverIP = null;
  
  /**
   * Is this server still current?
   */
  private boolean active;
  
  /**
   * When was this server last inactive?
   */
  private Timestamp dateInActive = null;

  /**
   * Constructor - Using the Config/Admin or Synch DB connection, and a srver
   * GUID passed in as parameter, get information on a server
   *
   * @param dbConn DBConn maintaining connection to relevant database
   * @param serverGUIDLookup the server GUID
   *
   * @throws SQLException if cannot read or write DB info
   * @throws Exception for unexpected technical problems.
   */
  public ConnectedServerInfo( DBConnection dbConn, String serverGUIDLookup )
    throws SQLException, Exception
  {
    Statement sqlStmt = null;
    ResultSet sqlRcrds = null;
    ConnectedServerInfo temp = null;
    DBServerInfo srvrInfo = new DBServerInfo( dbConn );
      
    // Find table name (type 0 = APPS database, type 1 = RDB database)
    if( srvrInfo.getType() == 0 )
    {
      // Type 0 picks the APPS column names and type 1 the RDB names. Any other type throws before
      // a query is built or the connection is used.
      CONNECTEDSERVERINFO_TABLENAME = APPS_CONNECTEDSERVERINFO_TABLENAME;
      CONNECTEDSERVERINFO_SERVERGUID = APPS_CONNECTEDSERVERINFO_SERVERGUID;
      CONNECTEDSERVERINFO_SERVERIP = APPS_CONNECTEDSERVERINFO_SERVERIP;
      
    } 
    else if( srvrInfo.getType() == 1 )
    {
      CONNECTEDSERVERINFO_TABLENAME = RDB_CONNECTEDSERVERINFO_TABLENAME;
      CONNECTEDSERVERINFO_SERVERGUID = RDB_CONNECTEDSERVERINFO_SERVERGUID;
      CONNECTEDSERVERINFO_SERVERIP = RDB_CONNECTEDSERVERINFO_SERVERIP;
    }
    else
    {
      throw new Exception(
        "Invalid DBServerInfo type while constructing ConnectedServerInfo"
      );
    }
    
    // first select where active = 1
    CONNECTEDSERVERINFO_SELECT =
      new StringBuffer()
        .append("SELECT * FROM ")
        .append(CONNECTEDSERVERINFO_TABLENAME)
        .append(" WHERE ")
        .append(CONNECTEDSERVERINFO_ACTIVE).append("= 1")
        .toString();
    
    // also match Guid if provided
    if ( 
      (null != serverGUIDLookup && serverGUIDLookup.length() > 0)
    )
    {
      // Single quotes are doubled so a GUID stays inside one SQL literal, e.g. ab'c becomes
      // 'ab''c'. A null or empty GUID adds no filter, so every active row matches. The uniqueness
      // check below then throws if more than one server is active.
      CONNECTEDSERVERINFO_SELECT =
          new StringBuffer()
            .append( CONNECTEDSERVERINFO_SELECT )
            .append( " AND " )
            .append( CONNECTEDSERVERINFO_SERVERGUID )
            .append( "='" )
            .append( serverGUIDLookup.replace( "'", "''" ) ).append( "'" )
            .toString();
    }
        
    if( dbConn.isValid() )
    {
      try
      {
        if( (sqlStmt = dbConn.getStatement()) != null )
        {
          sqlRcrds = sqlStmt.executeQuery( CONNECTEDSERVERINFO_SELECT );
  
          // The first row goes into a temporary object, and its values are copied into this object
          // only after the check for a second row passes.
          if( sqlRcrds.next() ) // should be only one
          {
            // get them
            temp = new ConnectedServerInfo(
              sqlRcrds.getString( CONNECTEDSERVERINFO_SERVERGUID ),
              sqlRcrds.getString( CONNECTEDSERVERINFO_SERVERIP ),
              sqlRcrds.getBoolean( CONNECTEDSERVERINFO_ACTIVE ),
              sqlRcrds.getTimestamp( CONNECTEDSERVERINFO_DATEINACTIVE )
            );
    
            // check that there is only one
            if( sqlRcrds.next() ) 
            {
              // The same text is logged and then thrown, so callers get the exception even if the
              // log is not read.
              dbConn.logMessage(
                new StringBuffer()
                  .append("Error: More than one record return by '")
                  .append(CONNECTEDSERVERINFO_SELECT).append("'")
                  .toString(), false
              );
                
              throw new Exception(
                new StringBuffer()
                .append("Error: More than one record return by '")
                .append(CONNECTEDSERVERINFO_SELECT).append("'")
                .toString()
              );
            }
    
            // everything is ok. copy to this
            this.serverGUID = temp.serverGUID;
            this.serverIP = temp.serverIP;
            this.active = temp.active;
            this.dateInActive = temp.dateInActive;
          }
          else
          {
            dbConn.logMessage(
              new StringBuffer()
                .append("No records return by '")
                .append(CONNECTEDSERVERINFO_SELECT).append("'")
                .toString(), false
            );
              
            // Only the result set is closed here. The same Statement is reused for the fallback
            // query.
            sqlRcrds.close();
            
            // nothing returned from active records, so return last inactive record
            // return last inactive server guid
            CONNECTEDSERVERINFO_SELECT =
              new StringBuffer()
                .append( "SELECT TOP 1 * FROM " )
                .append( CONNECTEDSERVERINFO_TABLENAME )
                .append( " WHERE (" )
                .append( CONNECTEDSERVERINFO_ACTIVE ).append( " = 0) ORDER BY " )
                .append( CONNECTEDSERVERINFO_DATEINACTIVE ).append( " DESC" )
                .toString();
    
            // This fallback ignores serverGUIDLookup. It returns the most recently deactivated
            // server of any GUID, with active read as false. TOP 1 with ORDER BY dateInActive DESC
            // keeps only the newest row.
            sqlRcrds = sqlStmt.executeQuery( CONNECTEDSERVERINFO_SELECT );
            
            if( sqlRcrds.next() ) // should only be one
            { 
              // get them
               this.serverGUID = sqlRcrds.getString( 
                CONNECTEDSERVERINFO_SERVERGUID );
              
              this.serverIP = sqlRcrds.getString(
                CONNECTEDSERVERINFO_SERVERIP
              );
              
              this.active = sqlRcrds.getBoolean( 
                CONNECTEDSERVERINFO_ACTIVE );

              this.dateInActive = sqlRcrds.getTimestamp(
                CONNECTEDSERVERINFO_DATEINACTIVE
              );
            }
            else
            {
              // No row in either query is not an error. The constructor returns with the GUID, IP
              // and date null and active false.
              dbConn.logMessage(
                new StringBuffer()
                  .append("No records return by '")
                  .append(CONNECTEDSERVERINFO_SELECT).append("'")
                  .toString(), false
              );
            }
          }
        }
        else
        {
          // If no Statement is obtained, this is logged and the object is left with its null and
          // false defaults, with no exception.
          dbConn.logMessage( "Failed to obtain SQL Statement", true );
        }
      }
      catch( SQLException ex )
      {
        // The message holds whichever query was built last, so a failure in the fallback reports
        // the inactive-row query.
        dbConn.traceSQLException(
          new StringBuffer()
            .append("Failed to initialize ConnectedServerInfo from '")
            .append(CONNECTEDSERVERINFO_SELECT).append("'")
            .toString(), ex
        );
  
        throw ex;
      }
      catch (Exception e )
      {
        // Non-SQL failures, including the more-than-one-record exception, are printed and rethrown
        // unchanged.
        e.printStackTrace();
        throw e;
      }
    }

    else
    {
      // An invalid connection is logged only. The caller gets an object whose fields keep their
      // null and false defaults, so a null GUID here can mean no server was found.
      dbConn.logMessage(
        "Failed to init ConnectedServerInfo from dbConn since dbConn was invalid",
        false
      );
    }
  }

  /**
   * Getter for the server IP address
   * @return server IP
   */
  public String getSeverIP()
  {
    // This may be null when the database constructor found no row or could not query.
    return serverIP;
  }

  /**
   * Getter for the date the server became inactive
   * @return date in active
   */
  public Timestamp getDateInActive()
  {
    return dateInActive;
  }

  /**
   * Getter for the server GUID
   * @return server GUID
   */
  public String getServerGUID()
  {
    return serverGUID;
  }

  /**
   * Getter for the active flag
   * @return is server active?
   */
  public boolean isActive()
  {
    return active;
  }

}
