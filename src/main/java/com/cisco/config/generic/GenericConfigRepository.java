package com.cisco.config.generic;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.LDAPRepository;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationReader;

/**
 * The repository of one configuration node: the directory entry "cn=NODE" under
 * "ou=ccnwfapp, ou=PROFILE" below the applications base (APPSBASE) named in the directory
 * settings (ccndir.ini, see INILDAPConfigurationReader).
 */
public class GenericConfigRepository {

    private static final String TOP_CONTEXT = "ccnwfapp";

    private final String node;
    private final LDAPRepository rp;

    public GenericConfigRepository(String node) throws WFException {
        this.node = node;
        try {
            // The directory settings are read once, at construction; later changes to the settings
            // file need a new instance.
            INILDAPConfiguration ini = new INILDAPConfiguration(INILDAPConfigurationReader.getFilename());
            ini.load();
            rp = new LDAPRepository(ini.getURLBase(), ini.getAppsDirContext(), ini.getLDAPIdentity(),
                ini.getLDAPCredentials(), ini.getLDAPServerType(),
                LDAPFailProofOperations.getLDAPFailProofOperations(ini));
            // Moves down to the profile and then the top context; node names below are relative to
            // that entry.
            rp.traverseDown(new String[] {ini.getProfile(), TOP_CONTEXT});
        } catch (Exception e) {
            // Only the cause's message goes into the text, but the cause itself is kept.
            throw new WFException("Unable to open the repository of " + node + ": " + e.getMessage(), e);
        }
    }

    /** The stored configuration object, or null while none is stored. */
    public ConfigObject getConfigObject() throws WFException {
        try {
            // Checked first so that a missing node gives null rather than a repository error.
            return rp.isObjectPresent(node) ? rp.getObject(node) : null;
        } catch (RepositoryException e) {
            throw new WFException("Unable to read " + node + ": " + e.getMessage(), e);
        }
    }

    /**
     * Stores the repository attributes of the configuration. With bModify the stored object keeps
     * the attributes the configuration does not hold; otherwise the configuration replaces it.
     */
    public void setGenericConfig(GenericConfig genericConfig, boolean bModify) throws WFException {
        // Only the repository attributes are written; RMI-specific ones never reach the directory.
        ConfigObjectImpl obj = new ConfigObjectImpl(node, genericConfig.getRepositoryAttributes());
        try {
            if (!rp.isObjectPresent(node)) {
                rp.createObject(obj);
            } else if (bModify) {
                rp.modifyObject(obj);
            } else {
                // Replacing is a delete followed by a create. If the create then fails, the node
                // stays absent until the next write.
                rp.deleteObject(node);
                rp.createObject(obj);
            }
        } catch (RepositoryException e) {
            throw new WFException("Unable to write " + node + ": " + e.getMessage(), e);
        }
    }
}
