package com.cisco.wf.steps.eMail;

import com.cisco.log.LogMnemonics;

/**
 * Log message keys of the e-mail steps (catalog unnamed.MIVR_STEP_EMAIL), each equal to its name.
 */
public interface Mnemonics extends LogMnemonics
{
    /**
     * Each value is a catalog key. SendEMailStep also passes some of these keys as string
     * literals, so a value must not change on its own.
     */
    String EMAIL_NOT_CONFIGURED = "EMAIL_NOT_CONFIGURED";
    String EMAIL_RUNNING = "EMAIL_RUNNING";
    String EMAIL_PREPROCESS_EX = "EMAIL_PREPROCESS_EX";
    String EMAIL_STEP_GENERAL_EX = "EMAIL_STEP_GENERAL_EX";
    String EMAIL_ATTACH_NO_DOC_EXISTS = "EMAIL_ATTACH_NO_DOC_EXISTS";
    String EMAIL_ATTACH_NOT_STR_OR_DOC = "EMAIL_ATTACH_NOT_STR_OR_DOC";
    String EMAIL_NOT_INITIATED = "EMAIL_NOT_INITIATED";
}
