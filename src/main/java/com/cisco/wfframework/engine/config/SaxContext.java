/*
 * Gives XML actions the parser's state: tags and their attribute lists by index, body text, root
 * object and the shared object stack.
 */
package com.cisco.wfframework.engine.config;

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
