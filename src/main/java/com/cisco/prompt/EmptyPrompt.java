package com.cisco.prompt;

/**
 * The prompt that plays nothing.
 */
public final class EmptyPrompt implements Playable {
    /**
     * The one instance; readResolve keeps it unique after deserialization.
     */
    public static final EmptyPrompt prompt = new EmptyPrompt();

    private EmptyPrompt() {
    }

    /**
     * Appends nothing.
     */
    public void appendTo(PromptQueue queue, PromptContext context) {
    }

    private Object readResolve() {
        return prompt;
    }

    public String toString() {
        return "EmptyPrompt";
    }
}
