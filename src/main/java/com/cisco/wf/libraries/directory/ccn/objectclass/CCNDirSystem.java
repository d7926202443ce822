package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

/**
  * Capturing the object class ciscoCCNocSystemProfile is the system profile
  * in the directory. This class is responsible maintaining the attributes
  * ciscoCCNatUserSearchAttr and DN of the system profile oc. The search
  * attribute is the top level attribute that is used for searching
  * a user.<
  */
public class CCNDirSystem extends DirObjectClass
                          implements DirConstants {

  /**
    * Constructor
    *
    * @param dc DirConnection object
    * @exception WFException Base exception for all directory exceptions
    */
  public CCNDirSystem(DirConnection dc) throws WFException {
    // Binds this object to the ciscoCCNocSystemProfile object class; the entry itself is located
    // through formatDN.
    super(dc, "ciscoCCNocSystemProfile");
  }

  /**
    * Gets the search attribute defined for the system.<
    *
    * @return <CODE>String</CODE> String value of the atrribute representing
    *          the top-level attribute for search.
    * @exception WFException Base exception for all directory exceptions
    */
  public String getSearchAttribute() throws WFException {
    String searchAttribute;
    try {
      // A read failure and an empty value both fall back to the default, so callers always get a
      // non-empty attribute name.
      searchAttribute = super.getStringAttribute("ciscoCCNatUserSearchAttr");
      if (searchAttribute.equals("")) {
        searchAttribute = getDefaultSearchAttribute();
      }
    } catch (WFException ex) {
      //Search attribute could not be read from the System Profile; use the default.
      searchAttribute = getDefaultSearchAttribute();
    }

    return searchAttribute;
  }

  /**
   * Server type 3 gets samAccountName and every other type gets mail, so the default depends on
   * the connection in use.
   */
  private String getDefaultSearchAttribute() {
      //If ad (server type 3), set search attribute to samAccountName, otherwise mail
      int dirType = getDC().getDirConnectionEnv().getDirServerType();
      String searchAttr ="mail"; //Using mail as default secondary search attribute for looking up user objects.
      if (dirType == 3) {
        searchAttr = "samAccountName";
      }

      return searchAttr;
  }

  /**
    * Sets the user search attribute in the system profile.
    *
    * @param searchAttr The top-level attribute for search.
    * @exception WFException Base exception for all directory exceptions
    *
    */
  public void setLoginServiceURL (String searchAttr) throws WFException {
    // Despite the method name, this writes the user search attribute, the same one
    // getSearchAttribute reads.
    super.setStringAttribute("ciscoCCNatUserSearchAttr", searchAttr);
  }

  /**
    * Formats the DN for the system profile.<
    *
    * @return Name Formatted DN for the system profile.
    * @exception WFException Base exeption for all directory exceptions
    */
  protected Name formatDN() throws WFException {
    try {
      // The DN is built from the configured system profile context with "cn=System Profile"
      // appended as the last component.
      Name tempDN = new CompoundName("", getProps());
      tempDN.addAll(CCNDirConnectionEnv.getSysProfileDirContext());
      tempDN.add("cn=System Profile");
      return tempDN;
    } catch(NamingException ex) {
      throw new WFException("Exception thrown in formatDN: ", ex);
    }
  }
}
