package com.cisco.dialog;

import com.cisco.prompt.Playable;

/**
 * Plays a prompt, waiting for its end or not.
 */
public interface PlayPromptDialog extends DialogObject {
    void setPrompt(Playable prompt);

    Playable getPrompt();

    void setBargeIn(boolean bargeIn);

    boolean getBargeIn();

    void setFlushBufferedDigits(boolean flush);

    boolean getFlushBufferedDigits();

    /**
     * Chooses whether the dialog waits for the prompt's end.
     */
    void setSynchronous(boolean synchronous);

    boolean isSynchronous();
}
