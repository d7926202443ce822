package com.cisco.text;

/**
 * Strings written as string literals of the expression language.
 */
public final class StringFormat {

    private StringFormat() {
    }

    /**
     * Returns the string as a quoted literal, with quotes, backslashes and control characters
     * escaped; the empty string gives "".
     */
    public static String encode(String s) {
        // An empty input gives an empty result, not a pair of quotes.
        if (s.length() == 0)
            return "";
        StringBuffer buf = new StringBuffer(s.length() + 8).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The index selects the escape letter at the same position, so both strings must stay
            // aligned.
            int j = "\t\r\n\f\b\"\\".indexOf(c);
            if (j >= 0)
                buf.append('\\').append("trnfb\"\\".charAt(j));
            else if (c < ' ')
                buf.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            else
                buf.append(c);
        }
        return buf.append('"').toString();
    }
}
