package com.cisco.prompt;

import java.util.Locale;

/**
 * Plays its prompts one after the other.
 */
public class ConcatenatedPrompt extends PromptContainer {
    public ConcatenatedPrompt() {
    }

    public ConcatenatedPrompt(Locale locale) {
        super(locale);
    }

    /**
     * Both prompts go through add, so a null one throws.
     */
    public ConcatenatedPrompt(Playable first, Playable second) {
        add(first);
        add(second);
    }

    /** Adds a silence of the given milliseconds. */
    public void addSilence(int duration) {
        add(new SilencePrompt(duration));
    }
}
