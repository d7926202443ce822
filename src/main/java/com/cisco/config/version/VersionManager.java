package com.cisco.config.version;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;

/**
 * The configuration version of the profile of an LDAPConfig, kept in the directory beside the
 * profile's entries: the entry "cn=version" of the engine profile (ou=PROFILE, ou=configurations)
 * or of the workflow profile (ou=PROFILE, ou=applications) under the apps base.
 */
public class VersionManager {

    /** The profiles of setVersion. */
    public static final int WORKFLOW_PROFILE = 1, ENGINE_PROFILE = 2;

    private static final String NAME = "version", OBJECT_CLASS = "ciscoccnocversion", ATTRIBUTE = "ciscoccnatversion";

    private final LDAPConfig lc;

    public VersionManager(LDAPConfig lc) {
        this.lc = lc;
    }

    /** Stores the version in the profile, ENGINE_PROFILE or WORKFLOW_PROFILE. */
    public void setVersion(int version, int profile) throws RepositoryException {
        String url = lc.getURLBase() + "/" + lc.getCCNAPPS_BASE();
        LDAPConfigurationRepository repository = new LDAPConfigurationRepository(url);
        // Any profile other than ENGINE_PROFILE, unknown values included, writes under
        // "applications", which is the workflow profile.
        repository.changeRepository(url, lc.getMGR_DN(), lc.getMGR_PW(), profile == ENGINE_PROFILE ? "configurations" : "applications");
        repository.setProfile(lc.getCCNAPPS_PROFILE());
        // The entry "version" holds the single version attribute. Its value is stored as an
        // Integer, not as a string.
        ConfigurationObject entry = new ConfigurationObject(NAME, OBJECT_CLASS, new String[] {ATTRIBUTE});
        entry.setAttribute(ATTRIBUTE, Integer.valueOf(version));
        repository.saveConfiguration(entry);
    }
}
