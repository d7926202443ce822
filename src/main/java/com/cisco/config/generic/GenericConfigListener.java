package com.cisco.config.generic;

/**
 * Hears of each configuration a GenericConfigClient sends to a GenericConfigServer.
 */
public interface GenericConfigListener {

    /**
     * Called on an RMI thread with a deserialized copy of what the client sent.
     */
    void genericConfigSent(GenericConfig genericConfig);
}
