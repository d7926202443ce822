package com.cisco.wfframework.engine.config;

import com.cisco.log.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML file into objects by rules: each rule is a tag path ("Domain/Subsystem") and the
 * action run when an open tag ends that path. Actions work on the object stack, whose bottom is
 * the root handed to readXml.
 */
public class XmlMapper extends DefaultHandler implements SaxContext {

    /**
     * matches and actions are parallel lists: the match at index i decides whether the action at
     * index i runs.
     */
    private final List matches = new ArrayList();

    private final List actions = new ArrayList();

    /**
     * tags and attributes are parallel stacks of the open elements, pushed in startElement and
     * popped in endElement.
     */
    private final List tags = new ArrayList();

    private final List attributes = new ArrayList();

    private final Stack objects = new Stack();

    private StringBuffer body = new StringBuffer();

    private Object root;

    private final Log log = Log.getLog("ENG");

    public void addRule(final String path, XmlAction action) {
        matches.add(new XmlMatch() {
            public boolean match(SaxContext ctx) {
                StringBuffer open = new StringBuffer();
                for (int i = 0; i < ctx.getTagCount(); i++) {
                    // The open path is rebuilt on every test, e.g. "Domain/Subsystem" for a
                    // Subsystem inside Domain.
                    open.append(i == 0 ? "" : "/").append(ctx.getTag(i));
                }
                String s = open.toString();
                // The "/" boundary lets "Subsystem" match "Domain/Subsystem", while "system" does
                // not.
                return s.equals(path) || s.endsWith("/" + path);
            }
        });
        actions.add(action);
    }

    /**
     * Returns the action that sets the attributes of the tag as properties of the top object,
     * through its setters taking one String.
     */
    public XmlAction setProperties() {
        return new XmlAction() {
            public void start(SaxContext ctx) throws Exception {
                Object obj = ctx.getObjectStack().peek();
                // The last attribute list belongs to the tag that just opened, because
                // startElement pushes it before running any action.
                AttributeList attrs = ctx.getAttributeList(ctx.getTagCount() - 1);
                for (int i = 0; i < attrs.getLength(); i++) {
                    String name = attrs.getName(i);
                    String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    try {
                        // Only a public setter taking exactly one String is found. A missing
                        // setter is logged and skipped, while an exception thrown by the setter
                        // aborts the parse.
                        Method m = obj.getClass().getMethod(setter, new Class[] { String.class });
                        m.invoke(obj, new Object[] { attrs.getValue(i) });
                    } catch (NoSuchMethodException e) {
                        ctx.log("no property " + name + " in " + obj.getClass().getName());
                    }
                }
            }
        };
    }

    /**
     * All parse state lives in fields, so one mapper reads one file at a time.
     */
    public Object readXml(File file, Object root) throws Exception {
        this.root = root;
        objects.clear();
        objects.push(root);
        tags.clear();
        attributes.clear();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(file, this);
        } catch (SAXException e) {
            // Unwraps the SAXException that startElement or endElement put around an action's
            // failure, so the caller sees the original exception.
            throw (e.getException() != null) ? e.getException() : e;
        }
        return root;
    }

    public void startElement(String uri, String local, String qName, Attributes attrs)
            throws SAXException {
        tags.add(qName);
        AttributeListImpl list = new AttributeListImpl();
        for (int i = 0; i < attrs.getLength(); i++) {
            list.addAttribute(attrs.getQName(i), attrs.getType(i), attrs.getValue(i));
        }
        attributes.add(list);
        // Text is kept only from the last start or end tag. For an element with children, getBody
        // therefore returns only the text after its last child.
        body = new StringBuffer();
        for (int i = 0; i < matches.size(); i++) {
            if (((XmlMatch) matches.get(i)).match(this)) {
                try {
                    ((XmlAction) actions.get(i)).start(this);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
        }
    }

    public void characters(char[] ch, int start, int length) {
        body.append(ch, start, length);
    }

    public void endElement(String uri, String local, String qName) throws SAXException {
        List matched = new ArrayList();
        // End actions run in reverse registration order, and every end runs before any cleanup.
        for (int i = matches.size() - 1; i >= 0; i--) {
            if (((XmlMatch) matches.get(i)).match(this)) {
                matched.add(actions.get(i));
            }
        }
        try {
            for (int i = 0; i < matched.size(); i++) {
                ((XmlAction) matched.get(i)).end(this);
            }
            for (int i = 0; i < matched.size(); i++) {
                ((XmlAction) matched.get(i)).cleanup(this);
            }
        } catch (Exception e) {
            throw new SAXException(e);
        }
        // Popped only after the actions, so end and cleanup still see the closing tag in the path.
        tags.remove(tags.size() - 1);
        attributes.remove(attributes.size() - 1);
        body = new StringBuffer();
    }

    public int getTagCount() {
        return tags.size();
    }

    public AttributeList getAttributeList(int n) {
        return (AttributeList) attributes.get(n);
    }

    public String getTag(int n) {
        return (String) tags.get(n);
    }

    public String getBody() {
        return body.toString().trim();
    }

    public Object getRoot() {
        return root;
    }

    public Stack getObjectStack() {
        return objects;
    }

    public int getDebug() {
        return 0;
    }

    public void log(String s) {
        log.debug(s);
    }
}
