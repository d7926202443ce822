package com.cisco.prompt;

import java.util.Locale;

/**
 * The recorded name of a person, played from the name given.
 */
public class NamePrompt extends Prompt {
    private final String name;

    /**
     * Not checked here; a null name is kept.
     */
    public NamePrompt(String name, String transcription, Locale locale) {
        super(transcription, locale);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
