/*
 * Describes one block of report data: whether fetching it succeeded, any exception raised, row and
 * column header vectors and a data length, each with a getter and setter.
 */
package com.cisco.common.api.reporting;

import java.util.Vector;

public interface ResultSetMetaData {
    
    public boolean getIfResultSetDataSuccessful();
    
    public Exception getResultSetDataException();
    
    public Vector getDataRowHeader();
    
    public Vector getDataColumnHeader();
    
    public long getDataLength();
    
    public void setIfResultSetDataSuccessful(boolean result);
    
    public void setResultSetDataException(Exception ex);
    
    public void setDataRowHeader(Vector rHeader);
    
    public void setDataColumnHeader(Vector cHeader);
    
    public void setDataLength(long size);
    
}
