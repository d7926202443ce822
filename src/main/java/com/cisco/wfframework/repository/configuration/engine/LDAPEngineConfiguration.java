package com.cisco.wfframework.repository.configuration.engine;

import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.AbstractLDAPConfiguration;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.utils.password.PasswordUtils;

/**
 * The engine settings of a profile: RMI host and port, the historical database and the script
 * repository.
 */
public class LDAPEngineConfiguration extends AbstractLDAPConfiguration {

    /**
     * Every attribute name carries this prefix. get and set add it, so callers pass only the
     * suffix: "rmiport" is stored as "ciscoccnatwfrmiport".
     */
    private static final String P = "ciscoccnatwf";
    /**
     * Each suffix that the accessors below use appears in this list once.
     */
    private static final String[] ATTRS = {P + "hostname", P + "rmiport", P + "histserver", P + "histodbcdriver",
        P + "histdatabase", P + "histuid", P + "histpwd", P + "histjdbcdriver", P + "histurl",
        P + "histclientmaxconnection", P + "histserveruid", P + "histserverpwd", P + "histserverurl",
        P + "repositoryurl", P + "repositoryservertype", P + "repositoryidentity", P + "repositorycredentials"};

    public LDAPEngineConfiguration(String url, String identity, String credentials) throws RepositoryException {
        super(url, identity, credentials, "engine", "ciscoccnocwfengine", ATTRS);
    }

    private String get(String a) { return (String) object.getAttribute(P + a, ConfigurationObject.STRING); }
    /**
     * An unset integer attribute reads as 0, so a stored 0 cannot be told apart from a missing
     * value.
     */
    private int getInt(String a) { Object v = object.getAttribute(P + a, ConfigurationObject.INTEGER); return v == null ? 0 : (Integer) v; }
    private void set(String a, Object v) { object.setAttribute(P + a, v); }

    public String getHostname() { return get("hostname"); }
    public void setHostname(String s) { set("hostname", s); }
    public int getRMIPort() { return getInt("rmiport"); }
    public void setRMIPort(int p) { set("rmiport", p); }
    public String getHistServer() { return get("histserver"); }
    public void setHistServer(String s) { set("histserver", s); }
    public String getHistODBCDriver() { return get("histodbcdriver"); }
    public String getHistDatabase() { return get("histdatabase"); }
    public String getHistUID() { return get("histuid"); }
    /**
     * Null when unset. Otherwise the stored text is taken as encrypted and decrypted before it is
     * returned.
     */
    public String getHistPWD() { String p = get("histpwd"); return p == null ? null : PasswordUtils.decryptPassword(p); }
    public String getHistJDBCDriver() { return get("histjdbcdriver"); }
    public String getHistURL() { return get("histurl"); }
    public int getHistClientMaxConnection() { return getInt("histclientmaxconnection"); }
    public void setHistClientMaxConnection(int n) { set("histclientmaxconnection", n); }
    public String getHistServerUID() { return get("histserveruid"); }
    public void setHistServerUID(String s) { set("histserveruid", s); }
    public String getHistServerURL() { return get("histserverurl"); }

    public String getWFRepositoryURL() { return get("repositoryurl"); }
    public int getWFRepositoryServerType() { return getInt("repositoryservertype"); }
    public String getWFRepositoryIdentity() { return get("repositoryidentity"); }
    /**
     * Repository credentials are stored and returned as given, without the password cipher.
     */
    public String getWFRepositoryCredentials() { return get("repositorycredentials"); }
    public void setWFRepositoryURL(String s) { set("repositoryurl", s); }
    public void setWFRepositoryServerType(int t) { set("repositoryservertype", t); }
    public void setWFRepositoryIdentity(String s) { set("repositoryidentity", s); }
    public void setWFRepositoryCredentials(String s) { set("repositorycredentials", s); }

    /**
     * With returnEncrypted true the stored text comes back unchanged. Null stays null either way.
     */
    public String getHistServerPWD(boolean returnEncrypted) {
        String p = get("histserverpwd");
        return p == null || returnEncrypted ? p : PasswordUtils.decryptPassword(p);
    }

    /**
     * With alreadyEncrypted true, pwd is stored as given, for example a value read with
     * getHistServerPWD(true). With false it is encrypted first.
     */
    public void setHistServerPWD(String pwd, boolean alreadyEncrypted) {
        set("histserverpwd", alreadyEncrypted ? pwd : PasswordUtils.encryptPassword(pwd));
    }
}
