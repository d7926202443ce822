package com.cisco.common.api.reporting;

import com.cisco.common.ui.reporting.CoreDef;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class is used for maintain the management data for the configuration
 * have been previsouly used to get report data. The functions supported
 * by this class are
 *   get configuraiton data ( called by ui)
 *   set configuration result (called by underlying impl class)
 *   add/remove configuration data (called by ui)
 *   get handler status ( called by ui)
 */
public final class MultipleServerHandlerMetaData implements CoreDef
{
    /**
     * Maps each Configuration, compared by IP and port, to its latest ConfigurationResult.
     */
    private static Hashtable configurationResult = new Hashtable();
    private static TimeZone primaryTZ = TimeZone.getDefault();
    
    // private constructor to prevent instantiation.
    private MultipleServerHandlerMetaData()
    {
    }
    /**
     * This is called when the report applet uses the data handler exiting.
     */
    public static void clear()
    {
        synchronized(MultipleServerHandlerMetaData.class){
            configurationResult.clear();
        }
    }

    /**
     * The time zone data will be the primary data source's time zone.
     */
    public static void setTimeZone(TimeZone newTZ){
        synchronized(MultipleServerHandlerMetaData.class){
            primaryTZ = newTZ;
        }
    }
    
    // return the primary data source server's time zone
    public static TimeZone getTimeZone(){
        synchronized(MultipleServerHandlerMetaData.class){
            return primaryTZ;
        }
    }
    
    /**
     * This method will compare two vectors
     * Both vectors must have an identical set of Configuration instances, otherwise
     * return true
     */
    public static boolean ifConfigurationsChanged(Vector configList){
        synchronized(MultipleServerHandlerMetaData.class){
            Vector currConfigList = getConfigurationData();
            // The clone lets the caller's Vector change without affecting this comparison.
            Vector comparedConfigList = (Vector)(configList.clone());
            
            if(currConfigList.size() !=  comparedConfigList.size()){
                return true;
            }
            
            for(int i=0;i<currConfigList.size();i++){
                Configuration currElement = (Configuration)(currConfigList.elementAt(i));
                // Vector.contains uses Configuration.equals, so only the IP and port are compared.
                if(!comparedConfigList.contains(currElement)){
                    return true;
                }
            }
        
            for(int i=0;i<comparedConfigList.size();i++){
                Configuration comparedElement = (Configuration)(comparedConfigList.elementAt(i));
                // Checked in both directions so that same-size lists with different members are
                // still reported as changed.
                if(!currConfigList.contains(comparedElement)){
                    return true;
                }
            }
        
            return false;
        }
    }

    /**
     * This method will retrive a vector of Configuration s from these 
     * connection hashtable.  
     *
     * @return A vector of the Configuration objects.
     */
    public static Vector getConfigurationData() {
        Vector copyConfiguration = new Vector();
        
        synchronized(MultipleServerHandlerMetaData.class){
            // Always returns a fresh Vector, so callers can modify it without touching the table.
            if(configurationResult.size() == 0){
                return new Vector();
            }
            
            Enumeration cfgs = configurationResult.keys();
            while(cfgs.hasMoreElements()){
                copyConfiguration.add((Configuration)(cfgs.nextElement()));
            }
            
            return copyConfiguration;
        }
    }

    /**
     * This method will retrival a vector of ConfigurationResult data from 
     * these connection hashtable. The client of this method could get a picture
     * about the current all configuration data from this single/consistent source.
     *
     */
    public static Vector getConfigurationResult() {
        Vector copyConfigurationResult = new Vector();
        
        synchronized(MultipleServerHandlerMetaData.class){
        // The result order follows Hashtable enumeration order, not insertion order.
        if(configurationResult.size() == 0){
                return new Vector();
            }
            
            Enumeration results = configurationResult.elements();
            while(results.hasMoreElements()){
                copyConfigurationResult.add((ConfigurationResult)(results.nextElement()));
            }
            
            return copyConfigurationResult;
        }
    }
    
    /**
     * This method could be used by the ui to check if the handler is in service, 
     */
    public static State getMultipleServerHandlerStatus(){
        int connected = 0;
        Vector configResults = getConfigurationResult();
        ConfigurationResult cfgResult = null;
        for(int i=0;i<configResults.size();i++){
            cfgResult = (ConfigurationResult)(configResults.elementAt(i));
            // Only the exact string "Connected" counts; an empty table yields OutOfService.
            if(cfgResult.getServerStatus().equals("Connected")){
                connected++;
            }
        }
        
        State currentState = null;
        // Zero connected servers gives out of service, all of them gives fully connected, and
        // anything in between gives partial service.
        if(connected == 0){
            currentState = new State.OutOfServiceImpl();
        }
        else if(connected == configResults.size()){
            currentState = new State.FullyConnectedServiceImpl();
        }
        else {
            currentState = new State.InPartialServiceImpl();
        }
        
        return currentState;
    }

    /**
     * This method will set the ConfigurationResult associated with an existing Configuration
     * in the connection hashtable.  The key in the hashtable is the Configuration object 
     * references and it stores the all the valid configuration objects. The hashtable
     * object also stores ConfigurationReuslt object. The ConfigurationReuslt object 
     * reference stores the true configuration result data. 
     * 
     * @param newConfiguration 
     * @param newConfigurationResult 
     */
    static void setConfigurationResult(Configuration newConfiguration, ConfigurationResult newConfigurationResult)
        throws NullPointerException, IllegalArgumentException
    {
    
        // The input is rejected before the lock is taken.
        if(null == newConfiguration || null == newConfigurationResult){
            if(MultipleServerDataHandler.info)
                System.out.println("Null Input Value");
            throw new NullPointerException();
        }

        synchronized(MultipleServerHandlerMetaData.class){
            Enumeration cfgs = configurationResult.keys();
            while(cfgs.hasMoreElements()){
                Configuration tempConfig = (Configuration)cfgs.nextElement();
                // Matches by IP and port; the existing key object is kept, and an unknown
                // configuration is silently ignored.
                if(newConfiguration.equals(tempConfig)){
                    if(MultipleServerDataHandler.debug){
                        System.out.println("MultipleServerHandlerMetaData.setConfigurationResult(). Found existing configuration "+
                                           tempConfig.getServerIP());
                    }
                    // Replacing the value of an existing key during key enumeration does not
                    // change the key set, and the loop breaks right after.
                    configurationResult.put(tempConfig, newConfigurationResult);
                    if(MultipleServerDataHandler.debug){
                        System.out.println("MultipleServerHandlerMetaData.setConfigurationResult(). Current Result is "+
                                           MultipleServerHandlerMetaData.getConfigurationResult());
                    }
                    break;
                }
            }
        }
    }
    

    
    /**
     * This method will add the configuration into the hash table.
     *
     */
    public static void addConfiguration(Configuration newConfiguration){
    
        if(null == newConfiguration) {
            return;
        }

        synchronized(MultipleServerHandlerMetaData.class){
            Enumeration cfgs = configurationResult.keys();
            Configuration tempConfig = null;
            while(cfgs.hasMoreElements()){
                tempConfig = (Configuration)cfgs.nextElement();
                // A duplicate IP and port is ignored even when the node ID differs.
                if(newConfiguration.equals(tempConfig)){
                    return;
                }
            }
            // Empty times with a "Not Connected" status are the placeholder until
            // setConfigurationResult is called.
            ConfigurationResult cfgResult = new ConfigurationResult(newConfiguration.getServerIP(),
                                                                    newConfiguration.getServerPort(),
                                                                    newConfiguration.getServerNodeId(),
                                                                    "",
                                                                    "",
                                                                    "Not Connected");
            configurationResult.put(newConfiguration,cfgResult);
            if(MultipleServerDataHandler.debug){
                System.out.println("MultipleServerDataHandlerMetaData.addConfiguration(). Add "+
                                   newConfiguration.getServerIP());
            
                Enumeration keys = configurationResult.keys();
                System.out.println("MultipleServerDataHandlerMetaData.addConfiguration(). List corrent configuraiton: ");
                while(keys.hasMoreElements()){
                    tempConfig = (Configuration)keys.nextElement();
                    // The IP is read but not printed, so this loop produces no output.
                    tempConfig.getServerIP();
                }
            }
        }
    }

    /**
     * This method will remove the configuration from the hashtable.
     *
     */
    
    public static void removeConfiguration(Configuration newConfiguration){
    
        if(null == newConfiguration){
            return;
        }
        
        synchronized(MultipleServerHandlerMetaData.class){
            Enumeration cfgs = configurationResult.keys();
            Configuration existingConfig = null;
            while(cfgs.hasMoreElements()){
                existingConfig = (Configuration)cfgs.nextElement();
                if(newConfiguration.equals(existingConfig)){
                    // Removing during Hashtable key enumeration does not fail fast, so every key
                    // with a matching IP and port is removed.
                    configurationResult.remove(existingConfig);
                }
            }
        }
    }
    
    /**
     * This method will override all the configuration data with an array of input configuration
     * parameter.
     *
     * This method will create the completely new Hashtable accroding the passed-in data.
     * If the configuraiton found in the previous table, then re-use this existing  data.
     * Otherwise a new "Not Connected" result is created for this Configuration.
     */
    public static void setNewConfigurations(Configuration[] configurationList){
        
        if(MultipleServerDataHandler.debug)
            System.out.println("MultipleServerDataHandler.setNewConfigurations(). Enter. ");
        
        if(null == configurationList){
            return;
        }
        
        Hashtable newConnections = new Hashtable();
        Configuration cfg = null; 
        // The new table is filled under the lock and then swapped in with one assignment, so
        // readers never see a half-built table.
        synchronized(MultipleServerHandlerMetaData.class){
            for(int i=0;i<configurationList.length;i++){
                // A null element in the array throws NullPointerException at the equals call
                // below, and the old table stays in place.
                cfg = configurationList[i];
                boolean found = false;
                
                Enumeration currConfigs = configurationResult.keys();
                
                while(currConfigs.hasMoreElements()){
                    Configuration currElement =  (Configuration)(currConfigs.nextElement());
                    if(cfg.equals(currElement)){
                        // Reuses the old key object and its result, so connection state survives a
                        // reconfiguration.
                        newConnections.put(currElement, configurationResult.get(currElement));
                        found = true;
                        
                        if(MultipleServerDataHandler.debug){
                            System.out.println("MultipleServerDataHandler.setNewConfigurations(). Found existing configuration "+
                                               currElement.getServerIP());
                        }
                        break;
                    }
                }
                if(!found){
                    ConfigurationResult cfgResult = new ConfigurationResult(cfg.getServerIP(),
                                                                            cfg.getServerPort(),
                                                                            cfg.getServerNodeId(),
                                                                            "",
                                                                            "",
                                                                            "Not Connected");
                    newConnections.put(cfg, 
                                       cfgResult);
                    if(MultipleServerDataHandler.debug){
                        System.out.println("MultipleServerDataHandler.setNewConfigurations(). Add new configuration "+
                                           cfg.getServerIP());
                    }
                }
            }
            configurationResult = newConnections;
        }
            
        if(MultipleServerDataHandler.debug)
            System.out.println("MultipleServerDataHandler.setNewConfigurations(). Exit. ");
    }
        
}
