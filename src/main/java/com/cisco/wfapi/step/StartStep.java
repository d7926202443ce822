package com.cisco.wfapi.step;

/**
 * Marks the step a workflow starts with.
 */
public interface StartStep
{
}
