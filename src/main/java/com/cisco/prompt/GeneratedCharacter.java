package com.cisco.prompt;

/**
 * Generated prompt spelling one character (by the spelling generator).
 */
public class GeneratedCharacter extends GeneratedPrompt {
    /**
     * Uses the spelling type, so the spelling generator handles single characters too.
     */
    public static final String TYPE = GeneratedSpelling.TYPE;

    public GeneratedCharacter(Character value) {
        super(TYPE, value);
    }
}
