/*
 * Holds constants for historical reporting: the persistence unit name, the index file name,
 * Hibernate connection property keys and log message keys.
 */
package com.cisco.wfframework.engine.reporting;

/**
 * HRMConstants
 * 
 * This interface define all the Constants used by Historical Reporting Manager
 * subsystem
 */
public interface HrmConstants {

  static public final String SUB_FACILTIY_NAME_HR = "HR_MGR";

  /**
   * HRFileRestore passes this as the persistence unit name to
   * Persistence.createEntityManagerFactory.
   */
  static public final String DB_NAME = "db_cra_ids_HRFPU";

  static public final int PORT = 1504;

  /**
   * HRFileRestore skips any file ending in .index when restoring.
   */
  static public final String INDEX = "sqldata.index";
  
  static public final String HIBERNATE_USENAME = "hibernate.connection.username";
  
  static public final String HIBERNATE_PASSWORD = "hibernate.connection.password";
 
  static public final String HIBERNATE_URL = "hibernate.connection.url";
  
  //Error Keys
  
  static public final String EXCEPTION_INFO = "EXCEPTION_INFO";
  
  static public final String GET_INETADDRESS = "GET_INETADDRESS";
  
  static public final String ERROR_GETTING_SQL_DATA_INDEX = "ERROR_GETTING_SQL_DATA_INDEX";
  
  static public final String NO_FILES_TO_RESTORE = "NO_FILES_TO_RESTORE";
  
}
