package com.cisco.common.api.reporting;

/**
 * Pairs one data object with exactly one metadata object describing it.
 */
public interface ResultSet {
    
    // Guaranteed to return only 1 metadata object
    public ResultSetMetaData getResultSetMetaData();
    
    // The reference must be unwrapped by caller (casted properly)
    // using the ResultSetMetaData information.
    public Object getResultSetDataObject();
    
}
