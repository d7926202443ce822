package com.cisco.prompt;

/**
 * Thrown when an argument value cannot be read in the form expected.
 */
public class PromptArgumentFormatException extends InvalidPromptArgumentException {
    public PromptArgumentFormatException(String message) {
        super(message);
    }

    public PromptArgumentFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
