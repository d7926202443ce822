package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * A user's application profile (object class ciscoCCNocAppProfile), the entry the user profile's
 * ciscoatAppProfile names (see {@link CCNDirUserProfile#getApplicationProfile()}).
 */
public class CCNDirApplicationProfile extends DirObjectClass implements DirConstants {

    /**
     * The profile's DN is read from the user profile at every access, so a changed
     * ciscoatAppProfile is followed without building a new object.
     */
    private final CCNDirUserProfile userProfile;

    public CCNDirApplicationProfile(DirConnection dc, CCNDirUserProfile userProfile) throws WFException {
        super(dc, "ciscoCCNocAppProfile");
        this.userProfile = userProfile;
    }

    /**
     * @return the user's extension (ciscoCCNatIAQExtension), "" if none is set
     */
    public String getExtensionNumber() throws WFException {
        return getStringAttribute("ciscoCCNatIAQExtension");
    }

    protected Name formatDN() throws WFException {
        String dn = userProfile.getApplicationProfile();
        // An empty reference means the user has no application profile. Failing here keeps every
        // read and write from searching at an empty DN.
        if (dn.equals("")) {
            throw new WFException("The user has no application profile");
        }
        try {
            // The DN is parsed with the directory's shared name syntax, so a malformed reference
            // surfaces as a WFException, not a NamingException.
            return new CompoundName(dn, getProps());
        } catch (NamingException ex) {
            throw new WFException("Exception thrown in formatDN: ", ex);
        }
    }
}
