package com.cisco.wfframework.editor.config;

/**
 * An action of an editor domain rule, run by the shared XML rule mapper.
 */
public abstract class XmlAction extends com.cisco.wfframework.engine.config.XmlAction {

    public void start(com.cisco.wfframework.engine.config.SaxContext ctx) throws Exception {
        // The engine context is cast to the editor SaxContext, so a context of another type throws
        // ClassCastException. Subclasses override the overload below.
        start((SaxContext) ctx);
    }

    public void start(SaxContext ctx) throws Exception {
    }
}
