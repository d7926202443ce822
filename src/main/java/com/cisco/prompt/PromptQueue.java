package com.cisco.prompt;

/**
 * The queue of resolved prompts that a channel plays.
 */
public interface PromptQueue {
    /**
     * Adds one resolved prompt at the end. The shown implementation returns the same queue, so
     * calls can be chained.
     */
    PromptQueue append(Prompt prompt) throws PromptException;

    /**
     * Empties the queue so it can be filled again.
     */
    void clear();
}
