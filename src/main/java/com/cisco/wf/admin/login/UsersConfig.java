/*
 * Reads and writes one list of user names kept under the "usergroup" key of an LDAP-backed
 * configuration repository. The constructor opens that repository from LDAPConfig settings, and
 * saveUsers and getUsers then use it to store the array under "users" and read it back.
 */
package com.cisco.wf.admin.login;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.Repository;
import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.impl.LDAPConfigRepos;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wf.admin.LDAPConfig;

import java.util.HashMap;
import java.util.Map;

public class UsersConfig {

    private static final String USERS = "users";
    private static final String USER_GROUP_KEY = "usergroup";

    private Repository rp = null;

    public void saveUsers(String[] users) throws RepositoryException {
        HashMap map = new HashMap();
        map.put(USERS, users);
        // The object is created only on the first save; later saves go through modifyObject, so
        // the repository keeps a single usergroup entry.
        if (rp.isObjectPresent(USER_GROUP_KEY)) 
            rp.modifyObject(new ConfigObjectImpl(USER_GROUP_KEY, map));
        else
            rp.createObject(new ConfigObjectImpl(USER_GROUP_KEY, map));
    }
    
    public UsersConfig() throws RepositoryException {
        LDAPConfig lc = new LDAPConfig();
        this.rp = new LDAPConfigRepos(lc.getLDAP_URL(), lc.getCCNAPPS_BASE(), 
            lc.getMGR_DN(), lc.getMGR_PW(), lc.getSERVER_TYPE(),
            lc.getLDAPFailProofOps()); 
    }

    public String[] getUsers() throws RepositoryException {
        // Returns null, not an empty array, when nothing has been saved yet.
        if (!rp.isObjectPresent(USER_GROUP_KEY)) return null;

        ConfigObject usercfg = rp.getObject(USER_GROUP_KEY);
        // The stored object is read as a Map, and the cast throws ClassCastException if the
        // "users" value is not a String array.
        return (String[])((Map)usercfg).get(USERS);
    }
    
}
