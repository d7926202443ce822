package com.cisco.wfframework.repository.configuration;

import com.cisco.wfframework.repository.RepositoryException;

/**
 * A configuration kept as one directory entry of a profile: load() reads it, save() writes it.
 */
public abstract class AbstractLDAPConfiguration {

    protected final LDAPConfigurationRepository repository;
    protected final ConfigurationObject object;

    protected AbstractLDAPConfiguration(String url, String identity, String credentials, String name,
                                        String objectClass, String[] attrNames) throws RepositoryException {
        // Connects at once, so an unreachable directory makes the constructor throw a
        // RepositoryException.
        repository = new LDAPConfigurationRepository(url, identity, credentials);
        // listConfigurations of this repository then returns only entries of this object class.
        repository.setFilter(objectClass);
        object = new ConfigurationObject(name, objectClass, attrNames);
    }

    public void setProfile(String profile) {
        repository.setProfile(profile);
    }

    /** Reads the entry; when the profile has none yet the values stay unset. */
    public void load() throws RepositoryException {
        // An absent entry is not an error here, whereas loadConfiguration alone throws
        // NoSuchObjectException.
        if (repository.isConfigurationPresent(object.getName()))
            repository.loadConfiguration(object);
    }

    public void save() throws RepositoryException {
        repository.saveConfiguration(object);
    }
}
