/*
 * Stores and reads one email settings object, holding a sender address and a mail server, in an
 * LDAP-backed configuration repository, and asks the remote email subsystem to refresh after a
 * change. The constructor builds the repository from an LDAPConfig: URL, base, profile, manager
 * identity, the two subcontexts and the object-class filter. setActiveConfigObj loads an object
 * into myConfigObj, which both getters read, so it must be called before them. setAttributes
 * updates the object when checkExists finds it and creates it otherwise, then retries the refresh.
 * Errors are printed rather than thrown throughout.
 */
package com.cisco.wf.admin.email;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.subsystems.email.RemoteSubsystemEMail;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;

import java.rmi.RemoteException;

public class LDAPeMailConfiguration {
	  private static final int MAX_REFRESH_RETRIES = 5;
	  
      private String providerURL = "ldap://<IP addr>:8404";
      private String dirContext  = "ou=CCN Apps, o=vendor.example";
      private String profile     = "";

      private static final String topContext = "ccnwfapp";
      private static final String eMailOU = "wfEMail";

      private static final String eMailClassName = "ciscoccnocemail";
      private static final String eMailFromAddr = "ciscoccnatfromaddr";
      private static final String eMailServer = "ciscoccnatmailserver";

      /**
       * The two attributes passed to each ConfigurationObject this class builds.
       */
      private static final String[] attribList = {eMailFromAddr, eMailServer};

      protected LDAPConfig myLDAPConfig;
      protected LDAPConfigurationRepository myRepo;
      protected ConfigurationObject myConfigObj;
      
      public static final String DEFAULT = "DEFAULT";

      public String getMailServ()
        {
        String retVal = "";

        try
            {
            // On any failure, including a myConfigObj that was never set, the error is printed and
            // "" is returned.
            retVal = (String)(myConfigObj.getAttribute(eMailServer,ConfigurationObject.STRING));
            }
        catch(Exception e)
            {
            e.printStackTrace();
            }

        return retVal;
        }

      /**
       * Deletes only after checkExists reports the object present, so a missing object or a failed
       * lookup makes this a no-op; delete errors are printed.
       */
      public void deleteEMailObject(String objName)
        {
        if(checkExists(objName))
        {
            try
                {
                myRepo.deleteConfiguration(objName);
                }
            catch(Exception e)
                {
                System.out.println("Error deleting: " + e);
                }
        }
        }

        public LDAPeMailConfiguration()
        {
        // Delegates to the main constructor with a new default LDAPConfig.
        this(new LDAPConfig());
        }

        public LDAPeMailConfiguration(LDAPConfig myLDAPConfig)
        {
        this.myLDAPConfig = myLDAPConfig;

        providerURL = myLDAPConfig.getLDAP_URL();
        dirContext = myLDAPConfig.getCCNAPPS_BASE();
        profile = myLDAPConfig.getCCNAPPS_PROFILE();

        String[] subcontexts = {topContext, eMailOU};

        // The repository root is the provider URL and the base joined by "/", so a URL u and a
        // base b give "u/b"; entries are filtered to the email object class.
        myRepo = new LDAPConfigurationRepository(providerURL + "/" + dirContext);
        myRepo.setFilter(eMailClassName);

        myRepo.setIdentity( myLDAPConfig.getMGR_DN() );
        myRepo.setCredentials( myLDAPConfig.getMGR_PW() );

        // A failure setting the profile or subcontexts is printed and the instance is still
        // returned, so later calls run against a partly configured repository.
        try
        {
            myRepo.setProfile(profile);
            myRepo.setSubcontexts(subcontexts);
        }
         catch(Exception ex)
        {
            ex.printStackTrace();
        }
        }

        public void setActiveConfigObj(String objName)
        {
        // If the load fails, myConfigObj stays the unloaded template built here rather than null.
        myConfigObj = new ConfigurationObject(objName,eMailClassName,attribList);

        try
            {
            myConfigObj = myRepo.loadConfiguration(myConfigObj);
            }
        catch(Exception e)
            {
            e.printStackTrace();
            }
        }

        public void setAttributes(String objName, String fromAddr, String mailServ)
        {
        // A lookup error inside checkExists returns false, so this path then tries to create the
        // object instead of updating it.
        if(checkExists(objName))
          {
            try
            {
                ConfigurationObject cObj = new ConfigurationObject(objName,eMailClassName,attribList);
                // Loading first keeps the existing entry; only the two attributes are overwritten
                // before saving.
                cObj = myRepo.loadConfiguration(cObj);

                cObj.setAttribute(eMailFromAddr,fromAddr);
                cObj.setAttribute(eMailServer,mailServ);

                myRepo.saveConfiguration(cObj);
            }
            catch(Exception e)
            {
                System.out.println("Error in setAttributes: " + e);
            }
          } else
          {
            // When objName is missing, the object is created under objName.
            createEMailObject(objName, fromAddr, mailServ);
          }

          // The refresh runs whether or not the save or create succeeded.
          RemoteSubsystemEMail eMailSubsysRemote = myLDAPConfig.getRemoteSubsystemEMail();


          // At most MAX_REFRESH_RETRIES attempts: i runs from 0 to 4, so a RemoteException on
          // every try gives five attempts and five pairs of log lines, while a success breaks out
          // early. A NullPointerException, such as from a null remote reference, ends the method
          // at once without retrying.
          int i = 0;
          do {
            try
            {
              eMailSubsysRemote.refresh();
              break;
            }
            catch (RemoteException e) {
              System.err.println("eMail Subystem Refresh Error: " + e.getMessage());
              System.err.println("eMail Subystem Refresh Retry Number: " + (i + 1));
            }
            catch (NullPointerException e)
            {
              System.err.println("eMail Subystem is shutdown.  Refresh Error: " + e.getMessage());
              return;
            }
          }
            while (++i < MAX_REFRESH_RETRIES);
        }

        public static void main(String[] argv)
        {
            // Demo entry point that loads the DEFAULT object and writes fixed values back to it
            // through setAttributes.
            LDAPeMailConfiguration test = new LDAPeMailConfiguration();

            test.setActiveConfigObj("DEFAULT");

            String fromAddr = test.getFromAddr();
            String mailServ = test.getMailServ();

            fromAddr = "sender@vendor.example";
            mailServ = "smtp.vendor.example";

            test.setAttributes(DEFAULT, fromAddr, mailServ);
        }
  /**
   * Reports whether objName is present in the repository and logs the outcome; any lookup
   * exception is reported as absent.
   */
  public boolean checkExists(String objName)
  {
    boolean retval = false;
    try
    {
      retval = this.myRepo.isConfigurationPresent(objName);
    }
    catch (Exception e)
    {
      System.out.println("LDAP lookup error");
      return false;
    }
    if (retval)
      System.out.println(objName + " exists.");
    else {
      System.out.println(objName + " does not exist.");
    }
    return retval;
  }

  public void createEMailObject(String objName, String fromAddr, String mailServ)
  {
    // Uses the same literal class and attribute names as the eMailClassName, eMailFromAddr and
    // eMailServer constants; save errors are printed, not thrown.
    ConfigurationObject objNew = new ConfigurationObject(objName, "ciscoccnocemail", attribList);
    objNew.setAttribute("ciscoccnatfromaddr", fromAddr);
    objNew.setAttribute("ciscoccnatmailserver", mailServ);
    try
    {
      myRepo.saveConfiguration(objNew);
    }
    catch (Exception e)
    {
      System.out.println("Error creating: " + e);
    }
  }

  public String getFromAddr() {
    String retVal = "";

    try
    {
      retVal = (String)this.myConfigObj.getAttribute("ciscoccnatfromaddr", ConfigurationObject.STRING);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return retVal;
  }
}
