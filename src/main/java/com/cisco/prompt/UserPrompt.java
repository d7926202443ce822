package com.cisco.prompt;

import java.util.Locale;

/**
 * A prompt of the user prompt repository, named by its file name.
 */
public class UserPrompt extends Prompt {
    /**
     * A file name looked up under the user prompt directory for each locale, with ".wav" tried as
     * well.
     */
    private final String name;

    public UserPrompt(String name) {
        // The name doubles as the transcription.
        this(name, name, null);
    }

    public UserPrompt(String name, String transcription) {
        this(name, transcription, null);
    }

    public UserPrompt(String name, String transcription, Locale locale) {
        super(transcription, locale);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected Playable resolve(PromptContext context) throws PromptException {
        return context.resolve(this);
    }

    protected String paramString() {
        return "name=" + name + "," + super.paramString();
    }
}
