package com.cisco.repository;

/**
 * Named configuration objects under a context of the directory.
 */
public interface Repository {

    /** Moves to the context named by the subcontexts, from the top down, creating what is missing. */
    void traverseDown(String[] subcontexts) throws RepositoryException;

    /**
     * Names are looked up in the context that traverseDown last moved to.
     */
    boolean isObjectPresent(String name) throws RepositoryException;

    ConfigObject getObject(String name) throws RepositoryException;

    void createObject(ConfigObject obj) throws RepositoryException;

    void modifyObject(ConfigObject obj) throws RepositoryException;
}
