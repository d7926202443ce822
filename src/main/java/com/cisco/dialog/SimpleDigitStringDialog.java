package com.cisco.dialog;

import com.cisco.prompt.Playable;

/**
 * Collects a string of digits.
 */
public interface SimpleDigitStringDialog extends DialogObject {
    /** The digits collected. */
    interface Result extends DialogObject.Result {
        String getDigits();
    }

    /** The digits collected before the time-out. */
    interface Timeout extends DialogObject.Timeout {
        /**
         * A time-out still carries the digits gathered so far, not only a successful Result.
         */
        String getDigits();
    }

    /** The digits collected before the last error. */
    interface MaxErrorsReached extends DialogObject.MaxErrorsReached {
        /**
         * After the last error the digits entered so far are kept as well.
         */
        String getDigits();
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

    /**
     * Two timeouts are kept here: one before the first digit and one between digits.
     */
    void setInitialTimeout(long timeout);

    long getInitialTimeout();

    void setInterdigitTimeout(long timeout);

    long getInterdigitTimeout();

    void setTerminatingKey(char key);

    char getTerminatingKey();

    void setCancelKey(char key);

    char getCancelKey();

    void setMaxDigits(int max);

    int getMaxDigits();

    void setDigitFilter(String filter);

    String getDigitFilter();

    /**
     * This sets whether the digits from a failed attempt are dropped before the retry.
     */
    void setClearDigitsOnRetry(boolean clear);

    boolean getClearDigitsOnRetry();
}
