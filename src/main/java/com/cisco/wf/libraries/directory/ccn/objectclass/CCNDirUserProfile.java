package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

/**
  * This <i>user profile</i> class represents the ciscoocUserProfile
  * object class.<
  *
  */
public class CCNDirUserProfile extends DirObjectClass
                                 implements DirConstants {
  private CCNDirUser userObject = null;

  /**
    * Constructor
    *
    * @param dc DirConnection object for the connecting to the Directory Server.
    * @param user Common name or DN of user being acccessed.
    * @exception WFException Base exception for Directory Access Facility(DAF)
    */
  public CCNDirUserProfile(DirConnection dc, String user) throws WFException {
    // A convenience form that builds the user object from a name or DN with its own system
    // profile.
    this(dc, new CCNDirUser(dc, user));
  }

  public CCNDirUserProfile(DirConnection dc, CCNDirUser userObject) throws WFException {
    super(dc, "ciscoocUserProfile");
    this.userObject = userObject;
  }

  /**
    *< Get the DN of the application profile from the ciscoatAppProfile values.
    * The first component should contain -ccnprofile.
    * For example, if the user profile is:
    *     profile=userpro-all.lab,ou=Users,o=example.com
    * then
    *   application profile is:
    *     profile=userpro-all.lab-CCNProfile,ou=Users,o=example.com
    *
    * @exception WFException Base exception for Directory Access Facility(DAF)
    */
  public String getApplicationProfile() throws WFException {
    // Returns the first value whose last name component contains "-ccnprofile" in any case, or ""
    // if none does or the attribute has no values.
    String[] dns = super.getStringArrayAttribute("ciscoatAppProfile");
    Name tempName = null;
    String dn = "";
    for (int i=0, limit = dns.length; i<limit; i++) {
      try {
        tempName = new CompoundName(dns[i], getProps());
      } catch(NamingException ex) {
        throw new WFException("Exception thrown in getApplicationProfile: ", ex);
      }
      // With these name properties the last index holds the leftmost RDN, for example
      // "profile=userpro-all.lab-CCNProfile".
      String firstElement = tempName.get(tempName.size() -1).toLowerCase();
      if (firstElement.indexOf("-ccnprofile")  != -1) {
        dn = dns[i];
        break;
      }
    }
    return dn;
  }

  /**
    *< Set the DN of the user application profile
    *
    * @param appProfile Value that represents Application Profile
    * @exception WFException Base exception for Directory Access Facility(DAF)
    */
  public void setApplicationProfile(String appProfile) throws WFException {
    super.setStringAttribute("ciscoatAppProfile", appProfile);
  }

  public String getSearchAttributeValue() throws WFException {
    return this.userObject.getSearchAttributeValue();
  }

  /**
    * Formats the DN for the user profile. It uses the user profile value of the
    * user object as its DN.
    *
    * @exception WFException Base exception for Directory Access Facility(DAF)
    */
  public Name formatDN() throws WFException {
      try {
        // The profile's DN is the user's profile attribute value, so each call first reads the
        // user entry.
        return new CompoundName(this.userObject.getUserProfile(), getProps());
      } catch(NamingException ex) {
        throw new WFException("Exception thrown in formatDN: ", ex);
      }
  }
}
