package com.cisco.prompt;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays one of its prompts picked at random, each with the chance of its weight.
 */
public class RandomPrompt extends PromptContainer {
    /**
     * One generator is shared by every instance.
     */
    private static final Random random = new Random();
    /**
     * Holds one Float per child, at the same index as that child. Both lists are filled in add, so
     * they always have the same length.
     */
    private final List weights = new ArrayList();

    /**
     * Uses weight 1, so prompts added this way are equally likely.
     */
    public synchronized void add(Playable prompt) {
        add(prompt, 1.0f);
    }

    /**
     * A zero weight is accepted. Such a prompt is only picked through the last-index fallback in
     * the loop below. Only negative weights are rejected.
     */
    public synchronized void add(Playable prompt, float weight) {
        if (weight < 0) {
            throw new IllegalArgumentException("negative weight: " + weight);
        }
        // The prompt is added before its weight, keeping both lists aligned by index.
        super.add(prompt);
        weights.add(new Float(weight));
    }

    protected void appendPrompts(PromptQueue queue, PromptContext context) throws PromptException {
        Playable p = null;
        // The total and the pick are done under the lock, so a concurrent add cannot change the
        // lists part way through.
        synchronized (this) {
            float total = 0;
            for (int i = 0; i < weights.size(); i++) {
                total += ((Float)weights.get(i)).floatValue();
            }
            // r is in [0, total). Example: weights 1 and 3 give a total of 4. r = 2.0 becomes 1.0
            // after the first prompt and -2.0 after the second, so the second is picked.
            float r = random.nextFloat() * total;
            for (int i = 0; i < size() && p == null; i++) {
                r -= ((Float)weights.get(i)).floatValue();
                // The last prompt is taken even if r never drops below zero. This covers float
                // rounding and all-zero weights, where a total of 0 makes r 0.
                if (r < 0 || i == size() - 1) {
                    p = get(i);
                }
            }
        }
        // With no prompts, nothing is appended and no error is raised.
        if (p != null) {
            // Runs after the lock is released, so the chosen prompt's work does not hold this
            // container's monitor.
            p.appendTo(queue, context);
        }
    }
}
