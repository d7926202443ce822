package com.cisco.app.subsystem;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the event library.
 */
public interface EventMnemonics extends LogMnemonics {

    /**
     * The event logger in SubsystemApp writes these. Posting and dispatching go out at DEBUG,
     * posted and dispatched at XDEBUG, and failures at any level.
     */
    static final String POSTING_EVENT = "POSTING_EVENT";
    static final String POSTED_EVENT = "POSTED_EVENT";
    static final String DISPATCHING_EVENT = "DISPATCHING_EVENT";
    static final String DISPATCHED_EVENT = "DISPATCHED_EVENT";
    static final String DISPATCH_FAILURE = "DISPATCH_FAILURE";
    static final String EVENT_INIT_FAILURE = "EVENT_INIT_FAILURE";
}
