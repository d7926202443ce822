package com.cisco.wfapi;

/**
 * Marks a stream that writes objects only to copy them.
 */
public interface WFCloningObjectOutput {}
