package com.cisco.doc;

/**
 * A document read from a URL.
 */
public interface URLDocument extends Document {
    /**
     * The URL is a plain String; it is not parsed or checked here.
     */
    String getURL();
}
