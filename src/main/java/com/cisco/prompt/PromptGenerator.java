package com.cisco.prompt;

/**
 * Turns the values of a {@link GeneratedPrompt} into prompts for one locale.
 */
public interface PromptGenerator {
    /**
     * Receives the prompt's arguments as held when it is played.
     */
    void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException;
}
