package com.cisco.util.msgq;

/**
 * No message of the types asked for arrived in time.
 */
public class MsgQTimeoutException extends Exception {
    /**
     * MsgQ also throws this when the waiting thread is interrupted.
     */
    public MsgQTimeoutException(String message) {
        super(message);
    }
}
