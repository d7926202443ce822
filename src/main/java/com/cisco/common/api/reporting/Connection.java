package com.cisco.common.api.reporting;

/**
 * This interface represents a connection with a secondary 
 * system on multi-system release. The
 * interface provides methods that allow the user to stop a connection
 * with the secondary system, make a ReportRequest or ReportData 
 * request and get the result, (successful or not).
 */
public interface Connection 
{
    /**
     * Returns the unique id of the connection.
     */
    int getConnectionId();
  
    /**
     * This method will stop the connection, which involves
     * releasing the machine, and cleanning up.
     */
    void stopConnection();
    
    /**
     * Retrieve the configuration of the server corresponding to this connecton. 
     * @return Configuration of the server corresponding to this connection. 
     */
    Configuration getConnectionConfiguration();
    
    /**
     * Return the current state of the connection.
     */
    State getState();
    
    /**
     * This method will send a ReportRequest or ReportData request to the
     * secondary system and return the result of the request.
     */
    ResultSet makeRequest(Statement rptStmt);
}
