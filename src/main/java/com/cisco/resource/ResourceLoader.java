package com.cisco.resource;

/**
 * Loads the resources of one class by id for {@link Resource#getResource}.
 */
public interface ResourceLoader {
    /**
     * May return null; getResource then registers nothing and returns null.
     */
    Resource load(String id) throws ResourceLoadingException;
}
