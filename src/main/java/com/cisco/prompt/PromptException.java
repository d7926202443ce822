package com.cisco.prompt;

/**
 * Prompt failures are application exceptions.
 */
public class PromptException extends com.cisco.app.ApplicationException {
    public PromptException(String message) {
        super(message);
    }

    public PromptException(String message, Throwable cause) {
        super(message, cause);
    }
}
