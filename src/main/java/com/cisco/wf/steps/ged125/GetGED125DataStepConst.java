/*
 * Names and indices for the 14 GED-125 fields a mapping can read from: the script name, the config
 * parameter, the calling line ID, the caller-entered digits and ten peripheral variables. FIELD
 * converts between an index and its stored name in both directions. GetDataVariableMap keeps only
 * the index and turns it back into a name on demand. ALL_FIELDS lists the names in index order, so
 * ALL_FIELDS[i] equals FIELD.toString(i) for indices 0 to 13.
 */
package com.cisco.wf.steps.ged125;

/** 
 * Define the index of all the possible data which might be wanted from 
 * GED-125 call. These data include CallingLineID, Caller Entered Digits,
 * or any peripheral variables. 
 * It contain a list of Tag name and a list of static integer represent each data. 
 * The nested class utility to convert tag name to index or index to name.
 * 
 */


// File: GetGED125DataStepConst.java

interface GetGED125DataStepConst {

    // these ids are used as indices into a lookup table, make sure they
    // remain sequential.
    int     SCRIPTID_IDX = 0;
    int     SCRIPTCFG_IDX = 1;
    int     ANI_IDX = 2;
    int     CED_IDX = 3;
    int     CALLVAR1_IDX = 4;
    int     CALLVAR2_IDX = 5;
    int     CALLVAR3_IDX = 6;
    int     CALLVAR4_IDX = 7;
    int     CALLVAR5_IDX = 8;
    int     CALLVAR6_IDX = 9;
    int     CALLVAR7_IDX = 10;
    int     CALLVAR8_IDX = 11;
    int     CALLVAR9_IDX = 12;
    int     CALLVAR10_IDX = 13;
    
    // constants for ids 
    String  SCRIPTID_NAME = "VRU Script Name";
    String  SCRIPTCFG_NAME = "Config Param";
    /**
     * These exact strings are what toTagID compares against, including the "Call." prefix and the
     * capitalization.
     */
    String  ANI_NAME = "Call.CallingLineID";
    String  CED_NAME = "Call.CallerEnteredDigits";
    String  CALLVAR1_NAME = "Call.PeripheralVariable1";
    String  CALLVAR2_NAME = "Call.PeripheralVariable2";
    String  CALLVAR3_NAME = "Call.PeripheralVariable3";
    String  CALLVAR4_NAME = "Call.PeripheralVariable4";
    String  CALLVAR5_NAME = "Call.PeripheralVariable5";
    String  CALLVAR6_NAME = "Call.PeripheralVariable6";
    String  CALLVAR7_NAME = "Call.PeripheralVariable7";
    String  CALLVAR8_NAME = "Call.PeripheralVariable8";
    String  CALLVAR9_NAME = "Call.PeripheralVariable9";
    String  CALLVAR10_NAME = "Call.PeripheralVariable10";
    
    String  ALL_FIELDS[] = { SCRIPTID_NAME, 
        SCRIPTCFG_NAME,
        ANI_NAME,
        CED_NAME,
        CALLVAR1_NAME,
        CALLVAR2_NAME,
        CALLVAR3_NAME,
        CALLVAR4_NAME,
        CALLVAR5_NAME,
        CALLVAR6_NAME,
        CALLVAR7_NAME,
        CALLVAR8_NAME,
        CALLVAR9_NAME,
        CALLVAR10_NAME
    };
    
    public final class FIELD {
        
        /**
         * An index outside 0 to 13 returns a message rather than null; for example, 14 gives
         * "Unknown Index: 14".
         */
        public static String toString(int indexNo) {         
            
            switch ( indexNo ) {
                case SCRIPTID_IDX:
                    return SCRIPTID_NAME;                    
                case SCRIPTCFG_IDX:
                    return SCRIPTCFG_NAME;
                case ANI_IDX:
                    return ANI_NAME;
                case CED_IDX:
                    return CED_NAME;
                case CALLVAR1_IDX:
                    return CALLVAR1_NAME;
                case CALLVAR2_IDX:
                    return CALLVAR2_NAME;
                case CALLVAR3_IDX:
                    return CALLVAR3_NAME;
                case CALLVAR4_IDX:
                    return CALLVAR4_NAME;
                case CALLVAR5_IDX:
                    return CALLVAR5_NAME;
                case CALLVAR6_IDX:
                    return CALLVAR6_NAME;
                case CALLVAR7_IDX:
                    return CALLVAR7_NAME;
                case CALLVAR8_IDX:
                    return CALLVAR8_NAME;
                case CALLVAR9_IDX:
                    return CALLVAR9_NAME;
                case CALLVAR10_IDX:
                    return CALLVAR10_NAME;
                default:
                    return "Unknown Index: " + indexNo;
            }
        }
        
        /**
         * Convert storage string to TAG ID. 
         */
        public static int toTagID(String fieldName) {
            // Matching is exact and case-sensitive, and a null name throws NullPointerException.
            // An unmatched name yields -1, which GetDataVariableMap stores as is, so its
            // getSourceVariable later returns "Unknown Index: -1".
            if ( fieldName.equals( SCRIPTID_NAME ) ) {
                return SCRIPTID_IDX;
            } else if ( fieldName.equals( SCRIPTCFG_NAME ) ) {
                return SCRIPTCFG_IDX;
            } else if ( fieldName.equals( ANI_NAME ) ) {
                return ANI_IDX;
            } else if ( fieldName.equals( CED_NAME ) ) {
                return CED_IDX;
            } else if ( fieldName.equals( CALLVAR1_NAME ) ) {
                return CALLVAR1_IDX;
            } else if ( fieldName.equals( CALLVAR2_NAME ) ) {
                return CALLVAR2_IDX;
            } else if ( fieldName.equals( CALLVAR3_NAME ) ) {
                return CALLVAR3_IDX;
            } else if ( fieldName.equals( CALLVAR4_NAME ) ) {
                return CALLVAR4_IDX;
            } else if ( fieldName.equals( CALLVAR5_NAME ) ) {
                return CALLVAR5_IDX;
            } else if ( fieldName.equals( CALLVAR6_NAME ) ) {
                return CALLVAR6_IDX;
            } else if ( fieldName.equals( CALLVAR7_NAME ) ) {
                return CALLVAR7_IDX;
            } else if ( fieldName.equals( CALLVAR8_NAME ) ) {
                return CALLVAR8_IDX;
            } else if ( fieldName.equals( CALLVAR9_NAME ) ) {
                return CALLVAR9_IDX;
            } else if ( fieldName.equals( CALLVAR10_NAME ) ) {
                return CALLVAR10_IDX;
            }
            
            return -1;
        }
        
    }
    
}
