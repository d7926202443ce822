package com.cisco.util;

import java.util.NoSuchElementException;

/**
 * Splits a string at each occurrence of a delimiter string. Unlike
 * <code>java.util.StringTokenizer</code> empty tokens count: "a,,b" has three tokens and "" one.
 */
public class StringTokenizer {

    private final String str;

    private final String delim;

    /**
     * Index of the delimiter after the last token: -1 before the first, str.length() once the last
     * token is taken.
     */
    private int pos = -1;

    public StringTokenizer(String str, String delim) {
        this.str = str;
        this.delim = delim;
    }

    private int start() {
        // The next token starts just past that delimiter.
        return pos < 0 ? 0 : pos + delim.length();
    }

    public int countTokens() {
        // Counts the tokens still left, e.g. 3 for "a,,b" before any token.
        if (pos >= str.length())
            return 0;
        int n = 1;
        // Searching resumes after a whole delimiter, so "aaa" with "aa" gives 2 tokens.
        for (int i = str.indexOf(delim, start()); i >= 0; i = str.indexOf(delim, i + delim.length()))
            n++;
        return n;
    }

    public String nextToken() {
        // "" yields one empty token; pos then equals the length, and the next call throws.
        if (pos >= str.length())
            throw new NoSuchElementException();
        int start = start();
        pos = str.indexOf(delim, start);
        if (pos < 0)
            pos = str.length();
        return str.substring(start, pos);
    }

    /**
     * Returns the rest of the string from the current position (the delimiter after the last token
     * returned) up to <code>end</code>, or <code>def</code> when nothing is left.
     */
    public String nextSubString(int end, String def) {
        // Starts at the pending delimiter, e.g. after "a" of "a,b", nextSubString(3, d) returns
        // ",b".
        int start = Math.max(pos, 0);
        if (start >= end)
            return def;
        // With end at the string's length, nextToken throws afterwards.
        pos = end;
        return str.substring(start, end);
    }
}
