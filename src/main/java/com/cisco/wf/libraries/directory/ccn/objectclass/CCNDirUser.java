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
  * This class manages all the common data items that are accessed
  * usually by the application part of the Platform. The attributes are
  * similar to the ones defined in the RFC 2256 and RFC 2798. This class
  * also has a method to determine the DN of the user automatically by
  * looking up the common name of the user using the parameter passed in
  * by the caller as the value of the user.If the value passed has the '='
  * it is considered to be a DN!<
  *
  */
public class CCNDirUser extends DirObjectClass
                          implements DirConstants {
  private String user; //User name, DN, or search attribute value
  private CCNDirSystem system = null;

  /**
    * Contstructor
    *
    * @param dc Directory connection object to specific Directory server.
    * @param user User object. The user may be specified as DN or common name of the user.
    * @exception WFException Base exception for Directory Access Facility(DAF)
    */
  public CCNDirUser(DirConnection dc, String user) throws WFException {
    this (dc, user, new CCNDirSystem(dc));
  }

  /**
   * The system profile supplies the search attribute used to resolve a plain user value into a DN,
   * so it must be non-null before formatDN or the search attribute accessors run.
   */
  public CCNDirUser(DirConnection dc, String user, CCNDirSystem system) throws WFException {
    // The object class is passed empty here and set below, once the server type is known.
    super(dc, "");
    if (user == null) {
        throw new WFException("Null pointer in user argument");
    }
    // The value is trimmed so stray whitespace neither breaks the '=' check in formatDN nor the
    // lookup by search attribute.
    this.user = user.trim();
    this.system = system;
    String objectClass = "user";

    // Server type 3 uses the "user" object class; every other type uses InetOrgPerson, matching
    // the default search attribute choice in CCNDirSystem.
    int dirServerType = dc.getDirConnectionEnv().getDirServerType();
    if (dirServerType != 3) {
      objectClass = "InetOrgPerson";
    }

    super.setObjectClass(objectClass);
  }

  /**
    *<  Get the common name of the user.
    *
    * @exception WFException Base exception for Directory Access Facility(DAF)
    */
  public String getUserCN() throws WFException {
    return super.getStringAttribute("cn");
  }

  /**
    * <i>Set</i> the common name of the user.
    *
    * @param commonName Common name of the user.
    * @exception WFException Base exception for Directory Access Facility(DAF)
    */
  public void setUserCN(String commonName) throws WFException {
    super.setStringAttribute("cn", commonName);
  }

  /**
    * <i>Get</i> the password for the above user.
    *
    * @exception WFException Base exception for Directory Access Facility(DAF)
    */
  public String getPassword() throws WFException {
    // The password is stored as a byte attribute, so it is read back through the byte-to-string
    // accessor rather than getStringAttribute.
    return super.getByteAttributeToString("userPassword");
  }

  /**
    * Set the password for the above user object.
    *
    * @param password Password of the user for application or network access.
    * @exception WFException Base exception for Directory Access Facility(DAF)
    */
  public void setPassword(String password) throws WFException {
    super.setByteAttribute("userPassword", password);
  }

  /**
    * <i>Get</i> the personal title of the user for the application part.
    *
    * @return <CODE>String</CODE>Represents the personal title (for example. Dr.) of the user
    * @exception WFException Base exception for all directory exceptions
    */
  public String getPersonalTitle() throws WFException {
    return super.getStringAttribute("personalTitle");
  }

  /**
    * <i>Set</i> the personal title for the application user.<
    *
    * @param personalTitle Represents the personal title (for example. Dr.) of the user
    * @exception WFException Base exception for all directory exceptions
    */
  public void setPersonalTitle(String personalTitle) throws WFException {
    super.setStringAttribute("personalTitle", personalTitle);
  }

  /**
    * <i>Get</i> the user's given name.
    *
    * @return <CODE>String</CODE>The given name of the user as defined RFC 2256.
    * @exception WFException Base exception for all directory exceptions
    */
  public String getGivenName() throws WFException {
    return super.getStringAttribute("givenName");
  }

  /**
    * <i>Set</i> the user's given name.
    *
    * @param givenName The given name of the account user.
    * @exception WFException Base exception for all directory exceptions
    */
  public void setGivenName(String givenName) throws WFException {
    super.setStringAttribute("givenName", givenName);
  }

  /**
    * <i>Get</i> the user's initials.
    *
    * @return <CODE>String</CODE> initials of the user as defined RFC 2256
    * @exception WFException Base exception for all directory exceptions
    */
  public String getInitials() throws WFException {
    return super.getStringAttribute("initials");
  }

  /**
    * <i>Set</i> the user initials.
    *
    * @param initials <CODE>String</CODE> Represents user initials
    * @exception WFException Base exception for all directory exceptions
    */
  public void setInitials(String initials) throws WFException {
    super.setStringAttribute("initials", initials);
  }

  /**
    * <i>Get</i> the surname of the user. This is the standard attribute sn.<
    *
    * @return <CODE>String</CODE> surname of the user as defined in RFC 2256 (?)
    * @exception WFException Base exception for all directory exceptions
    */
  public String getSurname() throws WFException {
    return super.getStringAttribute("sn");
  }

  /**
    * <i>Set</i> the surname of the user.<
    *
    * @param surname Represents user's surname
    * @exception WFException Base exception for all directory exceptions
    */
  public void setSurname(String surname) throws WFException {
    super.setStringAttribute("sn", surname);
  }

  /**
    * <i>Get</i> user personalized profile as defined by the ciscooc in 
    * application profile.
    *
    * @return <CODE>String</CODE> Represents the personalized profile of the user<
    * @exception WFException Base exception for all directory exceptions
    */
  public String getUserProfile() throws WFException {
    
	// use attribute ciscoatUserProfileString if in schema, otherwise use ciscoatUserProfile
	if (isValidAttribute("ciscoatUserProfileString")) {
      // The string variant is preferred whenever the schema defines it; setUserProfile follows the
      // same rule, so reads and writes always hit the same attribute.
      return super.getStringAttribute("ciscoatUserProfileString");
    } else {
      return super.getStringAttribute("ciscoatUserProfile");
    }
  }

  /**
    * <i>Set</i> the personalized profile reported by the ciscooc in application
    * profile.
    *
    * @param userProfile User profile represented as a string
    * @exception WFException Base exception for all directory exceptions
    *
    */
  public void setUserProfile(String userProfile) throws WFException {
    
	// use attribute ciscoatUserProfileString if in schema, otherwise use ciscoatUserProfile
	if (isValidAttribute("ciscoatUserProfileString")) {
      super.setStringAttribute("ciscoatUserProfileString", userProfile);
    } else {
	  super.setStringAttribute("ciscoatUserProfile", userProfile);
    }
  }

  /**
    * <i>Set</i> the user's e-mail address.
    *
    * @param email User email address.
    * @exception WFException Base exception for all directory exceptions
    */
  public void setEmailAddress (String email) throws WFException {
    super.setStringAttribute ("mail", email);
  }

  /**
    * <i>Get</i> the user's e-mail address.
    *
    * @return <CODE>String</CODE> Represents User email address
    * @exception WFException Base exception for all directory exceptions
    */
  public String getEmailAddress () throws WFException {
    return super.getStringAttribute("mail");
  }


  /**
  *  Generic helper method to set the description of user.
  *
  * @param description the string to populate the description field of the user object.
  * @exception WFException Base exception for all directory exceptions
  */
  public void setDescription(String description) throws WFException {
    super.setStringAttribute("description", description);
  }

  /**
    *< Generic helper method to get the description of a user.
    * @return <CODE>The attribute value for attribute <CODE>description<CODE>
    *
    * @exception WFException Base exception for all directory exceptions
    */
  public String getDescription() throws WFException {
    return super.getStringAttribute("description");
  }

  public void setSearchAttributeValue(String searchAttrValue) throws WFException {
    // The attribute name is looked up in the system profile on every call, so a changed system
    // setting takes effect without rebuilding this object.
    super.setStringAttribute(this.system.getSearchAttribute(),searchAttrValue);
  }

  public String getSearchAttributeValue() throws WFException {
    return super.getStringAttribute(this.system.getSearchAttribute());
  }
  
  public String getGUID() throws WFException {
      return super.getStringAttribute("ciscoatGUID");      
  }
  
  public void setGUID(String guid) throws WFException {
      super.setStringAttribute("ciscoatGUID", guid);      
  }

  /**
    * Formats the DN of the user from the common name and user value passed into the constructor.<
    *
    * @return Name Formatted DN
    * @exception WFException Base exception for all directory exceptions
    */
  protected Name formatDN() throws WFException {
    try {
      Name tempDN = new CompoundName("", getProps());
      // Every user DN, resolved or given, is placed under the configured user context.
      tempDN.addAll(CCNDirConnectionEnv.getUserDirContext());
      //We assume that if there is a '=' sign in the input value, we assume the value
      //already is a DN and directly resolve it.
      if (this.user.indexOf("=") != -1) {
        Name prefixDN = new CompoundName(this.user, getProps());
        // A given DN is appended beneath the user context rather than used as is, so it must be
        // relative to that context.
        tempDN.addAll(prefixDN);
      } else {
        // Otherwise the value is matched against the system search attribute within the user
        // context to find the entry's common name.
        String commonName = super.getCommonNameByAttr(this.system.getSearchAttribute(),
                                                      this.user, CCNDirConnectionEnv.getUserDirContext());
        // An empty or null result means no matching user, which is reported instead of building a
        // DN that ends at the user context.
        if (commonName == null || commonName.equals("")) {
          throw new WFException("Missing Common Name for user: " + this.user);
        }
        Name tempDN2 = new CompoundName(commonName, getProps());
        tempDN.addAll(tempDN2);
      }
      return tempDN;
    } catch(NamingException ex) {
      throw new WFException("Exception thrown in formatDN: ", ex);
    }
  }
}
