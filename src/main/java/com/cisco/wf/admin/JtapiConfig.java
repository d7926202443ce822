/*
 * Wraps an AspConfig to load and save one JTAPI record holding the call manager, user name and
 * password. loadConfiguration asks ac for the entry that matches FILTER and CONFIGNAME, with the
 * four attributes in attribList. The getters and setters then read and change ac's copy.
 * saveConfiguration writes that copy back and then posts a registry notification.
 */
package com.cisco.wf.admin;

import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

/**
 * Load/Set the JTAPI configuration from the LDAP directory.
 */
public class JtapiConfig {
  private static final String FILTER         = "ciscoccnobwfjtapi";
  /**
   * Not final: it defaults to "wfjtapi", and the two-argument constructor replaces it, for example
   * with IAQCONFIGNAME.
   */
  private              String CONFIGNAME     = "wfjtapi";
  public  static final String IAQCONFIGNAME  = "iaqjtapi";

  private static final String attCONFIGNAME        = "ciscoccnatconfigname";
  private static final String attCALLMANAGER       = "ciscoccnatcallmanager";
  private static final String attUSERNAME          = "ciscoccnatusername";
  private static final String attPASSWORD          = "ciscoccnatpassword";

  private static final String[] attribList =
    { attCONFIGNAME, attCALLMANAGER, attUSERNAME, attPASSWORD };

  private AspConfig ac;


  public void saveConfiguration() throws RepositoryException {
    try {
      ac.saveConfiguration();

      // Runs only after ac.saveConfiguration returns; if the notification itself throws, the
      // record is already saved and the error reaches the caller as an AspException.
      RegNotification.notify(
        "SOFTWARE\\Cisco Systems, Inc.\\SnmpWFAgent\\Notifications\\CCMInfo", "modified");

    }
    catch (RepositoryException e) {
      e.printStackTrace();
      // RepositoryException is passed on unchanged; every other exception is wrapped in
      // AspException below.
      throw e;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new AspException(e);
    }
  }


  public JtapiConfig( AspConfig ac ) {
    this.ac = ac;
  }

  public JtapiConfig( AspConfig ac, String configName ) {
    this.ac = ac;
    CONFIGNAME = configName;
  }

  /**
   * The password goes through getPasswd and setPasswd, not getString and setString like the other
   * two attributes.
   */
  public String getPassword() { return ac.getPasswd(attPASSWORD); }
  public String getCallManager() { return ac.getString(attCALLMANAGER); }

  public void setCallManager( String value ) { ac.setString(attCALLMANAGER,value); }
  public void setPassword(    String value ) { ac.setPasswd(attPASSWORD,value); }
  public String getUsername() { return ac.getString(attUSERNAME); }
  public void setUsername( String value ) { ac.setString(attUSERNAME,value); }


  public void loadConfiguration() throws RepositoryException {
    try {
      ac.loadConfiguration( FILTER, CONFIGNAME, attribList );
    }
    catch (NoSuchObjectException e) {
      // no stored configuration yet: fall back to empty values
      setCallManager("");
      setUsername("");
      setPassword("");
    }
    catch (Exception e) {
      e.printStackTrace();
      // Any failure other than a missing record is printed and wrapped, leaving the values in ac
      // unchanged by this call.
      throw new AspException(e);
    }
  }


}
