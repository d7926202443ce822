package com.cisco.wf.libraries.directory.ccn;

import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.generic.DirConnectionEnv;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationException;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationReader;

import java.io.IOException;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * Connection environment of the CCN directory, taken from its ini settings (ccndir.ini): server
 * URL, manager DN and password, server type, and the contexts of the users (USERBASE) and of the
 * system profile (SYSTEMPROFILEBASE). The settings of the last environment made are the ones the
 * static accessors return; without one, ccndir.ini under SystemRoot is loaded.
 */
public class CCNDirConnectionEnv extends DirConnectionEnv implements DirConstants {

    private static INILDAPConfiguration ldapConfig;

    /**
     * Environment of the ccndir.ini file under SystemRoot.
     */
    public CCNDirConnectionEnv() throws WFException {
        // getLDAPConfig stores what it loads, so the static accessors then reuse these settings
        // without reading the file again.
        this(getLDAPConfig());
    }

    public CCNDirConnectionEnv(INILDAPConfiguration ini) {
        super(LDAP_CONTEXT_FACTORY, REFERRAL_IGNORE, SIMPLE_AUTHENTICATION,
                ini.getURLBase(), ini.getLDAPIdentity(), ini.getLDAPCredentials(),
                ini.getLDAPServerType());
        // This takes the same lock as the static synchronized getLDAPConfig, so later accessor
        // calls see the settings of the latest environment made.
        synchronized (CCNDirConnectionEnv.class) {
            ldapConfig = ini;
        }
    }

    public static synchronized INILDAPConfiguration getLDAPConfig() throws WFException {
        // The settings are loaded once and kept; only a new environment replaces them. On failure
        // ldapConfig stays null, so a later call reads the file again.
        if (ldapConfig == null) {
            try {
                INILDAPConfiguration ini = new INILDAPConfiguration(INILDAPConfigurationReader.getFilename());
                ini.load();
                ldapConfig = ini;
            } catch (INILDAPConfigurationException e) {
                throw new WFException("No directory settings: " + e.getMessage(), e);
            } catch (IOException e) {
                throw new WFException("Unable to load the directory settings: " + e, e);
            }
        }
        return ldapConfig;
    }

    /**
     * @return the context holding the users (USERBASE)
     */
    public static Name getUserDirContext() throws WFException {
        return toName(getLDAPConfig().getJTAPIUserDirContext());
    }

    /**
     * @return the context holding the system profile (SYSTEMPROFILEBASE)
     */
    public static Name getSysProfileDirContext() throws WFException {
        return toName(getLDAPConfig().getSYSTEMProfileDirContext());
    }

    /**
     * A dn that does not parse under the name syntax becomes a WFException that names the dn.
     */
    private static Name toName(String dn) throws WFException {
        try {
            return new CompoundName(dn, getNameSyntax());
        } catch (NamingException e) {
            throw new WFException("Invalid directory context: " + dn, e);
        }
    }

} // end of class CCNDirConnectionEnv
