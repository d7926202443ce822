package com.cisco.wf.subsystems.ctiserver;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the ICD CTI server; its messages are logged by the literal keys of the
 * MIVR_ICD_CTI catalog.
 */
public interface Mnemonics extends LogMnemonics {
}
