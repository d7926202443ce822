package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the resource and contact managers; their messages are logged by the literal
 * keys of the MIVR_SS_RM, MIVR_SS_CM and MIVR_SS_RMCM catalogs.
 */
public interface Mnemonics extends LogMnemonics {
}
