package com.cisco.audio;

/**
 * Thrown when audio data is not of the format asked for.
 */
public class WrongAudioFormatException extends Exception {
    /**
     * Only a message is kept; no cause is chained.
     */
    public WrongAudioFormatException(String message) {
        super(message);
    }
}
