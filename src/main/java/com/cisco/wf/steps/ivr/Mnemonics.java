/*
 * Declares string constants for log mnemonics shared by steps, each value spelled the same as its
 * constant name, and inherits further mnemonics from LogMnemonics.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.log.LogMnemonics;

/**
 * Interface containing log mnemonics used for many steps
 *
 */
public interface Mnemonics extends LogMnemonics
{
    String REDIRECT_VAR_NULL = "REDIRECT_VAR_NULL";    
    String LDAP_REPOS_ERROR = "LDAP_REPOS_ERROR";

    // date and time formats
    String WRONG_DATE_FORMAT = "WRONG_DATE_FORMAT";
    String WRONG_TIME_FORMAT = "WRONG_TIME_FORMAT";

    // recording
    String SESSION_HANDLED = "SESSION_HANDLED";
    String SPOKEN_NAME_UPLOAD_ERROR = "SPOKEN_NAME_UPLOAD_ERROR";
    String RECORDING_GENERAL_EX = "RECORDING_GENERAL_EX";
    /**
     * The recording mnemonics are separated by phase: preprocess, execute and customizer, plus one
     * general mnemonic.
     */
    String RECORDING_PREPROCESS_EX = "RECORDING_PREPROCESS_EX";
    String RECORDING_EXECUTE_EX = "RECORDING_EXECUTE_EX";
    String RECORDING_CUSTOMIZER_EX = "RECORDING_CUSTOMIZER_EX";
}
