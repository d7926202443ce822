package com.cisco.dialog;

import com.cisco.doc.Document;
import com.cisco.prompt.Playable;

/**
 * Records the caller into a document.
 */
public interface RecordingDialog extends DialogObject {
    /** The recording. */
    interface Result extends DialogObject.Result {
        /**
         * The recording comes back as a Document, so it can be read as bytes or as characters.
         */
        Document getDocument();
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
     * Timeout and recording duration are separate long settings, each with its own getter.
     */
    void setTimeout(long timeout);

    long getTimeout();

    void setRecordingDuration(long duration);

    long getRecordingDuration();

    /**
     * The terminating and cancel keys are single chars, set apart from the prompts.
     */
    void setTerminatingKey(char key);

    char getTerminatingKey();

    void setCancelKey(char key);

    char getCancelKey();

    void setTonePrompt(Playable prompt);

    Playable getTonePrompt();
}
