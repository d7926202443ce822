/*
 * A yes-or-no test applied to the current parse context.
 */
package com.cisco.wfframework.engine.config;

interface XmlMatch {

    boolean match(SaxContext ctx);
}
