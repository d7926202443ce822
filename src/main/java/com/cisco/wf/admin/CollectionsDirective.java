package com.cisco.wf.admin;

		/**
 * Class for the directive about support for collections.  This can be used to decide which API should be used
		 * based on the system JDK.  At the moment, the data is hard-coded based on the the java.version property specified
		 * as the System Property for the JVM.
 */


public class CollectionsDirective
{
	  /**
	   * Computed once at class load; reading it requires the java.version property to be present.
	   */
	  public static boolean useOldCollections = getVersion();


	  private static boolean getVersion()
	  {
         String compilerVersion =  System.getProperty("java.version");
         // Only versions starting with "1.1" count as old; every other version uses the newer API.
         if (compilerVersion.startsWith("1.1"))
         {
            return true;
         }

         return false;

      } // getVersion


	  public static void main(String [] args)
	  {
		  if (CollectionsDirective.useOldCollections ) System.out.println("jdk1.1");
		  else System.out.println("jdk1.2");

	  }

}
