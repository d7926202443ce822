/*
 * Mutable holder for result metadata; a new instance reports failure, no exception, empty headers
 * and a length of zero until the setters run.
 */
package com.cisco.common.api.reporting;

import java.util.Vector;

public class ResultSetMetaDataImpl 
    implements ResultSetMetaData {

    private boolean successful = false;
    private Exception exception = null;
    /**
     * The headers start as empty vectors so the getters can clone them before any setter is
     * called.
     */
    private Vector rowHeader = new Vector();
    private Vector colHeader = new Vector();
    private long tableLength = 0;

    public boolean getIfResultSetDataSuccessful() {
        return this.successful;
    }

    public Exception getResultSetDataException() {
        return this.exception;
    }
    
    /**
     * Returns a shallow clone, so callers can add to or reorder it without changing the stored
     * header.
     */
    public Vector getDataRowHeader() {
        return (Vector) this.rowHeader.clone();
    }

    public Vector getDataColumnHeader() {
        return (Vector) this.colHeader.clone();
    }
    
    public long getDataLength() {
        return this.tableLength;
    }
    
    public void setIfResultSetDataSuccessful(boolean result) {
        this.successful = result;
    }

    public void setResultSetDataException(Exception ex) {
        this.exception = ex;
    }
    
    /**
     * Keeps the passed vector itself, not a copy.
     */
    public void setDataRowHeader(Vector rHeader) {
        this.rowHeader = rHeader;
    }
    
    public void setDataColumnHeader(Vector cHeader) {
        this.colHeader = cHeader;
    }
    
    public void setDataLength(long size) {
        this.tableLength = size;
    }
    
}
