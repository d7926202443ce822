package com.cisco.prompt;

/**
 * A silence of the given duration in milliseconds.
 */
public class SilencePrompt extends Prompt {
    private final long duration;

    public SilencePrompt(long duration) {
        // A silence has no transcription and no locale.
        super(null, null);
        // In milliseconds. The value is not checked, so zero or negative durations are kept as
        // given.
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    protected Playable resolve(PromptContext context) throws PromptException {
        // The context receives the prompt itself, so it can read the duration.
        return context.resolve(this);
    }

    protected String paramString() {
        return "duration=" + duration;
    }
}
