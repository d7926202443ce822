package com.cisco.dialog;

import com.cisco.grammar.Recognizable;

/**
 * Asks the caller to answer yes or no to a prompt, by voice or keys.
 */
public interface ExplicitConfirmDialog extends ConfirmDialog {
    /**
     * The only property added to ConfirmDialog.
     */
    void setGrammar(Recognizable grammar);

    Recognizable getGrammar();
}
