/*
 * String and int constants for the ICM (GED-125) subsystem. They include trace facility names, the
 * RMI service name, keys for expanded call variables, context key names with their class names,
 * and the keys for the subsystem's configuration file.
 */
package com.cisco.wf.subsystems.ged125;

/**
 * Contains constants used by the WF to ICM subsystem 
 */
public interface Constants {

    /* Tracing information */
    public static final String TRACE_FACILITY_NAME="MIVR";
    /**
     * One facility, MIVR, with separate sub-facility names for the subsystem, its library and its
     * steps.
     */
    public static final String TRACE_SUB_FACILITY_NAME="SS_ICM";

    public static final String TRACE_LIB_SUB_FACILITY_NAME="LIB_ICM";
    public static final String TRACE_STEP_SUB_FACILITY_NAME="ICM_STEPS";

    /*
     * Remote Method invocations are made via this service name
     */ 
    public static final String RMI_SERVICE_NAME		    = "icm.subsystem";
    
    /*
     * Dummy service ID supplied as default
     */
    public static final int    DUMMY_SERVICE_ID		= 0;

    /*
     * Expanded call variables
     */
    public static final String TASK_ID				= "user.task.id";
    /**
     * Every expanded call variable key starts with the "user." prefix.
     */
    public static final String MEDIA_ID				= "user.media.id";
    public static final String LAST_REDIRECTED_ADDR 		= "user.last.redirected.address";
    public static final String CONNECTION_TYPE 		= "user.connection.type";
    public static final String NUM_STEPS_EXECUTED 	= "user.num.steps.executed";
    public static final String SESSION_HANDLED		= "user.session.handled";
    public static final String CONNECT_SCRIPT_NAME   = "user.connect.script.name";
    public static final String CONNECT_SCRIPT_CONFIG = "user.connect.script.config";

    /*
     * CLASS Name fields 
     */
    public static final String CTX_PREFIX				= "C6E09414-FE87-11d2-A3CA-00108300BD05";
    /**
     * Each context key is CTX_PREFIX followed by a suffix. For example, CTX_CALL is CTX_PREFIX
     * plus "_GED125Call".
     */
    public static final String CTX_EXP_CALL_VARIABLES			= CTX_PREFIX + "_GED125ExpCallVariables"; 
    /**
     * Each _CLASS constant holds the fully qualified class name placed next to its matching
     * context key.
     */
    public static final String CTX_EXP_CALL_VARIABLES_CLASS		= "java.util.Hashtable"; 
    public static final String CTX_CALL					= CTX_PREFIX + "_GED125Call";
    public static final String CTX_CALL_CLASS	    			= "com.cisco.ged125.Call";

    public static final String CTX_SCRIPT_REQUEST                = CTX_PREFIX + "_GED125ScriptRequest";
    public static final String CTX_SCRIPT_REQUEST_CLASS          = "com.cisco.wf.subsystems.ged125.CiscoScriptRequest";
    
    /*
     * our custom configuration file name and properties for CTI
     */
    public static final String CONFIG_FILENAME                  = "SubsystemGED125.properties";
    /**
     * Key strings for entries in CONFIG_FILENAME.
     */
    public static final String CONFIG_CTI_PORT_MAPPING          = "cti.port.mapping";
    
    public static final String CONFIG_CTI_PORT_OFFSET           =  "cti.port.offset";    
    
}
