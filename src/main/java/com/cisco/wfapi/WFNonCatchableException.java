package com.cisco.wfapi;

/**
 * Marks an exception that no workflow exception handler may catch.
 */
public interface WFNonCatchableException {}
