package com.cisco.app;

/**
 * Raised when no licence allows more applications to run.
 */
public class ApplicationLicenseViolationException extends InvalidApplicationException {
    /**
     * This is an InvalidApplicationException, so handlers for invalid applications also catch it.
     */
    public ApplicationLicenseViolationException(String message) {
        super(message);
    }
}
