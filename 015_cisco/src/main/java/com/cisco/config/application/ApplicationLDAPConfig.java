package com.cisco.config.application;

import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationCfgImpl;
import com.cisco.repository.RepositoryException;
import com.cisco.wf.admin.LDAPConfig;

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
     * The configuration of the named application, null when it is not defined.
     */
    public synchronized ApplicationCfg getApp(String name) throws RepositoryException {
        try {
            if (!cfg.loadConfiguration(name))
                return null;
        } catch (com.cisco.wfframework.repository.RepositoryException e) {
            throw new RepositoryException("cannot load application " + name, e);
        }
        return new ApplicationCfgImpl(name, cfg.getAppType(), cfg.getScriptName(), cfg.getMaxSessions());
    }
}
