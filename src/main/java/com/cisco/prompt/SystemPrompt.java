package com.cisco.prompt;

import java.util.Locale;

/**
 * A prompt of the system prompt repository, named by its path (e.g. "gen\\number\\1").
 */
public class SystemPrompt extends Prompt {
    /**
     * A repository path with backslash separators. The manager converts both backslashes and
     * slashes to the platform separator when it looks the file up.
     */
    private final String name;

    public SystemPrompt(String name) {
        // The name doubles as the transcription.
        this(name, name, null);
    }

    public SystemPrompt(String name, String transcription) {
        this(name, transcription, null);
    }

    public SystemPrompt(String name, String transcription, Locale locale) {
        super(transcription, locale);
        // The locale may be null, as the shorter constructors pass.
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected Playable resolve(PromptContext context) throws PromptException {
        // The shown manager turns the name into a file prompt, or throws UndefinedPromptException
        // when no locale directory holds the file.
        return context.resolve(this);
    }

    protected String paramString() {
        return "name=" + name + "," + super.paramString();
    }
}
