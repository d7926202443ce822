package com.cisco.wfframework.engine.reporting;

/**
 * HrmConstants holds constants need by HRM module.
 *
 */
public interface HrmConstants
{
	//HR Facility SubFacilities
	public static final String SUB_FACILTIY_NAME_HR="HR_MGR";
	
	// DataBase Name for ids
	public static final String DB_NAME="db_cra_ids_HRFPU";
    
    //SQL data directory path 
    public static final String SQLdata = "/opt/cisco/uccx/SQLdata"; 
	
	//Informix Port
	public static final int PORT = 1504;
	
	//Index file where information of the datafiles created is put
	public static final String INDEX = "sqldata.index";
	
	// Hibernate Persistence properties used for ids connection
	public static final String HIBERNATE_USENAME= "hibernate.connection.username";
	/**
	 * Keys passed as Hibernate persistence overrides for the restore connection.
	 */
	public static final String HIBERNATE_PASSWORD = "hibernate.connection.password";
	public static final String HIBERNATE_URL = "hibernate.connection.url";
	
	// Various log mnemonics
	public static final String EXCEPTION_INFO = "EXCEPTION_INFO";
    /**
     * Log mnemonic names.
     */
    public static final String GET_INETADDRESS = "GET_INETADDRESS";
    public static final String ERROR_GETTING_SQL_DATA_INDEX = "ERROR_GETTING_SQL_DATA_INDEX";
    public static final String NO_FILES_TO_RESTORE = "NO_FILES_TO_RESTORE";
}
