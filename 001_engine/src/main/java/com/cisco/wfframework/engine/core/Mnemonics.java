/*
 * Declares constant tokens that name localizable log messages. As interface fields they are
 * implicitly public, static and final, and a class implementing this interface can use them
 * unqualified along with the constants it inherits from LogMnemonics.
 */
package com.cisco.wfframework.engine.core;

import com.cisco.log.LogMnemonics;

/**
 * localizable log message tokens
 */
public interface Mnemonics extends LogMnemonics  {

    // historical
    String  CUSTOM_SUBSYSTEM_ERROR ="CUSTOM_SUBSYSTEM_ERROR";
    String  ERROR_IN_CUSTOMCONFIG="ERROR_IN_CUSTOMCONFIG";
    String  ERROR_IN_CONFIG ="ERROR_IN_CONFIG";
    String UCCX_HISTORICAL_DATA_WRITTEN_TO_FILES = "UCCX_HISTORICAL_DATA_WRITTEN_TO_FILES";
    String HISTORICAL_REPORTING_MANAGER_DISABLED = "HISTORICAL_REPORTING_MANAGER_DISABLED";
    
    /**
     * From here through SAVE_EXCEPTION, the token value differs from the constant name. Code sees
     * the value, so searching logs or resources by the constant name will not find these four.
     */
    String HDS_MASTER_NOT_FOUND = "HDS_MASTER";
    String SAVE_DATA_IN_FILE = "SAVE_DATA";
    String EXCEPTION_INFO = "EXCEPTION_INFO";
    String SAVE_EXCEPTION = "SAVE_EXCEPTION";
    String HRM_DESTROY = "HRM_DESTROY";
    String HRM_EXIT = "HRM_EXIT";
    String HRM_INIT = "HRM_INIT";
    String RECORDWRITER_REGISTERED = "RECORDWRITER_REGISTERED";
    String HRM_QUEUE_CLOSE_TO_CAPACITY = "HRM_QUEUE_CLOSE_TO_CAPACITY";
    String HRM_QUEUE_CAPACITY_CHECK = "HRM_QUEUE_CAPACITY_CHECK";
    String HRM_QUEUE_NO_LONGER_AT_CAPACITY = "HRM_QUEUE_NO_LONGER_AT_CAPACITY";
    
    String SQL_DATA = "SQL_DATA";
    String SAVEDATA_INIT = "SAVEDATA_INIT";
    String DB_LISTENER_INIT = "DB_LISTENER_INIT";
    String UNREGISTER_DBLISTENER = "UNREGISTER_DBLISTENER";
    String DB_INIT = "DB_INIT";
    String DBCONVEGENCE_INFO = "DBCONVEGENCE_INFO";
    String FILE_WRITER_THREAD = "FILE_WRITER_THREAD";
    String CLOSE_SQL_DATA = "CLOSE_SQL_DATA";
    String NO_DB_SCHEMA_VALIDATION ="NO_DB_SCHEMA_VALIDATION";
    
    /**
     * Here too the values shorten DATABASE to DB, so they differ from the constant names.
     */
    String HISTORICAL_DATABASE_WRITE_TIMEOUT="HISTORICAL_DB_WRITE_TIMEOUT";
    String HISTORICAL_DATABASE_WRITE_FAILED="HISTORICAL_DB_WRITE_FAILED";
    String GET_CONNECTION_FAILED="GET_CONNECTION_FAILED";
   
    /**
     * Unlike every other constant declared here, this is a boxed Integer, not a token string. new
     * Integer makes a distinct object, so compare it with equals rather than ==.
     */
    Integer SCHEMA_CHECK_FAILURE =new Integer(17);
    String DB_SCHEMA_CHECK="DB_SCHEMA_CHECK";
    String DB_INSTANCENAME="DB_INSTANCENAME";
    
    // additional
    String FAILURE_TO_READ_ENGINE_PROPERTIES_FILE = "FAILURE_TO_READ_ENGINE_PROPERTIES_FILE";
    String CLASS_NOT_FOUND_EXCEPTION = "CLASS_NOT_FOUND_EXCEPTION";
    String FAILURE_TO_READ_ENGINE_CONFIG = "FAILURE_TO_READ_ENGINE_CONFIG";
    String EXCEPTION_READING_ENGINE_PROPERTY_FILE = "EXCEPTION_READING_ENGINE_PROPERTY_FILE";
    String GET_INETADDRESS = "GET_INETADDRESS";
    String ERROR_GETTING_SQL_DATA_INDEX = "ERROR_GETTING_SQL_DATA_INDEX";
    String NO_FILES_TO_RESTORE = "NO_FILES_TO_RESTORE";
    
}
