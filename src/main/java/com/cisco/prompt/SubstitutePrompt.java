package com.cisco.prompt;

/**
 * Plays a prompt, or its substitute when the prompt cannot be resolved.
 */
public class SubstitutePrompt implements Playable {
    private final Playable prompt;
    private final Playable substitute;

    public SubstitutePrompt(Playable prompt, Playable substitute) {
        this.prompt = prompt;
        this.substitute = substitute;
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
        // Scratch queue. The prompt is built here first, so a failure part way through leaves the
        // target queue untouched.
        SimplePromptQueue q = new SimplePromptQueue();
        try {
            prompt.appendTo(q, context);
        } catch (PromptException e) {
            substitute.appendTo(queue, context);
            return;
        }
        // Reached only when the prompt fully succeeds. Its items are then copied over in order.
        q.appendTo(queue);
    }

    public String toString() {
        return "SubstitutePrompt[" + prompt + "," + substitute + "]";
    }
}
