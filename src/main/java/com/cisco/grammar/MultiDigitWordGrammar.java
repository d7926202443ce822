package com.cisco.grammar;

import java.util.Locale;

/**
 * A multi-digit grammar whose keys may also be said as words.
 */
public class MultiDigitWordGrammar extends MultiDigitGrammar {
    /**
     * Holds the same data as its parent; only the class marks the keys as sayable.
     */
    public MultiDigitWordGrammar() {
    }

    public MultiDigitWordGrammar(Locale locale) {
        super(locale);
    }
}
