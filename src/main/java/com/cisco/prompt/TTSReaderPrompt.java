package com.cisco.prompt;

import java.io.Reader;
import java.util.Locale;

/**
 * A text read from a reader and spoken by the text-to-speech server.
 */
public class TTSReaderPrompt extends Prompt {
    /**
     * Transient: if the prompt is serialized, the reader is left out and comes back null.
     */
    private final transient Reader reader;

    public TTSReaderPrompt(Reader reader, String transcription) {
        this(reader, transcription, null);
    }

    public TTSReaderPrompt(Reader reader, String transcription, Locale locale) {
        super(transcription, locale);
        this.reader = reader;
    }

    public Reader getReader() {
        return reader;
    }
}
