package com.cisco.prompt;

/**
 * A prompt that keeps state between plays and can go back to its first state.
 */
public interface Resettable {
    /**
     * Returns the prompt to the state it had before its first play, given the context it plays in.
     */
    void reset(PromptContext context);
}
