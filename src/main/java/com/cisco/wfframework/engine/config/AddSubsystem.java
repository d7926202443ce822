/*
 * Runs when a subsystem tag opens, adding the class named by its class attribute to the domain on
 * top of the object stack; a class that cannot be loaded surfaces as ClassNotFoundException.
 */
package com.cisco.wfframework.engine.config;

import java.util.Stack;

import org.xml.sax.AttributeList;

class AddSubsystem extends XmlAction {

            String paramT, parentM;
            public AddSubsystem() {}
            @Override
            public void start(SaxContext ctx) throws ClassNotFoundException {
                // Get the Subsystem class
                Stack stack = ctx.getObjectStack();
                Object obj = stack.peek();
                WFEngineDomainDynamic domain = (WFEngineDomainDynamic) obj;
                int count = ctx.getTagCount();
                // Index count minus one is the innermost open tag, the one that triggered this
                // action.
                AttributeList attrs = ctx.getAttributeList(count - 1);
                for (int i = 0; i < attrs.getLength(); i++) {
                    attrs.getType(i);
                    String aName = attrs.getName(i);
                    String value = attrs.getValue(i);
                    if (aName.compareTo("class") == 0) {
                        domain.addSubsystem(value);
                    }
                }
            }
        }
