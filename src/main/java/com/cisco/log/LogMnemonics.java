package com.cisco.log;

/**
 * Base of the mnemonic interfaces of the catalogs; brings in the levels their definitions use.
 */
public interface LogMnemonics extends LogLevels {
}
