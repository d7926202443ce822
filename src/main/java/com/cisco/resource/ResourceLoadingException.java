package com.cisco.resource;

/**
 * Raised by a {@link ResourceLoader} that cannot load a resource.
 */
public class ResourceLoadingException extends Exception {
    /**
     * getResource catches this and returns null in place of the resource.
     */
    public ResourceLoadingException(String message) {
        super(message);
    }

    public ResourceLoadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
