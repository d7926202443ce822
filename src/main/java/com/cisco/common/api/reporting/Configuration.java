package com.cisco.common.api.reporting;

/**
 * Value holder for one server entry; all three fields are fixed at construction and never null.
 */
public class Configuration 
{
    private final String serverIP;
    private final Integer serverPort;
    private final String serverNodeId;

    /**
     * Create a unique Configuration instance
     */
    public Configuration(String ip, Integer port, String nodeId) throws IllegalArgumentException{
        if(null == ip || null == port || null == nodeId) {
            throw new IllegalArgumentException();
        }
        
        serverIP = ip;
        serverPort = port;
        serverNodeId = nodeId;
        
    }     
   
    /**
     * Compare the current Configuration object to a passed Configuration object.
     * Return true - equal
     *        false  - not equal
     */
    public boolean equals(final Configuration x){
        // A null argument gives false.
        if ((x == null)){
            return false;
        }
        
   
        if (serverIP.equalsIgnoreCase(x.getServerIP()) && 
           (serverPort.intValue() == x.getServerPort().intValue())) {
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean equals(final Object o){
        return (o instanceof Configuration) && equals((Configuration) o);
    }

    @Override
    public int hashCode(){
        int h = serverPort.intValue();
        for (int i = 0; i < serverIP.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(serverIP.charAt(i)));
        }
        return h;
    }

    /**
     * Get the IP address of the server in this Configuration object
     */
    public String getServerIP(){ return serverIP;}

    
    /**
     * Get the Node ID of the server in this Configuration object.
     */
    public String getServerNodeId(){ return serverNodeId; }
    

    /**
     * Get the Port of the server in this Configuration object.
     */
    public Integer getServerPort(){ return serverPort; }    
}
