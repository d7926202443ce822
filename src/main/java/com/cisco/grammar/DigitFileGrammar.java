package com.cisco.grammar;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * A digit grammar read from a file (see {@link DigitGrammar#load}).
 */
public class DigitFileGrammar extends DigitGrammar {
    private final MultiDigitGrammar digits;

    public DigitFileGrammar(File file) throws IOException {
        this(file, null);
    }

    /**
     * The file is read and parsed once, here. Bad content surfaces as an IOException from the
     * constructor, and every query after that goes to the parsed grammar.
     */
    public DigitFileGrammar(File file, Locale locale) throws IOException {
        super(locale);
        this.digits = load(file, locale);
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
