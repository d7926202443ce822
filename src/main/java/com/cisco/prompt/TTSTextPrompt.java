package com.cisco.prompt;

import java.util.Locale;

/**
 * A text spoken by the text-to-speech server.
 */
public class TTSTextPrompt extends Prompt {
    /**
     * The text to speak, kept apart from the transcription. Appending this prompt clears allFiles.
     */
    private final String text;

    public TTSTextPrompt(String text, String transcription) {
        this(text, transcription, null);
    }

    public TTSTextPrompt(String text, String transcription, Locale locale) {
        super(transcription, locale);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
