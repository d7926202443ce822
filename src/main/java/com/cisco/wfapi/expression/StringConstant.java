package com.cisco.wfapi.expression;

/**
 * A string literal.
 */
public class StringConstant extends Constant {

    static final long serialVersionUID = -8232010810227216807L;

    /**
     * @param text the string, or, when decoded is false, the text between the quotes of a string
     * literal, whose escapes (\t \r \n \f \b \0 \\uxxxx, or \ before any other character) are
     * decoded here
     * @throws IllegalArgumentException for a malformed \\uxxxx escape
     */
    public StringConstant(String text, boolean decoded) {
	// With decoded true the text is kept as given, escapes included.
	super(decoded ? text : decode(text), stringClass);
    }

    public static String decode(String s) {
	StringBuffer buf = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    // A backslash at the very end has nothing to escape and is kept as is.
	    if (c == '\\' && i + 1 < s.length()) {
		c = s.charAt(++i);
		// Any other escaped character stands for itself: \" gives " and a doubled backslash gives
		// one.
		switch (c) {
		case 't': c = '\t'; break;
		case 'r': c = '\r'; break;
		case 'n': c = '\n'; break;
		case 'f': c = '\f'; break;
		case 'b': c = '\b'; break;
		// Only one digit is taken: \012 gives NUL followed by "12".
		case '0': c = '\0'; break;
		case 'u':
		case 'U':
		    // Four characters must follow the u. Non-hex digits make parseInt throw
		    // NumberFormatException, which is also an IllegalArgumentException.
		    if (i + 5 > s.length()) {
			throw new IllegalArgumentException("malformed \\uxxxx encoding");
		    }
		    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
		    i += 4;
		}
	    }
	    buf.append(c);
	}
	return buf.toString();
    }
}
