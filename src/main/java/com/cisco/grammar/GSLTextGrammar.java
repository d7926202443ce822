package com.cisco.grammar;

import java.util.Locale;

/**
 * A GSL grammar given as text.
 */
public class GSLTextGrammar extends GSLGrammar {
    private final String text;

    public GSLTextGrammar(String slot, String text) {
        this(slot, text, null);
    }

    public GSLTextGrammar(String slot, String text, Locale locale) {
        super(slot, locale);
        // The text is kept unparsed; syntax errors show only when it is turned into a rule set.
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return "GSLTextGrammar[" + getSlot() + "," + text + "]";
    }
}
