package com.cisco.wfframework.repository.object;

/**
 * One object of a repository listing: its name and class.
 */
public class ObjectRepositoryEntry {

    private final String name, className;

    /**
     * Both values are kept as given, and null is accepted.
     */
    public ObjectRepositoryEntry(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String getName() { return name; }
    public String getClassName() { return className; }
}
