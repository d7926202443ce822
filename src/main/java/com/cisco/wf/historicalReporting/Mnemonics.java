package com.cisco.wf.historicalReporting;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the historical reporting data manager; its messages are logged by the literal
 * keys of the MIVR_CRA_HRDM catalog.
 */
public interface Mnemonics extends LogMnemonics {
}
