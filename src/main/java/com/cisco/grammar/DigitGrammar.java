package com.cisco.grammar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * A grammar of keys: each of the 12 keys may be defined, with a tag.
 */
public abstract class DigitGrammar extends Grammar {
    /**
     * A key's position here is its index everywhere: digitToIndex and the tag and defined arrays
     * of MultiDigitGrammar all follow this order.
     */
    public static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#' };
    public static final int DIGITS_LENGTH = DIGITS.length;

    protected DigitGrammar() {
    }

    protected DigitGrammar(Locale locale) {
        super(locale);
    }

    /** Returns the index of the key in {@link #DIGITS}; other characters are refused. */
    public static int digitToIndex(char digit) {
        // For example '7' gives 7, '*' gives 10 and '#' gives 11.
        if (digit >= '0' && digit <= '9') {
            return digit - '0';
        } else if (digit == '*') {
            return 10;
        } else if (digit == '#') {
            return 11;
        }
        throw new IllegalArgumentException("invalid digit: " + digit);
    }

    /** Returns the keys defined, in {@link #DIGITS} order. */
    public abstract String getDigits();

    public abstract String getTag(char digit);

    public abstract boolean isDefined(char digit);

    /** Reads a digit grammar file, written as for {@link #create}. */
    public static MultiDigitGrammar load(File file, Locale locale) throws IOException {
        // readLine drops the line ending, so each line is re-joined with '\n'. A file with "\r\n"
        // endings parses the same.
        StringBuffer b = new StringBuffer();
        BufferedReader r = new BufferedReader(new FileReader(file));
        try {
            for (String line; (line = r.readLine()) != null; ) {
                b.append(line).append('\n');
            }
        } finally {
            r.close();
        }
        try {
            return parse(b.toString(), locale);
        } catch (IllegalArgumentException e) {
            // A parse error becomes an IOException naming the file, so a caller handles one
            // failure type.
            throw new IOException("invalid digit grammar file " + file + ": " + e.getMessage());
        }
    }

    /**
     * Creates a digit grammar from its text: entries separated by '|' or new lines, each
     * a key ("dtmf-1", "dtmf-star", "dtmf-pound" or just "1", "*", "#") with an optional tag
     * after '='; the entry "word=true" makes the keys sayable as words. For example
     * "dtmf-1=sales|dtmf-2=support".
     */
    public static DigitGrammar create(String text) {
        return parse(text, null);
    }

    static MultiDigitGrammar parse(String text, Locale locale) {
        String[] entries = text.split("[|\\n]");
        MultiDigitGrammar g = new MultiDigitGrammar(locale);
        for (int i = 0; i < entries.length; i++) {
            // A word=true entry anywhere in the text switches the whole grammar to words. The
            // entries are scanned for it before any key is added.
            if (entries[i].trim().equalsIgnoreCase("word=true")) {
                g = new MultiDigitWordGrammar(locale);
            }
        }
        for (int i = 0; i < entries.length; i++) {
            String e = entries[i].trim();
            if (e.length() == 0 || e.equalsIgnoreCase("word=true") || e.equalsIgnoreCase("word=false")) {
                continue;
            }
            int eq = e.indexOf('=');
            String key = (eq < 0) ? e : e.substring(0, eq).trim();
            String tag = (eq < 0) ? null : e.substring(eq + 1).trim();
            if (key.startsWith("dtmf-")) {
                key = key.substring(5);
            }
            // "dtmf-star" and "star" both give '*'. A key of two or more other characters, such as
            // "12", gives 0 and is refused. A single character like 'a' passes here, and add
            // refuses it.
            char c = key.equals("star") ? '*' : key.equals("pound") ? '#' : (key.length() == 1) ? key.charAt(0) : 0;
            if (c == 0) {
                throw new IllegalArgumentException("invalid digit grammar entry: " + e);
            }
            // A key given twice keeps the tag of its last entry. "1=" stores an empty tag, while
            // "1" stores a null one.
            g.add(c, tag);
        }
        return g;
    }
}
