/*
 * Parse state handed to XML rule actions: the indexed tags with their attributes (index
 * getTagCount() - 1 is the current tag), the body, the root, a shared object stack, and debug
 * logging.
 */
package com.cisco.wfframework.editor.config;

import java.util.Stack;

import org.xml.sax.AttributeList;

public interface SaxContext {

    public int getTagCount();

    public AttributeList getAttributeList(int n);

    public String getTag(int n);

    public String getBody();

    public Object getRoot();

    public Stack getObjectStack();

    public int getDebug();

    public void log(String s);
}
