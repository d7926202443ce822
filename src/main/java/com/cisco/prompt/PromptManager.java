package com.cisco.prompt;

/**
 * The installed prompt manager: it finds the files of system and user prompts and the
 * generator of each generated prompt type for the context's locales.
 */
public abstract class PromptManager {
    private static PromptManager manager;

    /**
     * Can be set only once while a manager is installed; setting null clears it, after which
     * another manager may be set.
     */
    public static synchronized void setManager(PromptManager m) throws SecurityException {
        if (manager != null && m != null) {
            throw new SecurityException("prompt manager is already defined");
        }
        manager = m;
    }

    public static synchronized PromptManager getManager() {
        return manager;
    }

    public abstract Playable resolve(SystemPrompt prompt, PromptContext context) throws PromptException;

    public abstract Playable resolve(UserPrompt prompt, PromptContext context) throws PromptException;

    /** Returns the generator of the prompt's type for the context's locales. */
    public abstract PromptGenerator getGenerator(String type, PromptContext context) throws PromptException;

    /**
     * The generator is looked up when resolving, but the arguments are read at play time, so
     * setArgs in between changes what is played.
     */
    public Playable resolve(final GeneratedPrompt prompt, PromptContext context) throws PromptException {
        final PromptGenerator g = getGenerator(prompt.getType(), context);
        if (g == null) {
            // A missing generator fails at resolution, before anything is queued.
            throw new UndefinedPromptException("no generator for " + prompt.getType() + " in " + context.getLocale());
        }
        return new Playable() {
            // The context given at play time is used, not the one used to find the generator.
            public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
                g.appendTo(queue, context, prompt.getArgs());
            }
        };
    }
}
