package com.cisco.dialog;

import java.io.InputStream;

/**
 * The audio bytes received on an RTP stream.
 */
public abstract class RTPInputStream extends InputStream {
    private final RTPProperties.Input properties;

    /**
     * Fixed for the stream's lifetime; the getter returns this same object.
     */
    protected RTPInputStream(RTPProperties.Input properties) {
        this.properties = properties;
    }

    public RTPProperties.Input getProperties() {
        return properties;
    }
}
