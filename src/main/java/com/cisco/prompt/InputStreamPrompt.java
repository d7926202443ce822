package com.cisco.prompt;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * A prompt played from an audio stream.
 */
public class InputStreamPrompt extends Prompt {
    /**
     * Transient: a deserialized prompt has a null stream, since streams are not serialized.
     */
    private final transient InputStream in;

    public InputStreamPrompt(InputStream in, String transcription) throws IOException {
        this(in, transcription, null);
    }

    /**
     * Rejects a null stream at construction with an IOException.
     */
    public InputStreamPrompt(InputStream in, String transcription, Locale locale) throws IOException {
        super(transcription, locale);
        if (in == null) {
            throw new IOException("no input stream");
        }
        this.in = in;
    }

    public InputStream getInputStream() {
        return in;
    }
}
