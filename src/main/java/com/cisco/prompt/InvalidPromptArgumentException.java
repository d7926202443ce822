package com.cisco.prompt;

/**
 * Base of the format and out-of-range argument exceptions.
 */
public class InvalidPromptArgumentException extends PromptException {
    public InvalidPromptArgumentException(String message) {
        super(message);
    }

    public InvalidPromptArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
