package com.cisco.common.api.reporting;

/**
 * Groups several ResultSets, possibly from different connections, and offers appended or
 * summarized views of them.
 */
public interface Results {

    public ResultSet getAppendedTableRecords();
    
    /**
     * Returns the summarized result set, or throws if the summation fails.
     */
    public ResultSet getSummarizedResultSet() throws ResultsSummationFailureException;
    
    /**
     * Returns an array of ResultSet objects representing all the different
     * ResultSet objects held by this Results object.
     */
    public ResultSet[] getAllResultSets();
    
    /**
     * Read together with getAllResultSets, where each ResultSet carries its own metadata.
     */
    public ResultSetMetaData[] getAllResultSetMetaData();
}
