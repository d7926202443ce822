package com.cisco.wf.admin;

/**
* "Route To" configuration to the GED125 Connector and Subsystem
*
*
*/



public class GED125RouteConfigItem {
   private String routeAddr;
   /**
    * Unlike GED125RouteConfig, this item stores the DNIS it was given, kept apart from initWf.
    */
   private String DNIS;
   private String wfName;
   private int timeout;
   private boolean bPreRouted;
   private String initWf;

    /**
   *
   * Create a GED125RouteConfigItem object
   *
   */
   public GED125RouteConfigItem(String routeAddr, String dnis,
                                String wfName, int timeout, 
                                boolean bPreRted, String initWf) {
       this.routeAddr = routeAddr;
       this.DNIS = dnis;
       this.wfName = wfName;
       this.timeout = timeout;
       this.bPreRouted = bPreRted;
       this.initWf = initWf;
   }

    /**
    *
    * Returns boolean whether default Workflow should be executed
    *
    * @return     boolean 
    */
    public boolean getPreRouted() {
        return bPreRouted;
    }

    /**
    *
    * Returns default presIndex workflow name
    *
    * @return     String
    */
    public String getDefaultWfname() {
        return wfName;
    }

    public String getInitialWfName() {
        return initWf;
    }

    /**
    *
    * Returns route address that uniquely identifies JTAPI route config
    *
    * @return     String
    */
    public String getRouteAddress() {
        return routeAddr;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
    *
    * Returns DNIS, which is used to invoke topmost workflow
    *
    * @return     String
    */
    public String getDNIS() {
        // Returns the DNIS passed to the constructor, which may be null.
        return DNIS;
    }

}
