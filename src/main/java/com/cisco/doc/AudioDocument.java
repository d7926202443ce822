package com.cisco.doc;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;

import java.io.IOException;

/**
 * A document holding audio of one format, written by appending the bytes of a recording.
 */
public interface AudioDocument extends Document {
    /** Starts the document anew for audio of the given format. */
    void initialize(AudioFormat sourceFormat) throws IOException, WrongAudioFormatException;

    /**
     * Appends size bytes starting at data[offset], taken as audio of the format passed to
     * initialize.
     */
    void append(byte[] data, int offset, int size) throws IOException;
}
