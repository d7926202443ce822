package com.cisco.manager;

/**
 * Runs a {@link Startable}: shows its progress and shuts it down on request.
 */
public interface StartableController {

    /**
     * Reports the step the service is at.
     */
    void update(String status);

    /**
     * Whether the service keeps trying to reach the RMI registry.
     */
    void setRegistryRetry(boolean retry);

    /**
     * Asks for the service this controller runs to be shut down.
     */
    void shutdown();
}
