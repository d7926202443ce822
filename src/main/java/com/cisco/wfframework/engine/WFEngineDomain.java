package com.cisco.wfframework.engine;

import com.cisco.wfframework.domain.WFDomainEngineInterface;
import com.cisco.wfframework.domain.WFDomainFrameworkInterface;

/**
 *  The WFEngineDomain interface is the Domain contract for the
 *  Cisco Application Engine and sub classes of the Cisco Application Engine. 
 *  It provides properties and defines behavior associated to
 *  the WFDomainXXXInterfaces.
 * @see com.cisco.wfframework.domain.WFDomainInterface
 */
public interface WFEngineDomain extends WFDomainFrameworkInterface, WFDomainEngineInterface
{
   /**
    * Gets the class path in array form
    *
    * @return String[] the class path provided as a list
    */
   public String[] getClasspath();

   /**
    * Gets the ClassLoader that can load all associate classes against this
    * Domain. This classloader will load classes using a more traditional
    * class path appreach
    *
    * @return the class loader that loaded this object
    */
   public ClassLoader getClassLoader();
}
