package com.cisco.prompt;

/**
 * Thrown by the prompt manager when no locale directory holds the prompt or a generator cannot be
 * created. Being a PromptException, it also makes a SubstitutePrompt fall back.
 */
public class UndefinedPromptException extends PromptException {
    public UndefinedPromptException(String message) {
        super(message);
    }

    public UndefinedPromptException(String message, Throwable cause) {
        super(message, cause);
    }
}
