package com.cisco.grammar;

import java.util.Locale;

/**
 * A digit grammar written as text (see {@link DigitGrammar#create}).
 */
public class DigitTextGrammar extends DigitGrammar {
    private final MultiDigitGrammar digits;

    public DigitTextGrammar(String text) {
        this(text, null);
    }

    public DigitTextGrammar(String text, Locale locale) {
        super(locale);
        // Parsing runs here, so malformed text throws IllegalArgumentException out of the
        // constructor.
        this.digits = parse(text, locale);
    }

    public String getDigits() {
        return digits.getDigits();
    }

    public String getTag(char digit) {
        return digits.getTag(digit);
    }

    public boolean isDefined(char digit) {
        return digits.isDefined(digit);
    }

    public String toString() {
        return digits.toString();
    }
}
