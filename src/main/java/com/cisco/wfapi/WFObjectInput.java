package com.cisco.wfapi;

/**
 * Marks the stream that reads workflows and can convert older forms of their objects.
 */
public interface WFObjectInput {}
