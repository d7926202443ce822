package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.Name;

/**
 * The speech (personal assistant) data of a user, kept on the user's own entry: the alternate
 * pronunciations of the first and last name (multi-valued ciscoCCNatFirstNamePron,
 * ciscoCCNatLastNamePron).
 */
public class CCNDirPAUser extends DirObjectClass implements DirConstants {

    private final CCNDirUser userObject;

    public CCNDirPAUser(DirConnection dc, CCNDirUser userObject) throws WFException {
        super(dc, "ciscoocUser");
        this.userObject = userObject;
    }

    /** @throws WFException if the user has no first name pronunciations */
    public String[] getUserFNPron() throws WFException {
        return pronunciations("ciscoCCNatFirstNamePron");
    }

    /** @throws WFException if the user has no last name pronunciations */
    public String[] getUserLNPron() throws WFException {
        return pronunciations("ciscoCCNatLastNamePron");
    }

    private String[] pronunciations(String attrName) throws WFException {
        String[] values = getStringArrayAttribute(attrName);
        // A missing attribute and an attribute with no values both read as an empty array, and
        // both are turned into an error here rather than returned.
        if (values.length == 0) {
            throw new WFException("No " + attrName + " for the user");
        }
        return values;
    }

    /**
     * This is the same entry as the user object, so these attributes live on the user's own entry.
     * The class ciscoocUser matters only when adding an entry or narrowing a search.
     */
    protected Name formatDN() throws WFException {
        return userObject.formatDN();
    }
}
