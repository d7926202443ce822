/*
 * Constants for the eight data encoding types of a GED-125 result, each with an index from 0 to 7,
 * a display name and a Java class name. TYPE maps an index to its name or class, maps a name back
 * to an index, and checks whether a class name is supported. ENCODE_TYPE lists the names in index
 * order, so ENCODE_TYPE[i] equals TYPE.toString(i) for every valid index. GetDataVariableMap
 * stores the index and recovers the name through TYPE.
 */
package com.cisco.wf.steps.ged125;

/** 
 * Define the encoding type used in GED-125 call response.
 * There are a total 8 different supported types.
 * It contain a list of Type name and a list of static integer 
 * represent each data types. 
 * The nested class utility to convert type name to index or 
 * index to name.
 * 
 */


// File: GED125EncodingType.java

interface GED125EncodingType {

    // type indices
    int     INTEGER_IDX = 0;
    int     LONG_IDX = 1;
    int     FLOAT_IDX = 2;
    int     DOUBLE_IDX = 3;
    int     BOOLEAN_IDX = 4;
    int     STRING_IDX = 5;
    int     DATE_IDX = 6;
    int     TIME_IDX = 7;
    
    // constant labels
    String  INTEGER_NAME = "Integer";
    String  LONG_NAME = "Long";
    String  FLOAT_NAME = "Float";
    String  DOUBLE_NAME = "Double";
    String  BOOLEAN_NAME = "Boolean";
    String  STRING_NAME = "String";
    String  DATE_NAME = "Date";
    String  TIME_NAME = "Time";
    
    // class name of the type
    String INTEGER_CLASS = "java.lang.Integer";
    String LONG_CLASS = "java.lang.Long";
    String FLOAT_CLASS = "java.lang.Float";
    String DOUBLE_CLASS = "java.lang.Double";
    String BOOLEAN_CLASS = "java.lang.Boolean";
    String STRING_CLASS = "java.lang.String";
    String DATE_CLASS = "java.util.Date";
    /**
     * Time shares java.util.Date with Date, so className returns the same class for indices 6 and
     * 7, and the class name alone cannot tell them apart.
     */
    String TIME_CLASS = "java.util.Date";
    
    // List of type names. 
    String  ENCODE_TYPE[] = { INTEGER_NAME, 
        LONG_NAME,
        FLOAT_NAME,
        DOUBLE_NAME,
        BOOLEAN_NAME,
        STRING_NAME,
        DATE_NAME,
        TIME_NAME
    };
    
    /**
     * The static helpers here must be kept in step with the constants above; adding a type means
     * extending every switch and if-chain.
     */
    public final class TYPE {
        
        /**
         * An out-of-range index returns a message rather than null; for example, toString(9) gives
         * "Unknown Encode Type: 9".
         */
        public static String toString(int typeIndex) {
            
            switch ( typeIndex ) {
                case INTEGER_IDX:
                    return INTEGER_NAME;
                case LONG_IDX:
                    return LONG_NAME;
                case FLOAT_IDX:
                    return FLOAT_NAME;
                case DOUBLE_IDX:
                    return DOUBLE_NAME;
                case BOOLEAN_IDX:
                    return BOOLEAN_NAME;
                case STRING_IDX:
                    return STRING_NAME;
                case DATE_IDX:
                    return DATE_NAME;
                case TIME_IDX:
                    return TIME_NAME;
                default:
                    return "Unknown Encode Type: " + typeIndex;                
            }
        }
        
        /**
         * Convert a variable type index to Java Class name. 
         */
        public static String className(int typeIndex) {
            
            // The fallback has the same form as in toString, so for an unknown index the result is
            // not a class name.
            switch ( typeIndex ) {
                case INTEGER_IDX:
                    return INTEGER_CLASS;
                case LONG_IDX:
                    return LONG_CLASS;
                case FLOAT_IDX:
                    return FLOAT_CLASS;
                case DOUBLE_IDX:
                    return DOUBLE_CLASS;
                case BOOLEAN_IDX:
                    return BOOLEAN_CLASS;
                case STRING_IDX:
                    return STRING_CLASS;
                case DATE_IDX:
                    return DATE_CLASS;
                case TIME_IDX:
                    return TIME_CLASS;
                default:
                    return "Unknown Encode Type: " + typeIndex;                
            }
        }
        
        /**
         * Convert a type name to its type index. 
         */
        public static int getIndex(String typeName) {
            
            // Matching is exact and case-sensitive: "integer" returns -1. A null argument throws
            // NullPointerException, because equals is called on it.
            if ( typeName.equals( INTEGER_NAME ) ) {
                return INTEGER_IDX;
            } else if ( typeName.equals( LONG_NAME ) ) {
                return LONG_IDX;
            } else if ( typeName.equals( FLOAT_NAME ) ) {
                return FLOAT_IDX;
            } else if ( typeName.equals( DOUBLE_NAME ) ) {
                return DOUBLE_IDX;
            } else if ( typeName.equals( BOOLEAN_NAME ) ) {
                return BOOLEAN_IDX;
            } else if ( typeName.equals( STRING_NAME ) ) {
                return STRING_IDX;
            } else if ( typeName.equals( DATE_NAME ) ) {
                return DATE_IDX;
            } else if ( typeName.equals( TIME_NAME ) ) {
                return TIME_IDX;
            }
            
            return -1;
        }
        
        /**
         * Insure the class name is listed as a support class. 
         */
        public static boolean supportedClass(String className) {
            
            // Only fully qualified names match: "java.lang.Integer" is true, "Integer" is false.
            // Seven distinct class names pass, since Date and Time share one.
            if ( className.equals( INTEGER_CLASS ) ) {
                return true;
            } else if ( className.equals( LONG_CLASS ) ) {
                return true;
            } else if ( className.equals( FLOAT_CLASS ) ) {
                return true;
            } else if ( className.equals( DOUBLE_CLASS ) ) {
                return true;
            } else if ( className.equals( BOOLEAN_CLASS ) ) {
                return true;
            } else if ( className.equals( STRING_CLASS ) ) {
                return true;
            } else if ( className.equals( DATE_CLASS ) ) {
                return true;
            } else if ( className.equals( TIME_CLASS ) ) {
                return true;
            }
            
            return false;
        }
        
    }    
}
