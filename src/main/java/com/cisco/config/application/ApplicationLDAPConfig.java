package com.cisco.config.application;

import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationCfgImpl;
import com.cisco.repository.RepositoryException;
import com.cisco.wf.admin.ApplicationConfigItem;
import com.cisco.wf.admin.LDAPConfig;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * The engine's read access to the application configurations of the directory named by the ini
 * file, through the admin bean com.cisco.wf.admin.ApplicationLDAPConfig.
 */
public class ApplicationLDAPConfig {

    private final com.cisco.wf.admin.ApplicationLDAPConfig cfg;

    public ApplicationLDAPConfig() throws RepositoryException {
        LDAPConfig lc = new LDAPConfig();
        cfg = new com.cisco.wf.admin.ApplicationLDAPConfig(lc, lc.getDirInfoFile());
    }

    /**
     * The configuration of the named application, null when it is not defined: its id, type,
     * enabled flag, maximum of sessions, and as optional parameters its script name, default
     * script name and configuration variables.
     */
    public synchronized ApplicationCfg getApp(String name) throws RepositoryException {
        final ApplicationConfigItem item;
        try {
            item = cfg.getApplication(name);
            if (item == null)
                return null;
        } catch (com.cisco.wfframework.repository.RepositoryException e) {
            throw new RepositoryException("cannot load application " + name, e);
        }
        final Hashtable parameters = item.getOptionalParameters();
        return new ApplicationCfgImpl(name, item.getAppType(), cfg.getScriptName(), item.getMaxSessions()) {
            public int getId() { return item.getAppID(); }
            public boolean isEnabled() { return item.isEnabled(); }
            public Object getOptionalParameter(String key) { return parameters.get(key); }
            public Iterator getOptionalParameters() { return parameters.keySet().iterator(); }
        };
    }
}
