package com.cisco.wfframework.editor;

import com.cisco.config.Config;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFDTContainerConfig;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The only implementation of WFDTContainerConfig.
 */

public class WFDTContainerConfigImpl implements WFDTContainerConfig, com.cisco.wfframework.editor.workflow.Mnemonics {
  /**
   * Get the only instance of this class.
   */
  public synchronized static WFDTContainerConfigImpl instance() {
      return instance; }

  /**
   * Created eagerly when the class loads, so instance() never returns null and needs no lazy
   * initialization.
   */
  private static WFDTContainerConfigImpl instance = new WFDTContainerConfigImpl();

  private final static int DEFAULT_RMI_PORT = 1099;
  private final static String DEFAULT_HOSTNAME = "localhost";

  private final com.cisco.log.Log log;

  private int rmiPort=DEFAULT_RMI_PORT;

  /**
   * Constructor.
   */

  WFDTContainerConfigImpl() {
    log = com.cisco.log.Log.getLog("DESKTOP");
    // The registry port from Services replaces the 1099 default, so DEFAULT_RMI_PORT only holds
    // until this line runs.
    rmiPort = com.cisco.services.Services.getServices().getRegistryPort();
  }






  public int getRMIPort() {
    return rmiPort;
  }

  /**
   * Finds an engine host reachable over RMI, preferring a non-master node,
   * then the master, then any host with a valid registry.
   */
  public String getEngineHostname() {
     String masterHost = null;
     String targetHost = null;
     String validHost = null;

    try {
      System.out.println("*** rmiPort = "+ rmiPort);
      // Hosts are probed in the order getEnabledEngineHostnames returns them, which decides which
      // host counts as first valid.
      Enumeration e=getEnabledEngineHostnames().elements();
      while (e.hasMoreElements()) {
            try {
                String hostIp = (String)e.nextElement();
                System.out.println("*** hostip = "+ hostIp);
                String url = "rmi://" + hostIp + ":" + rmiPort + '/'+"VALID_REGISTRY_FLAG";
                // Each lookup either succeeds or throws, so reaching the next line means this host
                // has a live registry on rmiPort.
                java.rmi.Naming.lookup(url);
                // determine the first available server
                if (validHost == null)
                    {validHost = hostIp;}

                url = "rmi://" + hostIp + ":" + rmiPort + '/' +
                       "com.cisco.wfframework.remote.engine.RemoteWorkflowEngine";

                // A host whose engine lookup or cast fails keeps its validHost claim but is never
                // chosen as master or target.
                com.cisco.wfframework.remote.engine.RemoteEngineService remote =
                                 (com.cisco.wfframework.remote.engine.RemoteEngineService)java.rmi.Naming.lookup(url);

                // remember the master, keep looking
                if (remote.isMaster()){
                   masterHost = hostIp;
                   System.out.println("*** master found! master = "+ masterHost);
                }

                // if remote peer is alive, use it
                else {
                        System.out.println("target host found!");
                        targetHost = hostIp;
                        // The first non-master engine ends the search, so hosts after it are never
                        // contacted.
                        break;
                    }
            } catch (Exception g) { if (log.isEnabled(LogLevels.DEBUG)) { log.debug("ignoring rmi error.",g); }
                                   else {g.printStackTrace(); }
            };
      }

    // if peer versions are not found, then use the master
    if ((targetHost == null) && (masterHost != null)) {
      targetHost = masterHost; }
    else if ((targetHost == null) && (validHost != null)) {
         targetHost = validHost;}

    if (targetHost != null) {
        if (log.isEnabled(LogLevels.DEBUG)) {
           System.out.println("*** log is enabled...");
           log.debug("*** RMI Remote host = " + targetHost + ", port = " + rmiPort); }
    }
    else{
       // A null return is logged here rather than thrown, so callers must handle null themselves.
       log.log("ENGINEHOSTNAME_ERROR", new Object[]{new Exception("target host = null")});}
    } catch (Exception h) { log.log("ENGINEHOSTNAME_ERROR", new Object[]{h}); };

    return targetHost;
  }

  /**
   * Returns a Vector of IP addresses of the nodes with an enabled engine.
   * If accessing the repository fails, a vector containing only
   * DEFAULT_HOSTNAME ("localhost") is returned.
   */
  public java.util.Vector getEngineHostnames() {
     // Holds the default host only when getEnabledEngineHostnames throws; an empty result from it
     // is returned as is.
     Vector ip = new Vector();

    try {
      ip = getEnabledEngineHostnames();
    } catch (Exception e){log.debug("Exception caught during repository access");
                          log.debug(e.getMessage());
                          ip.addElement(DEFAULT_HOSTNAME);};

    return ip;
  }

  /**
   * Helper routine, which returns the first IP address of each node whose engine is enabled.
   */
  java.util.Vector getEnabledEngineHostnames() {
      // Errors are logged and swallowed here, so this normally returns a partial or empty Vector
      // instead of throwing.
      java.util.Vector engineips = new java.util.Vector();

    try {
       Config[] configs = NodeConfig.getAllNodeConfig();
       int len = configs.length;

        for (int i = 0; i < len; i++) {
            NodeConfig nodeConfig = (NodeConfig) configs[i];
            ComponentConfig componentConfig;
            try{
                componentConfig = (ComponentConfig)ComponentConfig.
                        getComponentConfig(nodeConfig.getNodeId(),"CRS Engine");
            }
            catch(Exception e){
               if (log.isEnabled(LogLevels.DEBUG)) { log.debug("getEngineHostnames exception: ",e); }
                // A node whose engine config cannot be read is skipped instead of stopping the
                // whole scan.
                continue;
            }

            if (componentConfig.isEnabled()){
                String[] ipaddresses = nodeConfig.getIpAddresses();
                // Only the first address of each node is used, and nodes with no addresses are
                // left out.
                if (ipaddresses != null && ipaddresses.length > 0)
                    engineips.add(ipaddresses[0]);
            }


        }
    } catch (Exception e) { if (log.isEnabled(LogLevels.DEBUG)) { log.debug("getEngineHostnames exception: ",e); } }

    return engineips;
  }

}
