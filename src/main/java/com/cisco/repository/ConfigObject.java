package com.cisco.repository;

/**
 * An object kept under its name in a Repository.
 */
public interface ConfigObject {

    /**
     * This is the key of the object in its Repository. LDAPRepository uses it as the cn of the
     * entry.
     */
    String getName();
}
