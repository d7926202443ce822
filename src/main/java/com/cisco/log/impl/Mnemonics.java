package com.cisco.log.impl;

import com.cisco.log.LogMnemonics;

/**
 * Mnemonics of the log manager.
 */
public interface Mnemonics extends LogMnemonics {

    /**
     * Each mnemonic's value is its own name.
     */
    public static final String UNABLE_LOAD_CATALOG = "UNABLE_LOAD_CATALOG";

    public static final String CATALOG_LOADED = "CATALOG_LOADED";

    public static final String INTERRUPT = "INTERRUPT";
}

// End of file
