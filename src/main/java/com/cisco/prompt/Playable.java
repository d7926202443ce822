package com.cisco.prompt;

import java.io.Serializable;

/**
 * Anything that can be played: it appends the prompts it stands for to a queue, resolved in a
 * context (locales, contact values).
 */
public interface Playable extends Serializable {
    /**
     * May append nothing, as EmptyPrompt does.
     */
    void appendTo(PromptQueue queue, PromptContext context) throws PromptException;
}
