package com.cisco.dialog;

import com.cisco.grammar.Recognizable;
import com.cisco.prompt.Playable;

/**
 * Recognizes one choice of a grammar by voice or keys.
 */
public interface SimpleRecognitionDialog extends DialogObject {
    /** The tag of the choice recognized. */
    interface Result extends DialogObject.Result {
        /**
         * The result is the tag of the grammar choice, not the words heard or the keys pressed.
         */
        String getTag();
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
     * There is a single timeout here, unlike the digit dialogs with separate initial and
     * interdigit timeouts.
     */
    void setTimeout(long timeout);

    long getTimeout();

    /**
     * The grammar sets the choices that a Result tag can come from.
     */
    void setGrammar(Recognizable grammar);

    Recognizable getGrammar();
}
