package com.cisco.config.nuance;

/**
 * Defines various constants for accessing the contents of a 
 * <code>NuanceConfig</code> object. 
 */
public interface NuanceConfigConstants 
{
	/** Name of Nuance node in the configuration repository */
	final static String REPOSITORY_NODE = 	"WFNuance";

	/** 
	 * Name of the NuanceConfig RMI Server at the configuration client,
	 * and Nuance RMI client at the Nuance subsystem
	 */
	final static String RMI_REGISTRY_NAME = "com.cisco.config.nuance.NuanceConfigClient";

	/** Configuration key name for license key */
	final static String KEY_LICENSE_KEY = 		"licenseKey";
	/** Configuration key name for license manager IP addresses */
	final static String KEY_LICMGR_IPS =  		"licMgrIPs";
	/** Configuration key name for license manager port numbers */
	final static String KEY_LICMGR_PORTS =  	"licMgrPorts";
	/** Configuration key name for resource manager IP addresses */
	final static String KEY_RESMGR_IPS =  		"resMgrIPs";
	/** Configuration key name for resource manager port numbers */
	final static String KEY_RESMGR_PORTS =  	"resMgrPorts";
	/** Configuration key name for recognition server IP addresses */
	final static String KEY_RECSVR_IPS =  		"recSvrIPs";
	/** Configuration key name for recognition server port numbers */
	final static String KEY_RECSVR_PORTS =  	"recSvrPorts";
	/** Configuration key name for Nuance compilation server IP addresses */
	final static String KEY_CMPSVR_IPS =  		"cmpSvrIPs";
	/** Configuration key name for Nuance compilation server port numbers */
	final static String KEY_CMPSVR_PORTS =  	"cmpSvrPorts";

	/** Configuration key name for Nuance refresh start time */
	final static String KEY_REFRESH_START =  	"refreshStrt";

	/** Configuration key name for Nuance refresh frequency */
	final static String KEY_REFRESH_FREQ =  	"refreshFreq";

	/** Configuration key name for Nuance refresh now flag */
	final static String KEY_REFRESH_NOW =  		"refreshNow";

	/** Configuration key name for Nuance database user ID */
	final static String KEY_DB_USERID = 		"dbUserID";

	/** Configuration key name for Nuance database password */
	final static String KEY_DB_PWD = 			"dbPwd";

	/** Configuration key name for Nuance database provider */
	final static String KEY_DB_PROVIDER = 		"dbProvider";

	/** Configuration key name for Nuance database server */
	final static String KEY_DB_SERVER = 		"dbServer";

	/** Configuration key name for Nuance database name */
	final static String KEY_DB_NAME = 			"dbName";

	/** Configuration key name for Nuance database class */
	final static String KEY_DB_CLASS = 			"dbClass";
	
}
