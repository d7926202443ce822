package com.cisco.wfframework.editor.config;

/**
 * The engine configuration's XML rule mapper, handing the editor's rule actions their context.
 */
public class XmlMapper extends com.cisco.wfframework.engine.config.XmlMapper implements SaxContext {
}
