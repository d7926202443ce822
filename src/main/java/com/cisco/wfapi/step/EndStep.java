package com.cisco.wfapi.step;

/**
 * Marks a step that ends a workflow.
 */
public interface EndStep
{
}
