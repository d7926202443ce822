package com.cisco.manager;

/**
 * A service that a {@link StartableController} starts, keeps alive and stops.
 */
public interface Startable {

    /**
     * The controller lets the service report its steps and ask for its own shutdown.
     */
    void start(StartableController controller, String[] args) throws ManagerException;

    void keepAlive() throws ManagerException;

    int getServiceStatus();

    void stop() throws ManagerException;
}
