/*
 * Declares the grammar subsystem's log mnemonic keys as string constants, each equal to its own
 * name, and inherits the shared log and subsystem constants from the two interfaces it extends.
 */
package com.cisco.grammar.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics, Constants {

    String GRAMMAR_LDAP_CFG_MONITOR_FAIL = "GRAMMAR_LDAP_CFG_MONITOR_FAIL";
    String INVALID_USER_DIR = "INVALID_USER_DIR";
    String INVALID_SYSTEM_DIR = "INVALID_SYSTEM_DIR";
    String UNDEFINED_NAME_GRAMMAR = "UNDEFINED_NAME_GRAMMAR";
    String GRAMMAR_LDAP_CFG_ERROR = "GRAMMAR_LDAP_CFG_ERROR";
    String UNABLE_LOAD_GRAMMAR = "UNABLE_LOAD_GRAMMAR";
    String UNABLE_PARSE_GRAMMAR = "UNABLE_PARSE_GRAMMAR";
    String UNSUPPORTED_GRAMMAR = "UNSUPPORTED_GRAMMAR";
    String UNSUPPORTED_CONVERSION = "UNSUPPORTED_CONVERSION";
}

// End of file
