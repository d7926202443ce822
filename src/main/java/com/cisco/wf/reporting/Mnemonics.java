package com.cisco.wf.reporting;

import com.cisco.log.LogMnemonics;

/**
 * Mnemonics:  Log mnemonics  for reporting
 * (placed in a interface so that mnemonics can be inherited in classes that implement them)
 */
public interface Mnemonics extends LogMnemonics {

    // general mnemonics
    public static final String STAT_CONDITION_FAILED    = "STAT_CONDITION_FAILED";
    
    //WB Mnemonics
    public static final String WALLBOARDWRITER_INIT     = "WRITER_INIT";
    /**
     * The constant names differ from the logged strings; code keys on the string values, so rename
     * the constants freely but not the values.
     */
    public static final String WALLBOARDWRITER_DESTROY  = "WRITER_STOP";
    public static final String WB_EXCEPTION             = "WRITER_EXCEPTION";
    public static final String DB_OPEN_FAILED           = "DB_OPEN_FAILED";
    public static final String AUTO_COMMIT_FAILED       = "AUTO_COMMIT_FAILED";
    public static final String CLOSE_DB                 = "CLOSE_DB";
    public static final String WB_CFG_MONITOR_FAIL      = "CFG_MONITOR_FAIL";
    public static final String WB_CFG                   = "CFG_SETTINGS";
    public static final String WB_ROLLBACK              = "DB_ROLLBACK";
    /**
     * Each value is the text written to the log, so changing one changes what log filters must
     * match.
     */
    public static final String CSQ_INFO_EMPTY           = "CSQ_INFO_EMPTY";
    public static final String WB_CFG_INIT_FAIL         = "CFG_INIT_FAILURE";
    
}// Mnemonics
