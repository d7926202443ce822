package com.cisco.grammar;

/**
 * Gives the installed grammar manager the digits of multi-digit grammars by index.
 */
public final class GrammarBridge {
    /**
     * The constructor is package-private, so only GrammarManager.setManager can hand a bridge out.
     */
    GrammarBridge() {
    }

    public String getTag(MultiDigitGrammar grammar, int index) {
        return grammar.tags[index];
    }

    public boolean isDefined(MultiDigitGrammar grammar, int index) {
        return grammar.defined[index];
    }
}
