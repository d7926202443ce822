/*
 * Holds one server's reported state: its address, port, node id, current and start times, a status
 * text and a master flag. MultipleServerHandlerMetaData stores one of these per configuration and
 * counts the entries whose status equals "Connected" when it works out the service state.
 */
package com.cisco.common.api.reporting;

public class ConfigurationResult 
{
    private final String serverIP;
    private final Integer serverPort;
    private final String serverCurrentTime;
    private final String serverStartTime;
    private final String serverStatus;
    private final String serverNodeId;
    
    /**
     * Stays false unless the seven-argument constructor sets it.
     */
    private boolean serverNodeIsMaster = false;

    public ConfigurationResult(String ip, 
                               Integer port,
                               String nodeId,
                               String cTime,
                               String sTime,
                               String status) throws IllegalArgumentException{
        // All six values must be non-null; empty strings are accepted, as for the "Not Connected"
        // placeholder results.
        if(null == ip || null == port || null == nodeId ||
           null == cTime || null == sTime || null == status) {
            throw new IllegalArgumentException();
        }

        serverIP = ip;
        serverPort = port;
        serverNodeId = nodeId;
        serverCurrentTime = cTime;
        serverStartTime = sTime;
        serverStatus = status;
    }

    public ConfigurationResult(String ip, 
                               Integer port,
                               String nodeId,
                               String cTime,
                               String sTime,
                               String status,
                               boolean isMaster) throws IllegalArgumentException{
        // Delegates the null checks first, so an invalid argument throws before the flag is set.
        this(ip, port, nodeId, cTime, sTime, status);

        this.serverNodeIsMaster = isMaster;
    }

    
    public String getServerIP(){
        return serverIP;
    }

    public Integer getServerPort(){
        return serverPort;
    }

    public String getServerCurrentTime(){
        return serverCurrentTime;
    }

    public String getServerNodeId(){
        return serverNodeId;
    }

    public String getServerStartTime(){
        return serverStartTime;
    }

    public String getServerStatus(){
        return serverStatus;
    }

    /**
     * Reture a String contains everything about this object.
     */
    @Override
    public String toString(){
    // Puts the start time before the current time, which reverses their constructor order, and
    // leaves out the master flag.
    return new String (serverIP+"|"+serverPort+"|"+
                       serverNodeId+"|"+serverStartTime+"|"+
                       serverCurrentTime+"|"+serverStatus);
    }

    public boolean isMaster(){
        return serverNodeIsMaster;
    }
}
