package com.cisco.config;

import java.util.EventListener;

/**
 * Told when configurations are created, deleted, modified or read again.
 */
public interface ConfigListener extends EventListener {

    /**
     * Every callback gets a ConfigEvent whose getConfig gives the configuration concerned.
     */
    void configCreated(ConfigEvent event);

    void configDeleted(ConfigEvent event);

    void configModified(ConfigEvent event);

    void configRefresh(ConfigEvent event);

    void configRefreshAll(ConfigEvent event);
}
