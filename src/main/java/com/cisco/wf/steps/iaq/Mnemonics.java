package com.cisco.wf.steps.iaq;

/**
 * Interface that contains mnemonics & severities, for logging
 */
public interface Mnemonics extends com.cisco.log.LogMnemonics
{
}
