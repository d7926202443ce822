package com.cisco.common.api.reporting;

public class ResultSetImpl 
implements ResultSet {
    
    /**
     * Always starts as a fresh metadata object with default values; there is no setter, so callers
     * update it through its own setters.
     */
    private ResultSetMetaData rsmd;
    private final Object reportData;
    // This serves as part of the ResultSetMetaData object as well.
    // Both of these 2 objects serve as part of the
    // associated "one to one" mapping that is guaranteed.

    public ResultSetImpl(Object reportData) {
        this.rsmd = new ResultSetMetaDataImpl();
        // May be null; the type is known only by reading the metadata.
        this.reportData = reportData;
    }

    public ResultSetMetaData getResultSetMetaData() {
        return this.rsmd;
    }

    public Object getResultSetDataObject() {
        return this.reportData;
    }
}
