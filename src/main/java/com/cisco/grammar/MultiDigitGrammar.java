package com.cisco.grammar;

import java.util.Locale;

/**
 * A digit grammar of several keys, each with its tag.
 */
public class MultiDigitGrammar extends DigitGrammar {
    /**
     * Indexed in DIGITS order. A defined key may have a null tag, so whether a key is defined is
     * kept apart from its tag.
     */
    final String[] tags = new String[DIGITS_LENGTH];
    final boolean[] defined = new boolean[DIGITS_LENGTH];

    public MultiDigitGrammar() {
    }

    public MultiDigitGrammar(Locale locale) {
        super(locale);
    }

    /** Defines the key with its tag. */
    public synchronized void add(char digit, String tag) {
        int i = digitToIndex(digit);
        // Adding a key again replaces its tag. A character outside DIGITS throws before anything
        // changes.
        defined[i] = true;
        tags[i] = tag;
    }

    public synchronized boolean isEmpty() {
        for (int i = 0; i < DIGITS_LENGTH; i++) {
            if (defined[i]) {
                return false;
            }
        }
        return true;
    }

    public synchronized String getDigits() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < DIGITS_LENGTH; i++) {
            if (defined[i]) {
                b.append(DIGITS[i]);
            }
        }
        return b.toString();
    }

    public synchronized String getTag(char digit) {
        return tags[digitToIndex(digit)];
    }

    public synchronized boolean isDefined(char digit) {
        return defined[digitToIndex(digit)];
    }

    public String toString() {
        StringBuffer b = new StringBuffer("[");
        for (int i = 0; i < DIGITS_LENGTH; i++) {
            if (defined[i]) {
                // For example, key 1 tagged "a" and key # untagged give "[1:a,#]".
                b.append(b.length() > 1 ? "," : "").append(DIGITS[i]);
                if (tags[i] != null) {
                    b.append(':').append(tags[i]);
                }
            }
        }
        return b.append(']').toString();
    }
}
