package com.cisco.prompt;

import java.util.Locale;

/**
 * A single prompt that a queue plays once the context has resolved it, with its transcription
 * and the locale it overrides while it is resolved (or null).
 */
public abstract class Prompt implements Playable {
    /**
     * Either value may be null; a null locale adds no override.
     */
    private final String transcription;
    private final Locale locale;

    protected Prompt(String transcription, Locale locale) {
        this.transcription = transcription;
        this.locale = locale;
    }

    public String getTranscription() {
        return transcription;
    }

    public Locale getLocale() {
        return locale;
    }

    /** Resolves this prompt in the context; overridden by kinds the context resolves apart. */
    protected Playable resolve(PromptContext context) throws PromptException {
        return context.resolve(this);
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
        // The override is in place only while this prompt resolves and appends.
        if (locale != null) {
            context.addOverride(locale);
        }
        try {
            Playable p = resolve(context);
            // A prompt resolving to itself is queued; any other result is played in turn, and null
            // plays nothing.
            if (p == this) {
                queue.append(this);
            } else if (p != null) {
                p.appendTo(queue, context);
            }
        } finally {
            // Removed in finally, so the override stack stays balanced when resolution throws.
            if (locale != null) {
                context.removeOverride();
            }
        }
    }

    protected String paramString() {
        return "transcription=" + transcription + (locale == null ? "" : ",locale=" + locale);
    }

    public String toString() {
        // Simple class name without its package.
        String n = getClass().getName();
        return n.substring(n.lastIndexOf('.') + 1) + "[" + paramString() + "]";
    }
}
