package com.cisco.wf.media.driver;

/**
 * Stand-in for the native media driver's Java binding (see DriverStreamManager): what the driver
 * calls back on the receiver of a recording.
 */
public interface JNIRecordCallBack {
    /** A chunk of received audio (the RTP payloads, headers removed). */
    void sendMoreData(byte[] data, int length);

    void fileRecordDone();

    void logError(byte[] data, int length);
}
