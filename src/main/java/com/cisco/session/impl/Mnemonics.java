package com.cisco.session.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogMnemonics;

/**
 * Message keys for deadlock detection logging; the key string equals the constant name.
 */
public interface Mnemonics extends LogMnemonics, Constants {
    /**
     *  detection error other<br><p>
     *  <b>Explanation:</b>
     *  Unexpected error or exception occured in the Deadlock Detection
     *  Thread.<br><p>
     *  <b>Recommended Action:</b>
     *  Look at the OS Log messages. Activate the debugging level.
     */
    String DETECTION_ERROR = "DETECTION_ERROR";

    /**
     *  detected deadlock on {0} <br><p>
     *  <b>Explanation:</b>
     *  A deadlock has been detected on a session or contact.<br><p>
     *  <b>Recommended Action:</b>
     *  the contact chain might need to be flushed.
     */
    String DEADLOCK_DETECTED = "DEADLOCK_DETECTED";

    /**
     *  deadlock avoided on {0} <br><p>
     *  <b>Explanation:</b>
     *  A deadlock has been cleared on a session or contact.<br><p>
     *  <b>Recommended Action:</b>
     *  No action required.
     */
    String DEADLOCK_AVOIDED = "DEADLOCK_AVOIDED";

    /**
     *  deadlock count exceeded: {0} <br><p>
     *  <b>Explanation:</b>
     *  The maximum allowed number of deadlocks
     *  has been reached.<br><p>
     *  <b>Recommended Action:</b>
     *  Verify that the application code is not waiting
     *  on an event on the same lock (contact) for too
     *  long.
     */
    String DEADLOCK_COUNT_EXCEEDED = "DEADLOCK_COUNT_EXCEEDED";
}
