package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;

/**
 * The spoken name of a user: the recording of the name (a WAV file, in ciscoCCNatWaveFile, which
 * directory.properties names as binary) and its encoding (such as G711ULAW64K or G729), kept in an
 * entry "cn=SpokenName" of object class ciscoCCNocSpokenName under the user's entry.
 */
public class CCNDirSpokenName extends DirObjectClass implements DirConstants {

    private final CCNDirUser userObject;

    /**
     * @param user the user's search attribute value, common name or DN, as for {@link CCNDirUser}
     */
    public CCNDirSpokenName(DirConnection dc, String user) throws WFException {
        super(dc, "ciscoCCNocSpokenName");
        this.userObject = new CCNDirUser(dc, user);
    }

    /**
     * Adds the spoken name entry of the user with this recording.
     */
    public void create(String encoding, byte[] recordedName) throws WFException {
        // The true argument makes attribute IDs compare case-insensitively, as LDAP treats them.
        // createEntry adds objectClass to this set before the add.
        BasicAttributes attrs = new BasicAttributes(true);
        attrs.put("cn", "SpokenName");
        attrs.put("ciscoCCNatWaveEncoding", encoding);
        // Put as a byte array so the value goes to the directory as bytes, not text.
        attrs.put("ciscoCCNatWaveFile", recordedName);
        createEntry(attrs);
    }

    /**
     * @return the recorded WAV file, empty if none is stored
     */
    public byte[] getRecordedName() throws WFException {
        return super.getByteArrayAttribute("ciscoCCNatWaveFile");
    }

    public void setRecordedName(byte[] recordedName) throws WFException {
        super.setByteArrayAttribute("ciscoCCNatWaveFile", recordedName);
    }

    public void setEncoding(String encoding) throws WFException {
        super.setStringAttribute("ciscoCCNatWaveEncoding", encoding);
    }

    /**
     * The DN of the spoken name entry: "cn=SpokenName" under the user's DN.
     */
    protected Name formatDN() throws WFException {
        try {
            // This starts from an empty name in the directory's right-to-left syntax, where index
            // 0 is the rightmost component. addAll copies the user's DN, and add() then puts
            // cn=SpokenName leftmost, as a child of the user. For "cn=jdoe,o=x" this gives
            // "cn=SpokenName,cn=jdoe,o=x".
            Name dn = new CompoundName("", getProps());
            dn.addAll(userObject.formatDN());
            dn.add("cn=SpokenName");
            return dn;
        } catch (NamingException ex) {
            throw new WFException("Exception thrown in formatDN: ", ex);
        }
    }
}
