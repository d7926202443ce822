package com.cisco.wfframework.engine.config;

/**
 * What an XmlMapper rule does when its tag opens (start) and closes (end, then cleanup).
 */
public abstract class XmlAction {

    /**
     * All three hooks do nothing, so a subclass overrides only the ones it needs.
     */
    public void start(SaxContext ctx) throws Exception {
    }

    public void end(SaxContext ctx) throws Exception {
    }

    public void cleanup(SaxContext ctx) throws Exception {
    }
}
