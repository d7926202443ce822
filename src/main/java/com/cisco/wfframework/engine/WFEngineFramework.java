package com.cisco.wfframework.engine;

/**
 * Storage facility for the Cisco Application Engine and a point of entry for Cisco Application Engine system wide configuration needs.
 *
 * The WFEngineFramework singleton instance defines a global system context for all components that are to run within the Cisco Application Engine.
 */
public final class WFEngineFramework
{

   /**
    * Singleton Instance of runtime framework.
    */
   private static WFEngineFramework instance = new WFEngineFramework();

   /**
    * Returns the Singleton Instance of the runtime framework.
    *
    * @return      the Singleton Instance of the runtime framework.
    */
   public static WFEngineFramework instance() 
   {
      return instance;
   }

   /******************************************************************/

   /**
    * Represents the domain in which the Cisco Application Engine is running.
    */
   private WFEngineDomain domain = new WFEngineDomainNull();
   
   
       /**
    * Represents the Custom domain in which the Cisco Application Engine is running.
    */
   private WFEngineDomain customDomain = new WFEngineDomainNull();

   /**
    * set a new Domain for the Cisco Application Engine to utilize, only if non-null
    *
    * @param  domain the Domain to be used by the Cisco Application Engine
    */
   public void setDomain(WFEngineDomain domain)
   {
	  // A null argument keeps the current domain, so getDomain never returns null.
	  if ( domain != null )
      	this.domain = domain;
   }

   /**
    * @return the Domain used by the Cisco Application Engine
    */
   public WFEngineDomain getDomain() 
   {
      return domain;
   }
  
   
   /**
    * set a new Domain for the Cisco Application Engine Custom to utilize, only if non-null
    *
    * @param  custom the Custom Domain to be used by the Cisco Application Engine
    */
   public void setCustomDomain(WFEngineDomain custom)
   {
	  // A null argument keeps the current custom domain, which starts as WFEngineDomainNull, so
	  // getCustomDomain never returns null.
	  if ( custom != null )
      customDomain = custom;
   }

   /**
    * @return the Custom Domain used by the Cisco Application Engine
    */
   public WFEngineDomain getCustomDomain() 
   {
      return customDomain;
   }
}
