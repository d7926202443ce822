package com.cisco.prompt;

/**
 * Base of prompt contexts: media prompts play as they are; system, user and generated prompts
 * go through the installed {@link PromptManager}.
 */
public abstract class AbstractPromptContext implements PromptContext {
    /**
     * Media prompts resolve to themselves, so the queue plays them as they are.
     */
    public Playable resolve(Prompt prompt) throws PromptException {
        return prompt;
    }

    public Playable resolve(SilencePrompt prompt) throws PromptException {
        return prompt;
    }

    /**
     * Without a manager the prompt comes back unchanged and is queued as it is.
     */
    public Playable resolve(SystemPrompt prompt) throws PromptException {
        PromptManager m = PromptManager.getManager();
        return (m == null) ? prompt : m.resolve(prompt, this);
    }

    public Playable resolve(UserPrompt prompt) throws PromptException {
        PromptManager m = PromptManager.getManager();
        return (m == null) ? prompt : m.resolve(prompt, this);
    }

    /**
     * Generated prompts have nothing to play without a generator, so the missing manager is an
     * error.
     */
    public Playable resolve(GeneratedPrompt prompt) throws PromptException {
        PromptManager m = PromptManager.getManager();
        if (m == null) {
            throw new UndefinedPromptException("no prompt manager to generate: " + prompt);
        }
        return m.resolve(prompt, this);
    }
}
