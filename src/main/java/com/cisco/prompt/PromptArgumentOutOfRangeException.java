package com.cisco.prompt;

/**
 * Thrown when an argument value lies outside what can be spoken.
 */
public class PromptArgumentOutOfRangeException extends InvalidPromptArgumentException {
    public PromptArgumentOutOfRangeException(String message) {
        super(message);
    }

    public PromptArgumentOutOfRangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
