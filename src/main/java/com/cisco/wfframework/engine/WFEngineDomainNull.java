package com.cisco.wfframework.engine;

import com.cisco.util.EmptyEnumerator;
import com.cisco.wfframework.WFFrameworkDomainNull;

import java.util.Enumeration;

/**
 * Default implementation provided for engine domain definition.  The Null
 * Implementations are provided to assist in the default construction of the
 * core engine classes.  Typically sub-classes should override this object.
 *
 * @see com.cisco.wfframework.domain.WFDomainInterface
 */
public class WFEngineDomainNull implements WFEngineDomain
{

   /**
    * Name lookups are delegated to this framework-level null domain.
    */
   protected WFFrameworkDomainNull domainFrameworkNull;

   public WFEngineDomainNull()
   {
      domainFrameworkNull = new WFFrameworkDomainNull();
   }

   public String getName()
   {
      return domainFrameworkNull.getName();
   }

   /**
    *
    * Returns <code>new String[0]</code>.
    *
    * @return	 new String[0]
    */
   public String[] getClasspath()
   {
      // A new empty array on every call, so callers may change it freely.
      return new String[0];
   }
   /**
    * Returns <code>ClassLoader.getSystemClassLoader()</code>.
    *
    * @return	 ClassLoader.getSystemClassLoader()
    * @see       ClassLoader#getSystemClassLoader
    */
   public ClassLoader getClassLoader()
   {
      return ClassLoader.getSystemClassLoader();
   }

   /**
    * Returns an enumeration over no subsystems.
    *
    * @return An enumeration over no subsystems.
    * @see Subsystem
    */
   public Enumeration getSubsystems()
   {
      // Empty enumeration, so a framework with this domain starts no subsystems from it.
      return EmptyEnumerator.instance();
   }
}
