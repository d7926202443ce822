package com.cisco.wfframework.repository.utils.trace;

/**
 * Where _Trace_ sends its debug messages once one is registered with setDebugOutput, and which
 * alone decides whether debugging is on.
 */
public interface TraceOutput {
    void debugMessage(String text);

    boolean isDebugEnabled();
}
