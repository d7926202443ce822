package com.cisco.wf.media.driver;

/**
 * Stand-in for the native media driver's Java binding (see DriverStreamManager): the user side of
 * a stream, where the application hands audio to the driver (tx) or takes it from it (rx).
 */
public interface UserStreamManager {
    /**
     * Starts the stream: packets of msPacketSize milliseconds, handed over in chunks of bufferSize
     * bytes.
     */
    void startUserStream(int msPacketSize, int bufferSize, double lowWaterMark, int numBuffers, int payload)
            throws DriverException;

    /** Runs the stream's event loop in the calling thread until the stream ends. */
    void startEventLoop() throws DriverException;

    /** Handles the events pending now. */
    void processEvent() throws DriverException;

    /** Drops the audio not yet handed over. */
    void flush() throws DriverException;
}
