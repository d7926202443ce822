package com.cisco.wfframework.editor.palette;

import com.cisco.log.LogMnemonics;

/**
 * This class provides the log mnemonics for log
 * messages pertaining to the workflow palette editor
 */
public interface Mnemonics extends LogMnemonics {

    /**
     * Logged by the palette classes when they are constructed.
     */
    final static String IN_SERVICE           = "IN_SERVICE";

  }
