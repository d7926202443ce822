package com.cisco.dialog;

import com.cisco.prompt.Playable;

/**
 * Asks the caller to confirm; its result tells yes or no.
 */
public interface ConfirmDialog extends DialogObject {
    /** The caller's answer. */
    interface Result extends DialogObject.Result {
        /**
         * true means yes, false means no.
         */
        boolean isConfirmed();
    }

    /**
     * Initial, error and timeout prompts each have their own prefix and postfix, set separately.
     */
    void setInitialPrompt(Playable prompt);

    Playable getInitialPrompt();

    void setInitialPromptPrefix(Playable prompt);

    Playable getInitialPromptPrefix();

    void setInitialPromptPostfix(Playable prompt);

    Playable getInitialPromptPostfix();

    void setErrorPrompt(Playable prompt);

    Playable getErrorPrompt();

    void setErrorPromptPrefix(Playable prompt);

    Playable getErrorPromptPrefix();

    void setErrorPromptPostfix(Playable prompt);

    Playable getErrorPromptPostfix();

    void setTimeoutPrompt(Playable prompt);

    Playable getTimeoutPrompt();

    void setTimeoutPromptPrefix(Playable prompt);

    Playable getTimeoutPromptPrefix();

    void setTimeoutPromptPostfix(Playable prompt);

    Playable getTimeoutPromptPostfix();

    void setPrompt(Playable prompt);

    Playable getPrompt();

    /**
     * Same barge-in and flush properties as PlayPromptDialog, declared again here.
     */
    void setBargeIn(boolean bargeIn);

    boolean getBargeIn();

    void setFlushBufferedDigits(boolean flush);

    boolean getFlushBufferedDigits();

    void setMaxErrors(int maxErrors);

    int getMaxErrors();

    void setTimeout(long timeout);

    long getTimeout();
}
