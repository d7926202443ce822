package com.cisco.wf.libraries.directory;

/**
 * Marks the classes that log with the mnemonics of the directory library's log catalog
 * (unnamed.MIVR_LIB_DIRECTORY: EXN_IO, EXN_NAMING, EXN_NO_OPEN_CONS_AT_POOL_CREATION, EXN_WF,
 * EXN_PROPERTY).
 */
public interface Mnemonics {
}
