package com.cisco.wfapi;

/**
 * What holds workflows: the engine at run time or the editor at design time.
 */
public interface WFWorkflowContainer {}
