package com.cisco.wfframework.editor.workflow;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the desktop subfacility; its entries are keyed by string literals.
 */
public interface Mnemonics extends LogMnemonics {
}
