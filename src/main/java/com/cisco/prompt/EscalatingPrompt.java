package com.cisco.prompt;

import java.util.Locale;

/**
 * Plays its first prompt the first time, the second the next time, and so on; the last one
 * is repeated until {@link #reset}.
 */
public class EscalatingPrompt extends PromptContainer implements Resettable {
    /**
     * How many times this prompt has been played since the last reset.
     */
    private int next = 0;

    public EscalatingPrompt() {
    }

    public EscalatingPrompt(Locale locale) {
        super(locale);
    }

    /**
     * Clamped index: with 3 prompts, play 1 uses 0, play 2 uses 1, and play 5 still uses 2.
     */
    protected void appendPrompts(PromptQueue queue, PromptContext context) throws PromptException {
        Playable p;
        synchronized (this) {
            // An empty container plays nothing and does not count a play.
            if (isEmpty()) {
                return;
            }
            p = get(Math.min(next, size() - 1));
            next++;
        }
        // Played outside the lock, so a long resolution does not block reset or other plays.
        p.appendTo(queue, context);
    }

    public synchronized void reset(PromptContext context) {
        next = 0;
    }
}
