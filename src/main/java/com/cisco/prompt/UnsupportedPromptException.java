package com.cisco.prompt;

/**
 * A PromptException, so SubstitutePrompt falls back on it like on any other prompt failure.
 */
public class UnsupportedPromptException extends PromptException {
    public UnsupportedPromptException(String message) {
        super(message);
    }

    public UnsupportedPromptException(String message, Throwable cause) {
        super(message, cause);
    }
}
