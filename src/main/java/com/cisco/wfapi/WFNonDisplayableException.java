package com.cisco.wfapi;

/**
 * Marks an exception that is not shown to the user.
 */
public interface WFNonDisplayableException {}
