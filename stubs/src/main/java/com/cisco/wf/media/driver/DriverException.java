package com.cisco.wf.media.driver;

/**
 * Stand-in for the native media driver's Java binding (see DriverStreamManager): a failure
 * reported by the driver.
 */
public class DriverException extends Exception {
    public DriverException(String message) {
        super(message);
    }

    public DriverException(String message, Throwable cause) {
        super(message, cause);
    }
}
