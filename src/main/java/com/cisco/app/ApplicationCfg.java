package com.cisco.app;

import java.util.Iterator;

/**
 * An interface representing an application configuration entry.
 */
public interface ApplicationCfg
{

    /**
     * Returns a string representation of the application name.
     *
     * @return a string representation of the application name.
     */
    public String getName();

    /**
     * Returns a string representation of the application type.
     *
     * @return a string representation of the application type.
     */
    public String getType();

    /**
     * Returns a unique identifier used to represent application
     * configuration objects.
     *
     * @return a unique identifier for the application configuration
     *    object.
     */
    public int getId();

    /**
     * Returns a string representation for the application configuration.
     *
     * @return a string representation for the application configuration.
     */
    public String getDescription();

    /**
     * Returns the enabled/disabled flags for the application configuration.
     *
     * @return the enabled/disabled flags for the application configuration.
     */
    public boolean isEnabled();

    /**
     * Returns the maximum number of sessions for the associated application.
     *
     * @return the maximum number of sessions for the associated application.
     */
    public int getMaxSessions();

    /**
     * Returns the optional application configuration parameter.
     *
     * @param name  a name of the optional parameter to be retrieved.
     *
     * @return the optional application configuration parameter.
     */
    public Object getOptionalParameter(String name);

    /**
     * Returns the iterator of the optional application parameters.
     * The keys for the retrieved options are represented as strings.
     *
     * @return the iterator of the optional application parameters.
     */
    public Iterator getOptionalParameters();

}
