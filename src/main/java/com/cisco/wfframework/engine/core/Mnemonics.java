/*
 * Shared pool of log mnemonic constants for the engine framework; any class implementing this
 * interface inherits them together with those of LogMnemonics. Nearly all are strings whose value
 * matches the constant's name, so logs show the symbolic name. A few values differ from their
 * names, so search logs by the value rather than by the constant.
 */
package com.cisco.wfframework.engine.core;

import com.cisco.log.LogMnemonics;

/**
 * Logger mnemonics used by the Engine FrameWork.
 * Should be unique through out.
 */

public interface Mnemonics extends LogMnemonics {
    /**
     * Interface fields are implicitly public, static and final whether or not those modifiers are
     * written, so every declaration below behaves the same way.
     */
    static final String CUSTOM_SUBSYSTEM_ERROR = "CUSTOM_SUBSYSTEM_ERROR";
    static final String ERROR_IN_CUSTOMCONFIG = "ERROR_IN_CUSTOMCONFIG";
    static final String ERROR_IN_CONFIG = "ERROR_IN_CONFIG";
    static final String UCCX_HISTORICAL_DATA_WRITTEN_TO_FILES = "UCCX_HISTORICAL_DATA_WRITTEN_TO_FILES";
    static final String HISTORICAL_REPORTING_MANAGER_DISABLED = "HISTORICAL_REPORTING_MANAGER_DISABLED";
    /**
     * The logged value is HDS_MASTER, not the constant's name.
     */
    static final String HDS_MASTER_NOT_FOUND = "HDS_MASTER";
    /**
     * The logged value is SAVE_DATA.
     */
    static final String SAVE_DATA_IN_FILE = "SAVE_DATA";
    static final String EXCEPTION_INFO = "EXCEPTION_INFO";
    static final String SAVE_EXCEPTION = "SAVE_EXCEPTION";
    static final String HRM_DESTROY = "HRM_DESTROY";
    static final String HRM_EXIT = "HRM_EXIT";
    static final String HRM_INIT = "HRM_INIT";
    static final String RECORDWRITER_REGISTERED = "RECORDWRITER_REGISTERED";
    static final String HRM_QUEUE_CLOSE_TO_CAPACITY = "HRM_QUEUE_CLOSE_TO_CAPACITY";
    static final String HRM_QUEUE_CAPACITY_CHECK = "HRM_QUEUE_CAPACITY_CHECK";
    static final String HRM_QUEUE_NO_LONGER_AT_CAPACITY = "HRM_QUEUE_NO_LONGER_AT_CAPACITY";
    static final String SQL_DATA = "SQL_DATA";
    static final String SAVEDATA_INIT = "SAVEDATA_INIT";
    static final String DB_LISTENER_INIT = "DB_LISTENER_INIT";
    static final String UNREGISTER_DBLISTENER = "UNREGISTER_DBLISTENER";
    static final String DB_INIT = "DB_INIT";
    static final String DBCONVEGENCE_INFO = "DBCONVEGENCE_INFO";
    static final String FILE_WRITER_THREAD = "FILE_WRITER_THREAD";
    static final String CLOSE_SQL_DATA = "CLOSE_SQL_DATA";
    static final String NO_DB_SCHEMA_VALIDATION = "NO_DB_SCHEMA_VALIDATION";
    /**
     * This and the next constant log with DB in place of DATABASE.
     */
    static final String HISTORICAL_DATABASE_WRITE_TIMEOUT = "HISTORICAL_DB_WRITE_TIMEOUT";
    static final String HISTORICAL_DATABASE_WRITE_FAILED = "HISTORICAL_DB_WRITE_FAILED";
    static final String GET_CONNECTION_FAILED = "GET_CONNECTION_FAILED";
    /**
     * The only non-String mnemonic; it is an Integer object, so compare it with equals rather than
     * ==.
     */
    static final Integer SCHEMA_CHECK_FAILURE = new Integer(0x11);
    static final String DB_SCHEMA_CHECK = "DB_SCHEMA_CHECK";
    static final String DB_INSTANCENAME = "DB_INSTANCENAME";
    public static final String FAILURE_TO_READ_ENGINE_PROPERTIES_FILE = "FAILURE_TO_READ_ENGINE_PROPERTIES_FILE";
    public static final String CLASS_NOT_FOUND_EXCEPTION = "CLASS_NOT_FOUND_EXCEPTION";
    public static final String FAILURE_TO_READ_ENGINE_CONFIG = "FAILURE_TO_READ_ENGINE_CONFIG";
    public static final String EXCEPTION_READING_ENGINE_PROPERTY_FILE = "EXCEPTION_READING_ENGINE_PROPERTY_FILE";
    public static final String GET_INETADDRESS = "GET_INETADDRESS";
    public static final String ERROR_GETTING_SQL_DATA_INDEX = "ERROR_GETTING_SQL_DATA_INDEX";
    public static final String NO_FILES_TO_RESTORE = "NO_FILES_TO_RESTORE";
    public static final String DUPLICATE_HR_DB_ENTRY = "DUPLICATE_HR_DB_ENTRY";
}
