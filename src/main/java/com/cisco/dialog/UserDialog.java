package com.cisco.dialog;

import com.cisco.prompt.Playable;
import com.cisco.user.User;

/**
 * Finds a user by spelling the name on the keys (or saying it).
 */
public interface UserDialog extends DialogObject {
    /** The user found. */
    interface Result extends DialogObject.Result {
        /**
         * The lookup ends with a User object rather than the digits entered.
         */
        User getUser();
    }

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

    void setBargeIn(boolean bargeIn);

    boolean getBargeIn();

    void setFlushBufferedDigits(boolean flush);

    boolean getFlushBufferedDigits();

    void setMaxErrors(int maxErrors);

    int getMaxErrors();

    void setInitialTimeout(long timeout);

    long getInitialTimeout();

    void setInterdigitTimeout(long timeout);

    long getInterdigitTimeout();

    void setTerminatingKey(char key);

    char getTerminatingKey();

    void setCancelKey(char key);

    char getCancelKey();

    /**
     * Minimum digits and the match threshold are plain ints, and there is no maximum digit count.
     */
    void setMinDigits(int min);

    int getMinDigits();

    void setMatchThreshold(int threshold);

    int getMatchThreshold();

    void setOperatorEnabled(boolean enabled);

    /**
     * This getter uses the "is" prefix, unlike the other boolean getters of these dialogs.
     */
    boolean isOperatorEnabled();
}
