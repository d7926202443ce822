package com.cisco.wfapi.step;

/**
 * A step no longer supported: its convert must replace it while the workflow is read.
 */
public interface WFObsoleteStep extends WFConvertableStep
{
}
