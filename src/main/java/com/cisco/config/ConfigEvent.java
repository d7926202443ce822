package com.cisco.config;

import java.io.IOException;
import java.util.EventObject;

/**
 * A change of a configuration.
 */
public class ConfigEvent extends EventObject {

    private final Config config;

    /**
     * EventObject refuses a null source with IllegalArgumentException; config is not checked.
     */
    public ConfigEvent(Object source, Config config) {
        super(source);
        this.config = config;
    }

    /**
     * Returns the configuration that changed.
     */
    public Config getConfig() throws ConfigException, ClassNotFoundException, IOException {
        return config;
    }
}
