package com.cisco.wfframework.repository.setup;

import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;

import java.io.IOException;
import java.net.InetAddress;

/**
 * First setup of a node: the directory server, its manager and base context, and the profile of
 * the engine. commit() creates the profile in the directory and writes them to the ini file.
 */
public class ExpressLDAPSetup {

    /**
     * Ends in ", ", so APPS + base gives "ou=CCN Apps, o=cisco.com". customizeFromINI strips it
     * back off.
     */
    private static final String APPS = "ou=CCN Apps, ";

    private final String iniFile;
    /**
     * These defaults hold until customizeFromINI or the setters change them.
     */
    private String ldapHostname = "localhost", ldapPortNumber = "389", ldapIdentity = "", ldapCredentials = "";
    private String ldapBaseContext = "o=cisco.com", engineHostname, engineProfile = "";
    private int ldapServerType;
    private String reposHostname, reposPortNumber, reposIdentity, reposCredentials, reposBaseContext;

    public ExpressLDAPSetup(String iniFile) {
        this.iniFile = iniFile;
        try {
            // UnknownHostException is an IOException, so an unresolvable local name falls back to
            // "localhost".
            engineHostname = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            engineHostname = "localhost";
        }
    }

    /** Takes the current settings from the ini file. */
    public void customizeFromINI() throws IOException {
        INILDAPConfiguration ini = new INILDAPConfiguration(iniFile);
        ini.load();
        String url = ini.getURLBase().replaceFirst("^ldap://", "");
        int colon = url.lastIndexOf(':');
        ldapHostname = colon < 0 ? url : url.substring(0, colon);
        ldapPortNumber = colon < 0 ? "389" : url.substring(colon + 1);
        ldapIdentity = ini.getLDAPIdentity();
        ldapCredentials = ini.getLDAPCredentials();
        ldapServerType = ini.getLDAPServerType();
        engineProfile = ini.getProfile();
        String apps = ini.getAppsDirContext();
        // The base context is taken only when APPSBASE starts with exactly "ou=CCN Apps, ",
        // including case and spacing. Otherwise the earlier value stays.
        if (apps.startsWith(APPS))
            ldapBaseContext = apps.substring(APPS.length());
    }

    /** The workflow repository lives on the directory of the ini file. */
    public void getRepositoryValues() throws IOException {
        // The repos fields are set only here, so their getters return null until this runs.
        customizeFromINI();
        reposHostname = ldapHostname;
        reposPortNumber = ldapPortNumber;
        reposIdentity = ldapIdentity;
        reposCredentials = ldapCredentials;
        reposBaseContext = ldapBaseContext;
    }

    /**
     * Creates the profiles in the directory first, so that settings the directory refuses never
     * reach the ini file. The profiles are made here, not through the overridable commit methods,
     * whose additions in a subclass read the ini file that this writes.
     */
    public void commit() throws Exception {
        // The engine entry's repository URL points at the profile under applications, so that
        // profile is created first.
        createWorkflowProfile();
        createEngineProfile();
        INILDAPConfiguration ini = new INILDAPConfiguration(iniFile);
        try {
            // A file that cannot be read is not an error. The settings below are then written to a
            // new file.
            ini.load();
        } catch (IOException e) {
            // a new ini file
        }
        // Replaces the whole URL list with this single URL, so extra URLs from the file are
        // dropped.
        ini.setURLBase(url());
        ini.setLDAPIdentity(ldapIdentity);
        ini.setLDAPCredentials(ldapCredentials);
        ini.setLDAPServerType(ldapServerType);
        ini.setProfile(engineProfile);
        // Keys not set here, such as DEVICEBASE, keep their loaded values.
        ini.setAppsContext(APPS + ldapBaseContext);
        ini.save();
    }

    /**
     * This and commitWorkflowProfile change only the directory, never the ini file.
     */
    public void commitEngineProfile() throws Exception {
        createEngineProfile();
    }

    public void commitWorkflowProfile() throws Exception {
        createWorkflowProfile();
    }

    /** The engine entry of the profile names the host and the script repository of the profile. */
    private void createEngineProfile() throws Exception {
        repository("configurations").createProfile(engineProfile);
        LDAPEngineConfiguration ec = new LDAPEngineConfiguration(url() + "/" + APPS + ldapBaseContext, ldapIdentity, ldapCredentials);
        ec.setProfile(engineProfile);
        ec.load();
        ec.setHostname(engineHostname);
        // For profile "P1" the path is ".../ou=P1, ou=applications, ou=CCN Apps, o=cisco.com".
        ec.setWFRepositoryURL(url() + "/ou=" + engineProfile + ", ou=applications, " + APPS + ldapBaseContext);
        ec.setWFRepositoryServerType(ldapServerType);
        ec.setWFRepositoryIdentity(ldapIdentity);
        ec.setWFRepositoryCredentials(ldapCredentials);
        ec.save();
    }

    /** The workflow profile holds the scripts of the profile. */
    private void createWorkflowProfile() throws Exception {
        repository("applications").createProfile(engineProfile);
    }

    private LDAPConfigurationRepository repository(String section) throws RepositoryException {
        LDAPConfigurationRepository r = new LDAPConfigurationRepository(url() + "/" + APPS + ldapBaseContext, ldapIdentity, ldapCredentials);
        r.changeRepository(url() + "/" + APPS + ldapBaseContext, ldapIdentity, ldapCredentials, section);
        return r;
    }

    private String url() {
        // The port is a string and is not checked to be a number.
        return "ldap://" + ldapHostname + ":" + ldapPortNumber;
    }

    public String getLDAPHostname() { return ldapHostname; }
    public void setLDAPHostname(String s) { ldapHostname = s; }
    public String getLDAPPortNumber() { return ldapPortNumber; }
    public void setLDAPPortNumber(String s) { ldapPortNumber = s; }
    public String getLDAPIdentity() { return ldapIdentity; }
    public void setLDAPIdentity(String s) { ldapIdentity = s; }
    public String getLDAPCredentials() { return ldapCredentials; }
    public void setLDAPCredentials(String s) { ldapCredentials = s; }
    public String getLDAPBaseContext() { return ldapBaseContext; }
    public void setLDAPBaseContext(String s) { ldapBaseContext = s; }
    public int getLDAPServerType() { return ldapServerType; }
    public void setLDAPServerType(int t) { ldapServerType = t; }
    public String getEngineHostname() { return engineHostname; }
    public void setEngineHostname(String s) { engineHostname = s; }
    public String getEngineProfile() { return engineProfile; }
    public void setEngineProfile(String s) { engineProfile = s; }
    public String getReposHostname() { return reposHostname; }
    public String getReposPortNumber() { return reposPortNumber; }
    public String getReposIdentity() { return reposIdentity; }
    public String getReposCredentials() { return reposCredentials; }
    public String getReposBaseContext() { return reposBaseContext; }
}
