package com.cisco.prompt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A prompt made of other prompts, with the locale it overrides while they are resolved (or
 * null).
 */
public abstract class PromptContainer implements Playable {
    /**
     * Prompts are played in the order added.
     */
    private final List prompts = new ArrayList();
    private final Locale locale;

    protected PromptContainer() {
        // Null locale: no override.
        this(null);
    }

    protected PromptContainer(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Rejects null, so get never returns null.
     */
    public synchronized void add(Playable prompt) {
        if (prompt == null) {
            throw new NullPointerException("invalid null prompt");
        }
        prompts.add(prompt);
    }

    public synchronized Playable get(int index) {
        return (Playable)prompts.get(index);
    }

    public synchronized int size() {
        return prompts.size();
    }

    public synchronized boolean isEmpty() {
        return prompts.isEmpty();
    }

    /** Appends the prompts to play this time, all of them by default; the locale override is in place. */
    protected void appendPrompts(PromptQueue queue, PromptContext context) throws PromptException {
        // The size is read once, so a prompt added while playing waits for the next play.
        for (int i = 0, n = size(); i < n; i++) {
            get(i).appendTo(queue, context);
        }
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
        // Overrides the locale for every prompt inside, nested overrides included.
        if (locale != null) {
            context.addOverride(locale);
        }
        try {
            appendPrompts(queue, context);
        } finally {
            // Removed in finally, so the override stack stays balanced when a prompt throws.
            if (locale != null) {
                context.removeOverride();
            }
        }
    }

    public synchronized String toString() {
        return prompts.toString();
    }
}
