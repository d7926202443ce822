package com.cisco.wf.admin;

import com.cisco.wfframework.repository.RepositoryException;

import java.util.Vector;

/**
 * The TAPI port groups configured in the directory, read once through a TAPIPortGroupConfig.
 */
public class TAPIPortGroupConfigList {

    private final Vector groups = new Vector();

    public TAPIPortGroupConfigList(TAPIPortGroupConfig cfg) throws RepositoryException {
        String[] names = cfg.getConfigNames();
        // Names that fail to load are skipped, so the list can hold fewer groups than
        // getConfigNames returned.
        for (int i = 0; i < names.length; i++)
            if (cfg.loadConfiguration(names[i]))
                groups.addElement(new TAPIPortGroupConfigItem(cfg.getTapiPortGroup(), cfg.getTapiPortGroupName(),
                        cfg.getTapiPortGroupType(), cfg.getInitTapiPort(), cfg.getMaxSession()));
    }

    /** The groups as TAPIPortGroupConfigItem elements. */
    public Vector getAllTAPIPortGroups() {
        // Returns the held Vector itself, not a copy.
        return groups;
    }
}
